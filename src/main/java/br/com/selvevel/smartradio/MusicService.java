/*
 * Runs radio playback in the background. Start commands carrying package-prefixed action names are
 * routed to play, toggle or stop handlers, which drive a BASSPlayer, the Wi-Fi and wake locks,
 * audio focus, lock-screen remote controls and an ongoing notification. While a station with
 * metadata plays, a Timer fires every 15 seconds and posts a new PrepareMetadataDownloaderTask to
 * the main-thread Handler; its completion calls onMetadadosDownloaded to refresh the notification,
 * remote controls and UI. Playback state is a static field read through getState. Stop, pause,
 * error and destroy all release resources through stopAndReleaseResources.
 */
package br.com.selvevel.smartradio;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.Timer;
import java.util.TimerTask;

public class MusicService extends Service implements
		Player.OnErrorListener,
		PrepareMetadataDownloaderTask.MetadadosListener,
		AudioManager.OnAudioFocusChangeListener {

	/**
	 * Timer runs tasks on its own background thread, so run only posts to mHandler, which was
	 * created with the service on the main thread, and the download task is created and executed
	 * there.
	 */
	public class IniciarDownloadTimerTask extends TimerTask{
		String mUrl;
		PrepareMetadataDownloaderTask.MetadadosListener mListener;
		
		public IniciarDownloadTimerTask(String url, PrepareMetadataDownloaderTask.MetadadosListener listener){
			mUrl = url;
			mListener = listener;
		}
		
		@Override
		public void run() {
			mHandler.post(runnable );
		}	
		
		private Runnable runnable = new Runnable() {
			@Override
			public void run() {
				new PrepareMetadataDownloaderTask(mUrl, mListener).execute();
			}
		};
	}
	
	private BroadcastReceiver musicIntentReceiver;

	static final String TAG = "MusicService";

	static enum AudioFocus {
		NoFocus,
		Focused		
	}
	
	/**
	 * Holds the stream volume saved at each transient focus loss and is written back when focus is
	 * gained.
	 */
	int mVolumeAntesPerderFoco;
	AudioFocus mAudioFocus = AudioFocus.NoFocus;
	Bitmap mAlbumArt;
	WifiManager.WifiLock mWifiLock;
	PowerManager.WakeLock mWakeLock;
	AudioManager mAudioManager;
	RemoteControlClientCompat mRemoteControlClientCompat;
	ComponentName mMediaButtonReceiverComponent;// Used to make sure our media button handler receives the incoming Intents.
	BASSPlayer mPlayer;	
	/**
	 * Static so getState answers without a service instance; onBind returns null, so there is no
	 * binding to reach the service.
	 */
	private static State state = State.Stopped;
	Handler mHandler = new Handler();		
	Timer mDownloadTimer;	
	
	public static String actionTogglePlayback;
	public static String actionPlay;
	public static String actionStop;
	public static String actionAudioBecomingNoisy;
	public static String actionAtualizarUI;

	enum State {
		Stopped,
		Playing,
		Paused
	}


	MusicServiceNotification mNotification = null;
	
	void createMediaPlayerIfNeeded() {
		if (mPlayer == null) {			
			mPlayer = new BASSPlayer(getApplicationContext());
			mPlayer.mOnErrorListener = this;
		}
	}  
	
	/**
	 * Once a notification exists, it is redrawn with the new state's icon and the current
	 * subtitle.
	 */
	private void setState(State state) {
		MusicService.state = state;		
		if (mNotification != null)
			mNotification.update(state);
	}
	
	public static State getState(){
		return state;
	}
	
	@Override
	public void onCreate() {
		Log.i(TAG, "Criando MusicService");

		// Create the Wifi lock (this does not acquire the lock, this just creates it)
		mWifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
		mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MusicService");        
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);		
		// The artwork resource is looked up by name prefix, and the decoded bitmap is reused for
		// every lock-screen metadata update.
		mAlbumArt = BitmapFactory.decodeResource(getResources(), Utilities.getResourceIdWithPrefixAndType(getBaseContext(), "album_artwork", "drawable"));
		mMediaButtonReceiverComponent = new ComponentName(this, MusicIntentReceiver.class);
				
		// The action names depend on the package, so they must be set before onStartCommand
		// compares against them and before notifications build their button intents.
		definirNomesActions(getApplicationContext());		
		registrarMusicIntentReceiver();
	}


	public static void definirNomesActions(Context context) {
		actionTogglePlayback = context.getPackageName() + ".action.TOGGLE_PLAYBACK";
		actionPlay = context.getPackageName() + ".action.PLAY";
		actionStop = context.getPackageName() + ".action.STOP";
		actionAudioBecomingNoisy = context.getPackageName() + ".action.AUDIO_BECOMING_NOISY";
		actionAtualizarUI = context.getPackageName() + ".action.ATUALIZAR_UI";
	}


	private void registrarMusicIntentReceiver() {
		IntentFilter theFilter = new IntentFilter();
		theFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		musicIntentReceiver = new BroadcastReceiver() {
			public void onReceive(Context ctx, Intent intent) {
				processAudioBecomingNoisy();
			}
		};        	
		registerReceiver(musicIntentReceiver, theFilter);
	}
	
	private void iniciarDownloadTimer(){
		if (mDownloadTimer == null){
			Log.i(TAG, "iniciarDownloadTimer");
			mDownloadTimer = new Timer();
			// With delay 0 and period 15000 ms, the first download starts at once and then every
			// 15 s. The null check stops a second timer. The URL is read only here, so a new
			// station takes effect only after a stop clears the timer.
			mDownloadTimer.schedule(new IniciarDownloadTimerTask(BaseApplication.emissoraSelecionada.urlMetadados, this), 0, 15000);		
		}		
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();

		Log.i(TAG, "startCommand: " + action);

		// An action matching none of the four names is ignored.
		if (action.equals(actionTogglePlayback)) 
			processTogglePlaybackRequest();
		else if (action.equals(actionPlay)) 
			processPlayRequest();			
		else if (action.equals(actionStop)) 
			processStopRequest();
		else if (action.equals(actionAudioBecomingNoisy))
			processAudioBecomingNoisy();
		
		
		// We'll run until explicitly stopped. 
		return Service.START_NOT_STICKY; 
	}


	private void processAudioBecomingNoisy() {
		processStopRequest();
	}
		
	void processTogglePlaybackRequest() { 
		// Any state other than Stopped counts as playing, and since pause sets Stopped, a second
		// toggle restarts playback from scratch.
		if (state == State.Stopped) 
			processPlayRequest();
		else 
			processPauseRequest();		
	}


	/**
	 * Pause tears down the player, timer, locks and focus just like stop, but it neither stops the
	 * service nor cancels the notification, so the notification's button can start playback again.
	 */
	private void processPauseRequest() {
		stopAndReleaseResources();
		
		if (mRemoteControlClientCompat != null)
			mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);

		notificarActivityAtualizarUI();
	}

	
	void processPlayRequest() {		
		// Only a stopped service starts playback; a repeated play request just reasserts PLAYING
		// on the remote controls. Focus is requested, but playback starts even if it is refused.
		if (state == State.Stopped) {										
						 
			tryToGetAudioFocus();

			play();          
			// Each play builds a new notification under the same id, so it replaces whatever was
			// shown before.
			mNotification = new MusicServiceNotification(getApplicationContext());
			
			if (BaseApplication.emissoraSelecionada.possuiMetadados)
					iniciarDownloadTimer();			
		}
				
		if (mRemoteControlClientCompat != null) {			
			mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
		}
				
	}
	
	/**
	 * The notification is cancelled last because setState inside stopAndReleaseResources reposts
	 * it through update; cancelling earlier would let it reappear.
	 */
	void processStopRequest() {		
		stopAndReleaseResources();  	
		
       	if (mRemoteControlClientCompat != null) {		
    		mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
    	}		
       	
		notificarActivityAtualizarUI();	
		
		stopSelf();  
				
		if (mNotification != null)
			mNotification.kill();
	}
	
	/**
	 * Every step checks for null or a held lock, so it can run again from onDestroy after a stop.
	 * Dropping the player makes createMediaPlayerIfNeeded build a fresh one on the next play.
	 */
	void stopAndReleaseResources() {
		Log.i(TAG, "stopAndReleaseResources");
		    	
		stopForeground(true);
		setState(State.Stopped);
				
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer = null;
		}
		
		if (mDownloadTimer != null)
		{
			mDownloadTimer.cancel();  
			mDownloadTimer.purge();              
			mDownloadTimer = null;
		}
		
		if (mWifiLock.isHeld()) 
			mWifiLock.release();

		if (mWakeLock.isHeld()) 
			mWakeLock.release();
		
		giveUpAudioFocus();        
	}


	void giveUpAudioFocus() {
		// The flag drops to NoFocus only when the system grants the abandon request; otherwise it
		// stays Focused.
		if (mAudioFocus == AudioFocus.Focused && abandonFocus())
			mAudioFocus = AudioFocus.NoFocus;
	}

	
	void tryToGetAudioFocus() {
		// The flag becomes Focused only if requestFocus reports GRANTED; a refusal leaves NoFocus.
		if (mAudioFocus != AudioFocus.Focused && requestFocus())
			mAudioFocus = AudioFocus.Focused;
					
	}
	
	void play() {
		// The state is Playing before the player is created, and the notification, if one exists,
		// shows the pause icon.
		setState(State.Playing);     

		createMediaPlayerIfNeeded();
		mPlayer.start(BaseApplication.emissoraSelecionada.urlAudio);

		MediaButtonHelper.registerMediaButtonEventReceiverCompat(mAudioManager, mMediaButtonReceiverComponent);

		// Register the remote control client        
		if (mRemoteControlClientCompat == null) {
			Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			intent.setComponent(mMediaButtonReceiverComponent);
			// The remote control client is built once per service instance and reused; its
			// PendingIntent sends media-button intents to the receiver component.
			mRemoteControlClientCompat = new RemoteControlClientCompat(PendingIntent.getBroadcast(MusicService.this, 0, intent, 0));
			RemoteControlHelper.registerRemoteControlClient(mAudioManager, mRemoteControlClientCompat);
		}
		mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
		mRemoteControlClientCompat.setTransportControlFlags(
				RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
				RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
				RemoteControlClient.FLAG_KEY_MEDIA_STOP);

		// Update the remote controls
		updateRemoteControlsMetadata();

		// Both locks keep the stream alive with the screen off and are released in
		// stopAndReleaseResources.
		if (!mWifiLock.isHeld()) 
			mWifiLock.acquire();
		
		if (!mWakeLock.isHeld()) 
			mWakeLock.acquire();				
		
		notificarActivityAtualizarUI();             
	}

	private void updateRemoteControlsMetadata() {
		if (mRemoteControlClientCompat != null) {			
			configurarRemoteControlClientCompat();	
		}		
	}


	private void configurarRemoteControlClientCompat() {
		// editMetadata(true) starts from empty metadata. Without song info, the title is the
		// station name and the artist is the slogan. With it, the song title overwrites the
		// station name under the same key: artista "A" and musica "B" show title B, artist A.
		RemoteControlClientCompat.MetadataEditorCompat metadataEditorCompat = mRemoteControlClientCompat.editMetadata(true);
		metadataEditorCompat.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, BaseApplication.emissoraSelecionada.nome);
		
		if (Metadados.noSongInfo())
			metadataEditorCompat.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, BaseApplication.emissoraSelecionada.slogan);
		else
			metadataEditorCompat.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, Metadados.artista)
										  .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, Metadados.musica);
		
		metadataEditorCompat.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, mAlbumArt);
		metadataEditorCompat.apply();
	}


	/**
	 * Called after each metadata download, so the notification, lock-screen controls and UI all
	 * show the new song. A download that ends after stop leaves the killed notification alone.
	 */
	@Override
	public void onMetadadosDownloaded() {
		// The timer starts only after processPlayRequest has created mNotification, so it is set
		// whenever this runs while Playing.
		if (state == State.Playing)
			mNotification.update(MusicService.state);
		updateRemoteControlsMetadata();		
		notificarActivityAtualizarUI();
	}

	private void notificarActivityAtualizarUI(){		
		Log.i(TAG, "notificarActivityAtualizarUI");
		
		Intent intent = new Intent(actionAtualizarUI);
		// The local broadcast carries no extras and reaches only receivers inside this app.
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Service is being killed, so make sure we release our resources
		Log.i(TAG, "Destruindo MusicService");
		unregisterReceiver(musicIntentReceiver);
		stopAndReleaseResources();
		        
		if (mNotification != null)
			mNotification.kill();
		
        FlurryAgent.onEndSession(this); 
	}


	@Override  
	public void onTaskRemoved(Intent rootIntent) {        
		if (mNotification != null)
			mNotification.kill();        
	}


	public boolean requestFocus() {
		return mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}


	public boolean abandonFocus() {
		return mAudioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;		
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		// Gain restores the volume, a permanent loss stops the service entirely, and both
		// transient kinds, including can-duck, lower the volume instead of pausing.
		if (focusChange == AudioManager.AUDIOFOCUS_GAIN)
			onGainedAudioFocus();

		if (focusChange == AudioManager.AUDIOFOCUS_LOSS)
			onLostAudioFocusPermanent();

		if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ||
			focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
			onLostAudioFocusTransient();	
	}
	
	private void onLostAudioFocusPermanent() {
		Log.i(TAG, "onLostAudioFocusPermanent");		
		processStopRequest();
	}


	private void onLostAudioFocusTransient() {
		Log.i(TAG, "onLostAudioFocusTransient");
		// For example, volume 10 drops to 5. A second transient loss before a gain saves 5 without
		// halving, because focus is already NoFocus, and the gain then restores 5.
		mVolumeAntesPerderFoco = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
		if (mAudioFocus != AudioFocus.NoFocus) {
		    mAudioFocus = AudioFocus.NoFocus;
		    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolumeAntesPerderFoco / 2, AudioManager.FLAG_PLAY_SOUND);
		}							      
	}


	public void onGainedAudioFocus() {
        Log.i(TAG, "onGainedAudioFocus");
        mAudioFocus = AudioFocus.Focused;
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolumeAntesPerderFoco, AudioManager.FLAG_PLAY_SOUND);
	}


	@Override
	public void OnError(String error) {
		stopAndReleaseResources();		 		
		notificarActivityAtualizarUI();		
	}
}
