/*
 * Runs the app end to end in a single test and prints what the screen shows: the activity's class
 * and title, every visible non-empty text and the notification's title and subtitle. It then
 * renders the decor view into a PNG. It first waits for the now-playing data to reach the artist
 * label, then for three more seconds of wall time, so that images can load.
 */
package br.com.selvevel.smartradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: opens the app from the launcher with the stubs/ backend, follows it to the
 * screen that it opens, waits for the first now-playing download, then prints the screen's texts
 * and draws it into target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends AppHost {

	@Test
	public void start() throws Exception {
		Activity tela = abrirApp();
		// Metadados must be non-empty and the artist label must show the same artist, so the
		// screen has caught up with the download and not only the static fields.
		esperar("os metadados na tela", () -> !Metadados.isEmpty() && texto(tela, R.id.label_artista).equals(Metadados.artista));
		// Sets a wall-clock deadline three seconds ahead; esperar polls until it has passed.
		long imagens = System.currentTimeMillis() + 3000;
		esperar("as imagens", () -> System.currentTimeMillis() > imagens);

		View decor = tela.getWindow().getDecorView();
		System.out.println("Tela: " + tela.getClass().getSimpleName() + " - " + tela.getTitle());
		imprimirTextos(decor);
		// Reads notification id 1 from the shadow NotificationManager and inflates its RemoteViews
		// with apply to get the subtitle's text.
		Notification notificacao = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		TextView subtitulo = (TextView) notificacao.contentView.apply(app(), null).findViewById(R.id.subtitle);
		System.out.println("Notificação: " + notificacao.extras.getString(Notification.EXTRA_TITLE) + " - " + subtitulo.getText());
		// The bitmap takes the laid-out decor view's size; target/start.png is relative to the
		// working directory, and FileOutputStream throws if target does not exist.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream png = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("Imagem da tela: target/start.png");
	}

	/**
	 * Walks the view tree depth first and prints each TextView that has text and a visible
	 * on-screen rect. A view that is not VISIBLE ends the walk for its whole subtree, and
	 * getGlobalVisibleRect drops views clipped out of sight.
	 */
	private void imprimirTextos(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				imprimirTextos(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
