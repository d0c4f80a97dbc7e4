package br.com.selvevel.smartradio;

import android.media.AudioManager;

/**
 * Shows the client's controls on the lock screen.
 */
public class RemoteControlHelper {

	@SuppressWarnings("deprecation")
	public static void registerRemoteControlClient(AudioManager audioManager, RemoteControlClientCompat remoteControlClient) {
		audioManager.registerRemoteControlClient(remoteControlClient.getActualRemoteControlClient());
	}
}
