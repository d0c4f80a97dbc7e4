/*
 * Receives the noisy-audio broadcast and media-button broadcasts and forwards each as a start
 * request to MusicService, carrying the matching MusicService action. Only key presses are acted
 * on, not releases.
 */
package br.com.selvevel.smartradio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

/**
 * Turns media buttons and unplugged headphones into MusicService actions.
 */
public class MusicIntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MusicService.definirNomesActions(context);

		if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
			Utilities.iniciarServico(context, new Intent(MusicService.actionAudioBecomingNoisy));
		} else if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
			// One button press sends ACTION_DOWN and then ACTION_UP, so acting only on the down
			// event keeps a single press from toggling twice; a broadcast with no key event is
			// ignored.
			if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
				return;
			}

			// Play/pause and the headset hook toggle; pause and stop both map to the stop action;
			// any other key does nothing.
			switch (keyEvent.getKeyCode()) {
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				Utilities.iniciarServico(context, new Intent(MusicService.actionTogglePlayback));
				break;
			case KeyEvent.KEYCODE_MEDIA_PLAY:
				Utilities.iniciarServico(context, new Intent(MusicService.actionPlay));
				break;
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
			case KeyEvent.KEYCODE_MEDIA_STOP:
				Utilities.iniciarServico(context, new Intent(MusicService.actionStop));
				break;
			}
		}
	}
}
