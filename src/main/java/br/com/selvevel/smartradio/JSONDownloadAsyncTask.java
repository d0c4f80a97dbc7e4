/*
 * Fetches a list of URLs on AsyncTask's background thread, reads each body whole as UTF-8 text and
 * parses it as a JSON object, then passes the result list to the listener on the main thread. The
 * result has one entry per input URL, in input order, so a caller can match entries to URLs by
 * index.
 */
package br.com.selvevel.smartradio;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Downloads each URL of the list in order and hands back one JSONObject per URL, null where that
 * download or its parsing failed.
 */
public class JSONDownloadAsyncTask extends AsyncTask<List<String>, Void, List<JSONObject>> {

	private static final String TAG = "JSONDownloadAsyncTask";

	public interface DownloadJSONListener {
		void onJSONDownloaded(List<JSONObject> result);
	}

	DownloadJSONListener mListener;

	public JSONDownloadAsyncTask(DownloadJSONListener listener) {
		mListener = listener;
	}

	@Override
	protected List<JSONObject> doInBackground(List<String>... params) {
		List<JSONObject> result = new ArrayList<JSONObject>();
		// Only the first list given to execute is read; any further lists are ignored.
		for (String url : params[0]) {
			JSONObject json = null;
			try {
				json = new JSONObject(baixar(url));
			} catch (Exception e) {
				Log.e(TAG, "Erro baixando " + url + ": " + e.getMessage());
			}
			// Added even when null, which keeps the result's indexes aligned with the URLs.
			result.add(json);
		}
		return result;
	}

	private String baixar(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int lidos;
			while ((lidos = in.read(buffer)) != -1) {
				out.write(buffer, 0, lidos);
			}
			// Decoding only after the whole body is read keeps a multi-byte character that spans
			// two 4096-byte reads intact.
			return out.toString("UTF-8");
		} finally {
			// Runs whether the read succeeds or throws.
			in.close();
		}
	}

	@Override
	protected void onPostExecute(List<JSONObject> result) {
		mListener.onJSONDownloaded(result);
	}
}
