package br.com.selvevel.smartradio;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.un4seen.bass.BASS;

import java.util.Locale;

/**
 * Player backed by the BASS native library. When the station has a preroll audio that has not been
 * played yet, it plays that first and then the live stream.
 */
public class BASSPlayer extends Player {

	static final String TAG = "BASSPlayer";

	BASS.SYNCPROC SyncProc;

	int chan; // stream handle
	int req; // request number/counter
	Handler handler = new Handler();
	Runnable timer;
	Object lock = new Object();

	public BASSPlayer(Context context) {
		super(context);
	}

	private void inicializarBASS() {
		Log.i(TAG, "inicializarBASS");
		// When a stream ends, the preroll is marked played and start runs again, which now picks
		// the station's live audio URL.
		SyncProc = new BASS.SYNCPROC() { // sync to playback end
			public void SYNCPROC(int handle, int channel, int data, Object user) {
				BaseApplication.emissoraSelecionada.prerollPlayed = true;
				start(BaseApplication.emissoraSelecionada.urlAudio);
			}
		};

		if (!BASS.BASS_Init(-1, 44100, 0) && BASS.BASS_ErrorGetCode() != BASS.BASS_ERROR_ALREADY) {
			Error("Can't initialize device");
			return;
		}

		BASS.BASS_SetConfig(BASS.BASS_CONFIG_NET_PLAYLIST, 1);
		BASS.BASS_SetConfig(BASS.BASS_CONFIG_NET_PREBUF, 0); // minimize automatic pre-buffering, so we can do it instead

		BASS.BASS_PluginLoad(mContext.getApplicationInfo().nativeLibraryDir + "/libbass_aac.so", 0);

		timer = new Runnable() {
			public void run() {
				// monitor prebuffering progress
				long progress = BASS.BASS_StreamGetFilePosition(chan, BASS.BASS_FILEPOS_BUFFER) * 100
						/ BASS.BASS_StreamGetFilePosition(chan,
						BASS.BASS_FILEPOS_END); // percentage of buffer filled
				if (progress > 75
						|| BASS.BASS_StreamGetFilePosition(chan,
						BASS.BASS_FILEPOS_CONNECTED) == 0) { // over 75% full (or end of download)
					// start playing
					BASS.BASS_ChannelPlay(chan, false);
				} else {
					// not ready yet, check again in 50ms
					handler.postDelayed(this, 50);
				}
			}
		};
	}

	/**
	 * The message carries the BASS error code. It is logged and passed on to OnError.
	 */
	private void Error(String erro) {
		String s = String.format(Locale.getDefault(), "%s\n(error code: %d)", erro, BASS.BASS_ErrorGetCode());

		Log.e(TAG, s);

		OnError(s);
	}

	@Override
	public void start(String url) {
		Log.i(TAG, "Start: " + url);

		// BASS is initialized on every start, and stop frees it again. The start that the end sync
		// makes finds it still initialized from the preroll, which is no error.
		inicializarBASS();

		// An empty prerollAudio, or one already played, sends the given url straight through.
		String audioUrl = (BaseApplication.emissoraSelecionada.prerollAudio.length() > 0 && !BaseApplication.emissoraSelecionada.prerollPlayed) ?
				BaseApplication.emissoraSelecionada.prerollAudio : url;

		new Thread(new OpenURL(audioUrl)).start();
	}

	@Override
	public void stop() {
		Log.i(TAG, "Stop");
		BASS.BASS_StreamFree(chan);
		BASS.BASS_Free();
	}

	@Override
	public void pause() {
		Log.i(TAG, "Pause");
		BASS.BASS_ChannelPause(chan);
	}

	/**
	 * Runs on its own thread because BASS_StreamCreateURL blocks while connecting. The request
	 * counter lets only the newest open keep its stream.
	 */
	public class OpenURL implements Runnable {
		String url;

		public OpenURL(String url) {
			this.url = url;
		}

		public void run() {
			int r;
			synchronized (lock) { // make sure only 1 thread at a time can do the following
				r = ++req; // increment the request counter for this request
			}

			BASS.BASS_StreamFree(chan); // close old stream

			int c = BASS.BASS_StreamCreateURL(url, 0, BASS.BASS_STREAM_BLOCK
					| BASS.BASS_STREAM_STATUS | BASS.BASS_STREAM_AUTOFREE, null,
					r); // open URL

			synchronized (lock)
			{
				if (r != req) { // there is a newer request, discard this stream
					if (c != 0)
						BASS.BASS_StreamFree(c);
					return;
				}
				chan = c; // this is now the current stream
			}

			// A handle of 0 means the stream could not be opened.
			if (chan == 0)
				BASSPlayer.this.Error("Can't play the stream");

			else
				handler.postDelayed(timer, 50); // start prebuffer monitoring

			BASS.BASS_ChannelSetSync(chan, BASS.BASS_SYNC_END | BASS.BASS_SYNC_ONETIME, 0, SyncProc, 0); // set sync for end of stream
		}
	}

}
