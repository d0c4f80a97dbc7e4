/*
 * Runs a MetadadosDownloader download off the main thread, then tells the listener on the main
 * thread. Exceptions are logged and swallowed, so the listener is called whether or not the
 * download worked.
 */
package br.com.selvevel.smartradio;

import android.os.AsyncTask;
import android.util.Log;

public class PrepareMetadataDownloaderTask extends AsyncTask<Void, Void, Void> {
	
	private static final String TAG = "PrepareMetadataDownloaderTask";
	
	public static interface MetadadosListener {
		public void onMetadadosDownloaded();
	}
	
	MetadadosDownloader mDownloader;
	MetadadosListener mListener;
	
	public PrepareMetadataDownloaderTask(String url, PrepareMetadataDownloaderTask.MetadadosListener listener) {
		mDownloader = new MetadadosDownloader(url);
		mListener = listener;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			mDownloader.download();
		} catch (Exception e) {
			Log.e(TAG, "Erro baixando metadados: " + e.getMessage());
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		// Runs on the main thread after doInBackground, even if the download failed.
		mListener.onMetadadosDownloaded();
	}

}
