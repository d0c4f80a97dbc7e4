/*
 * Wraps a single RemoteControlClient built from a media-button PendingIntent and forwards
 * metadata, playback state and transport flags to it. Metadata goes through MetadataEditorCompat:
 * editMetadata opens an editor, putString and putBitmap return it for chaining, and apply commits
 * the edit. getActualRemoteControlClient exposes the wrapped client so it can be registered with
 * AudioManager.
 */
package br.com.selvevel.smartradio;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.media.RemoteControlClient;

/**
 * The lock-screen remote control client, over Android's RemoteControlClient.
 */
@SuppressWarnings("deprecation")
public class RemoteControlClientCompat {

	private final RemoteControlClient mActualRemoteControlClient;

	public RemoteControlClientCompat(PendingIntent mediaButtonIntent) {
		mActualRemoteControlClient = new RemoteControlClient(mediaButtonIntent);
	}

	public class MetadataEditorCompat {
		private final RemoteControlClient.MetadataEditor mActualMetadataEditor;

		/**
		 * Private, so an editor can only come from editMetadata on an existing client.
		 */
		private MetadataEditorCompat(RemoteControlClient.MetadataEditor actualMetadataEditor) {
			mActualMetadataEditor = actualMetadataEditor;
		}

		public MetadataEditorCompat putString(int key, String value) {
			mActualMetadataEditor.putString(key, value);
			return this;
		}

		public MetadataEditorCompat putBitmap(int key, Bitmap bitmap) {
			mActualMetadataEditor.putBitmap(key, bitmap);
			return this;
		}

		/**
		 * None of the values put on the editor reach the client until this is called.
		 */
		public void apply() {
			mActualMetadataEditor.apply();
		}
	}

	/**
	 * With startEmpty true the client's current metadata is dropped before the new values; with
	 * false, keys that are not overwritten keep their values.
	 */
	public MetadataEditorCompat editMetadata(boolean startEmpty) {
		return new MetadataEditorCompat(mActualRemoteControlClient.editMetadata(startEmpty));
	}

	public void setPlaybackState(int state) {
		mActualRemoteControlClient.setPlaybackState(state);
	}

	public void setTransportControlFlags(int transportControlFlags) {
		mActualRemoteControlClient.setTransportControlFlags(transportControlFlags);
	}

	public RemoteControlClient getActualRemoteControlClient() {
		return mActualRemoteControlClient;
	}
}
