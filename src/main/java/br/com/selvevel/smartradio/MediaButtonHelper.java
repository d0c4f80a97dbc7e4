package br.com.selvevel.smartradio;

import android.content.ComponentName;
import android.media.AudioManager;

/**
 * Routes the device's media buttons to the given receiver.
 */
public class MediaButtonHelper {

	@SuppressWarnings("deprecation")
	public static void registerMediaButtonEventReceiverCompat(AudioManager audioManager, ComponentName receiver) {
		audioManager.registerMediaButtonEventReceiver(receiver);
	}
}
