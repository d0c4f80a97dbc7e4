/*
 * Robolectric tests that start the app through AppHost, drive playback, and check MusicService's
 * reported state, MainActivity's texts, the notification and the stream. Most start with tocar,
 * which opens the app and waits until the service reports Playing. Clicks, keys and broadcasts
 * only queue service start requests, so each is followed by passo(0) before the state is checked.
 * The data comes from the copied backend files, which alterar edits mid-test to change what the
 * next download returns.
 */
package br.com.selvevel.smartradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.un4seen.bass.BASS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 4 to 7: live audio, now playing, the notification and remote controls, and the video. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest extends AppHost {

	private static final MusicService.State TOCANDO = MusicService.State.Playing;
	private static final MusicService.State PARADO = MusicService.State.Stopped;

	/**
	 * The cast holds only when the launcher goes straight to MainActivity; waiting for Playing
	 * makes every caller begin with audio already on.
	 */
	private MainActivity tocar() throws Exception {
		MainActivity main = (MainActivity) abrirApp();
		esperar("tocar", () -> MusicService.getState() == TOCANDO);
		return main;
	}

	private static NotificationManager notificacoes() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void tocaOPrerollEDepoisOAoVivo() throws Exception {
		tocar();
		BASSPlayer player = servico.get().mPlayer;
		// Waiting for the preroll first means the channel checked below is the live stream's.
		esperar("o fim do preroll", () -> BaseApplication.emissoraSelecionada.prerollPlayed);
		// Both conditions on the player's channel must hold at the same time, and the wait fails
		// after 30 seconds.
		esperar("o ao vivo", () -> BASS.BASS_StreamGetFilePosition(player.chan, BASS.BASS_FILEPOS_CONNECTED) == 1
				&& BASS.BASS_StreamGetFilePosition(player.chan, BASS.BASS_FILEPOS_END) > 8044);
		assertEquals(TOCANDO, MusicService.getState());
	}

	@Test
	public void botaoETeclasDeMidiaAlternamAReproducao() throws Exception {
		MainActivity main = tocar();
		main.findViewById(R.id.playstopbutton).performClick();
		// The click only queues a start request; passo(0) hands it to the service without letting
		// time pass.
		passo(0);
		assertEquals(PARADO, MusicService.getState());
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
		passo(0);
		assertEquals(TOCANDO, MusicService.getState());
		// A key that is not a media key is not consumed by the activity.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));

		Intent tecla = new Intent(Intent.ACTION_MEDIA_BUTTON);
		// A key release is ignored, so the state stays Playing.
		app().sendBroadcast(tecla.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_STOP)));
		passo(0);
		assertEquals(TOCANDO, MusicService.getState());
		// The same Intent is sent again; putExtra replaces the key event, now a press.
		app().sendBroadcast(tecla.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP)));
		passo(0);
		assertEquals(PARADO, MusicService.getState());
	}

	@Test
	public void fonesDesconectadosPerdaDoFocoEFimDoServicoParam() throws Exception {
		tocar();
		app().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		passo(0);
		assertEquals(PARADO, MusicService.getState());

		Utilities.iniciarServico(app(), new Intent(MusicService.actionPlay));
		esperar("tocar", () -> MusicService.getState() == TOCANDO);
		// Called directly on the service, without passo, so the state has already changed when the
		// next line checks it.
		servico.get().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertEquals(PARADO, MusicService.getState());

		Utilities.iniciarServico(app(), new Intent(MusicService.actionPlay));
		esperar("tocar", () -> MusicService.getState() == TOCANDO);
		MusicService morto = servico.get();
		BASSPlayer player = morto.mPlayer;
		// Waits for a real channel handle, so the check after destroy is made on a stream that was
		// open.
		esperar("o stream", () -> player.chan != 0);
		servico.destroy();
		servico = null;
		// A position of -1 shows the channel is gone once the service is destroyed, and the wake
		// lock is no longer held.
		assertEquals(-1, BASS.BASS_StreamGetFilePosition(player.chan, BASS.BASS_FILEPOS_CONNECTED));
		assertFalse(morto.mWakeLock.isHeld());
	}

	@Test
	public void streamQueNaoAbreParaOServicoEAtualizaATela() throws Exception {
		Emissora emissora = carregar();
		// The station is changed after the launcher loaded it and before MainActivity starts it,
		// so playback is asked to open a stream URL that does not answer.
		emissora.prerollAudio = "";
		emissora.urlAudio = "http://radio-info.example/aovivo/nenhum.wav";
		MainActivity main = (MainActivity) seguir();
		esperar("tocar", () -> servico != null);
		esperar("o erro", () -> MusicService.getState() == PARADO);
		View botao = main.findViewById(R.id.playstopbutton);
		// Once the service stops on the error, the button shows the play drawable again.
		assertEquals(shadowOf(botao.getBackground()).getCreatedFromResId(), R.drawable.play_branco);
	}

	@Test
	public void semRedeAvisaNoArENasNoticias() throws Exception {
		carregar();
		// The network is cut only after the launcher has loaded the station, so the failure shows
		// in MainActivity rather than as the launcher's alert.
		semRede();
		MainActivity main = (MainActivity) seguir();
		assertEquals("Verifique sua conexão com a Internet", texto(main, R.id.label_musica));
		assertEquals("Erro de rede", texto(main, R.id.label_artista));
		assertEquals("Verifique sua conexão com a Internet", texto(main, R.id.text));
		// Without a network no start request reached MusicService.
		assertNull(shadowOf(app()).getNextStartedService());
	}

	@Test
	public void tocandoMostraOsMetadadosESegueOXml() throws Exception {
		MainActivity main = tocar();
		esperar("os metadados", () -> texto(main, R.id.label_artista).equals("Banda Exemplo"));
		assertEquals("Canção de Teste", texto(main, R.id.label_musica));
		assertEquals("Manhã Sonora", texto(main, R.id.label_programa));
		assertEquals("Ana Souza", texto(main, R.id.label_locutor));
		assertEquals("http://radio-info.example/imagens/album.png", Metadados.urlAlbum);

		// Editing the copied backend file changes what the next now-playing download returns, with
		// nothing restarted.
		alterar("noar/djsound.xml", "Banda Exemplo", "Outra Banda");
		esperar("o próximo download", () -> texto(main, R.id.label_artista).equals("Outra Banda"));
		// the notification's tap opens the app again while it plays
		assertEquals("Outra Banda", texto(abrirApp(), R.id.label_artista));
	}

	@Test
	public void semArtistaNemMusicaMostraOProximoPrograma() throws Exception {
		// With both artist and song blank, the labels show the next program instead.
		alterar("noar/djsound.xml", "Banda Exemplo", "");
		alterar("noar/djsound.xml", "Canção de Teste", "");
		MainActivity main = tocar();
		esperar("os metadados", () -> texto(main, R.id.label_artista).equals("Próximo Programa"));
		assertEquals("Tarde Livre", texto(main, R.id.label_musica));
	}

	@Test
	public void notificacaoMostraAEmissoraESeusBotoesAgem() throws Exception {
		tocar();
		// A one-element array lets the lambda keep the inflated view for use after the wait.
		View[] vista = new View[1];
		esperar("a música na notificação", () -> {
			// The content view is inflated again on each poll, so the check sees the
			// notification's latest text.
			vista[0] = shadowOf(notificacoes()).getNotification(1).contentView.apply(app(), null);
			return ((TextView) vista[0].findViewById(R.id.subtitle)).getText().toString().equals("Canção de Teste");
		});
		Notification notificacao = shadowOf(notificacoes()).getNotification(1);
		assertEquals("DJ Sound", notificacao.extras.getString(Notification.EXTRA_TITLE));

		vista[0].findViewById(R.id.notification_button_playpause).performClick();
		passo(0);
		assertEquals(PARADO, MusicService.getState());
		// Stopping keeps the notification; only the close button removes it.
		assertNotNull(shadowOf(notificacoes()).getNotification(1));
		// Kept so that a late callback can be sent to this same instance after the close.
		MusicService parado = servico.get();
		vista[0].findViewById(R.id.notification_button_close).performClick();
		passo(0);
		assertNull(shadowOf(notificacoes()).getNotification(1));
		// a now-playing download that was still running when it was closed
		parado.onMetadadosDownloaded();
		// The late download must not bring the notification back.
		assertNull(shadowOf(notificacoes()).getNotification(1));
	}

	@Test
	public void telaFechadaNaoSegueOServico() throws Exception {
		View video = tocar().findViewById(R.id.video_streaming);
		// The screen is destroyed while the service keeps running, so a later service action has
		// no live activity to update.
		tela.pause().stop().destroy();
		// Set to GONE by hand, so a change back to VISIBLE would show the service still reaching
		// the destroyed activity's views.
		video.setVisibility(View.GONE);
		Utilities.iniciarServico(app(), new Intent(MusicService.actionTogglePlayback));
		passo(0);
		assertEquals(View.GONE, video.getVisibility());
	}

	@Test
	public void videoParaOAudioEAoVoltarTocaDeNovo() throws Exception {
		MainActivity main = tocar();
		View video = main.findViewById(R.id.video_streaming);
		assertEquals(View.VISIBLE, video.getVisibility());
		// Opening the video stops the audio and starts an activity for the video URL.
		video.performClick();
		passo(0);
		assertEquals(PARADO, MusicService.getState());
		assertEquals("http://radio-info.example/video/djsound.m3u8", proxima().getDataString());
		// Coming back to the activity makes the audio play again.
		tela.pause().stop().restart().start().resume();
		esperar("tocar", () -> MusicService.getState() == TOCANDO);
	}
}
