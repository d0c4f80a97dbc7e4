/*
 * Robolectric tests of the app's start: LauncherActivity downloads each station's info, then opens
 * MainActivity for one station or a list for several, and shows an alert instead when there is no
 * network, a download fails or the JSON lacks a key. adicionarEmissora adds a second station
 * before the launcher opens, so the list path runs. The last test checks that opening a push
 * restarts the launcher with the push data.
 */
package br.com.selvevel.smartradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 1, 2 and 15: the start, the station list and opening a push. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppHost {

	@Test
	public void umaEmissoraAbreOPlayerComOsDadosDoJSON() throws Exception {
		assertTrue(abrirApp() instanceof MainActivity);
		assertEquals("DJ Sound", BaseApplication.emissoraSelecionada.nome);
		assertEquals("http://radio-info.example/aovivo/djsound.wav", BaseApplication.emissoraSelecionada.urlAudio);
		// These values come from the copied backend's info file.
		assertEquals(3, BaseApplication.emissoraSelecionada.prerollMinimumTime);
	}

	@Test
	public void semRedeMostraOErroDeComunicacaoEFecha() throws Exception {
		semRede();
		// Opened directly, not through carregar, since no activity follows it here.
		LauncherActivity launcher = abrir(LauncherActivity.class, new Intent());
		AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Verifique sua conexão com a Internet", shadowOf(alerta).getMessage().toString());
		alerta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		passo(0);
		// The alert's positive button finishes the launcher, and no other activity is started.
		assertTrue(launcher.isFinishing());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void umDownloadQueFalhaMostraOErroNoServidor() throws Exception {
		// Only the second station's URL fails; the first still loads, and that one failure is
		// enough for the alert.
		adicionarEmissora().urlInfo = "http://radio-info.example/emissora/nenhuma";
		abrir(LauncherActivity.class, new Intent());
		esperar("o alerta", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Erro no servidor", tituloDoAlerta());
		assertTrue(BaseApplication.listaDeEmissoras.get(0).carregada);
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void umJSONSemUmaChaveMostraOErroNoServidor() throws Exception {
		// Renaming the key keeps the text valid JSON but removes the preroll field, so the station
		// fails to load though its download works.
		alterar("emissora/info", "\"preroll\"", "\"outro\"");
		abrir(LauncherActivity.class, new Intent());
		esperar("o alerta", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Erro no servidor", tituloDoAlerta());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void variasEmissorasAbremAListaEUmToqueTrocaAEmissora() throws Exception {
		Emissora segunda = adicionarEmissora();
		ListView lista = (ListView) abrirApp().findViewById(R.id.listView);
		// Two stations open the list instead of MainActivity.
		assertEquals(2, lista.getAdapter().getCount());

		// A tap selects that row's station and starts MainActivity, which seguir then opens.
		clicarLinha(lista, 0);
		assertSame(BaseApplication.listaDeEmissoras.get(0), BaseApplication.emissoraSelecionada);
		seguir();
		esperar("tocar", () -> MusicService.getState() == MusicService.State.Playing);

		// Tapping another station while one plays stops playback before MainActivity is started
		// again.
		clicarLinha(lista, 1);
		passo(0);
		assertEquals(MusicService.State.Stopped, MusicService.getState());
		assertSame(segunda, BaseApplication.emissoraSelecionada);
		assertEquals(MainActivity.class.getName(), proxima().getComponent().getClassName());
	}

	@Test
	public void abrirUmPushReiniciaOAppComOsExtras() throws Exception {
		app().sendBroadcast(new Intent("com.parse.push.intent.OPEN").putExtra("com.parse.Data", "{\"alert\":\"Oi\"}"));
		passo(0);
		Intent intent = proxima();
		assertEquals(LauncherActivity.class.getName(), intent.getComponent().getClassName());
		// Both flags together start the launcher in a fresh task, clearing the activities that
		// were open.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
		// The push data is passed on unchanged.
		assertEquals("{\"alert\":\"Oi\"}", intent.getStringExtra("com.parse.Data"));
	}
}
