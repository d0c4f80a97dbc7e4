/*
 * Downloads the selected station's RSS news feed off the main thread and hands the parsed RssFeed
 * to the NoticiasListener given at construction. On failure it hands over null instead.
 */
package br.com.selvevel.smartradio.noticias;

import android.os.AsyncTask;
import android.util.Log;

import br.com.selvevel.smartradio.BaseApplication;

import java.net.URL;

import nl.matshofman.saxrssreader.RssFeed;
import nl.matshofman.saxrssreader.RssReader;

public class NoticiasAsyncTask extends AsyncTask<Void, Void, RssFeed> {
	
	private static final String TAG = "Notícias AsyncTask";
	NoticiasListener mListener;
	
	public NoticiasAsyncTask(NoticiasListener listener) {
		super();
		mListener = listener;
	}
	
	public interface NoticiasListener {
		/**
		 * Método sendo chamado após o feed de notícias ser carregado
		 * @param result resultado contendo o feed
		 */
		void onNoticiasDownloaded(RssFeed result);
	}

	@Override
	protected RssFeed doInBackground(Void... params) {
		RssFeed feed = null;
		try {
			// Any exception, including a malformed URL, a network error or a parse error, is
			// logged and leaves feed null, so the listener must treat null as failure.
			feed = RssReader.read(new URL(BaseApplication.emissoraSelecionada.urlNoticias));
		} catch (Exception e) {
			Log.e(TAG, "Erro baixando noticias: " + e.getMessage());
		}
		return feed;
	}

	@Override
	protected void onPostExecute(RssFeed result) {
		// onPostExecute runs on the UI thread, so the listener can update views directly.
		mListener.onNoticiasDownloaded(result);
	}

}
