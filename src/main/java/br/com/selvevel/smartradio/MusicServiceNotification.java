/*
 * Builds and posts an ongoing notification with a custom layout: its play/pause and close buttons
 * send the toggle and stop actions to MusicService, and its body opens LauncherActivity. The
 * constructor builds and posts at once. update rewrites the subtitle and button icon on the same
 * RemoteViews and reposts under the fixed id, while kill cancels it.
 * MusicService.definirNomesActions must already have run, or the button intents carry null
 * actions.
 */
package br.com.selvevel.smartradio;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.RemoteViews;

public class MusicServiceNotification extends NotificationCompat {	

	NotificationManagerCompat mNotificationManager;
	Notification mNotification;
	int mNotificationId = 1;
	Context mContext;
	
	public MusicServiceNotification(Context context){
		mContext = context;
				
		mNotificationManager = NotificationManagerCompat.from(mContext);
		configurarNotificacao();
		mostrar();
	}
	
	private void mostrar(){
		mNotificationManager.notify(mNotificationId, mNotification);			
	}
	
	private void configurarNotificacao(){
		// Ongoing with no auto-cancel keeps it pinned, and the ticker text shows while the stream
		// connects.
		NotificationCompat.Builder builder = new Builder(mContext);                         
		builder.  setContentIntent(criarIntentParaNotificacao())
			   .  setSmallIcon(R.drawable.ic_notification)
			   .  setContentTitle(BaseApplication.emissoraSelecionada.nome)
			   .  setAutoCancel(false)
			   .  setOngoing(true)
			   .  setTicker("Conectando...")
			   .  setWhen(0);
		
		mNotification = builder.build();
		// The custom view is attached after build, replacing the default content layout, and
		// update later edits this same view.
		adicionarContentView();
	}	
	
	private void adicionarContentView() {
		RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification_contentview);
		Intent intent = new Intent(mContext, MusicService.class);
				
		// Both PendingIntents use request code 0 but differ in action, so the system keeps them
		// distinct.
		contentView.setOnClickPendingIntent(R.id.notification_button_playpause, PendingIntent.getService(mContext, 0, new Intent(intent).setAction(MusicService.actionTogglePlayback), 0));          
		contentView.setOnClickPendingIntent(R.id.notification_button_close,  PendingIntent.getService(mContext, 0, new Intent(intent).setAction(MusicService.actionStop), 0));                 
		
		mNotification.contentView = contentView;
	}	

	private PendingIntent criarIntentParaNotificacao(){
		return PendingIntent.getActivity(mContext, 0, new Intent(mContext, LauncherActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
	}		
	
	
	public void kill() {
		mNotificationManager.cancel(mNotificationId);
	}

	
	protected void update(MusicService.State state) {
	
		// The subtitle falls back to the station slogan when there is no song info. Any state
		// other than Playing shows the play icon.
		if (Metadados.noSongInfo())
			mNotification.contentView.setTextViewText(R.id.subtitle, BaseApplication.emissoraSelecionada.slogan);
		else
			mNotification.contentView.setTextViewText(R.id.subtitle, Metadados.musica);	
		
		if (state == MusicService.State.Playing)
			mNotification.contentView.setInt(R.id.notification_button_playpause, "setImageResource", R.drawable.ic_notification_pause);
		else
			mNotification.contentView.setInt(R.id.notification_button_playpause, "setImageResource", R.drawable.ic_notification_play);
				
		// Reposting under the same id replaces the visible notification, and it shows it again if
		// kill had cancelled it.
		mostrar();		
	}
	
}
