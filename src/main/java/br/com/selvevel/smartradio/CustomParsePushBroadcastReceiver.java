/*
 * Opens the app at LauncherActivity, in a fresh task, when a Parse push is opened, and passes the
 * push intent's extras along.
 */
package br.com.selvevel.smartradio;

import android.content.Context;
import android.content.Intent;

import com.parse.ParsePushBroadcastReceiver;

public class CustomParsePushBroadcastReceiver extends ParsePushBroadcastReceiver {

	@Override
	public void onPushOpen(Context context, Intent intent) {

		Intent i = new Intent(context, LauncherActivity.class);
		i.putExtras(intent.getExtras());
		// NEW_TASK is needed to start an activity from a receiver context, and CLEAR_TASK drops
		// any activities already running.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(i);
	}
}
