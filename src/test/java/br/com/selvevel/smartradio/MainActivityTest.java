/*
 * Drives MainActivity and SobreActivity under Robolectric and checks the tabs, title, share text,
 * About links, preroll dialog, station banner and AdMob fallback against the station that AppHost
 * sets up. Most tests either open the app with abrirApp, or change fields of the Emissora that
 * carregar returns and then call seguir, so the screen is built from the changed station. Intents
 * that the screens start are read back in order through proxima, and logged Flurry lines through
 * flurry. Asynchronous work is awaited with esperar or moved forward with passo.
 */
package br.com.selvevel.smartradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3, 11 to 14 and 16: the player screen, share, About, preroll, banner, ads and analytics. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppHost {

	/**
	 * Joins the action bar's tab texts in tab order with commas and no trailing comma, so tabs A,
	 * B, C and D give "A,B,C,D" and no tabs give an empty string.
	 */
	private static String abas(MainActivity main) {
		ActionBar barra = main.getSupportActionBar();
		StringBuilder abas = new StringBuilder();
		for (int i = 0; i < barra.getTabCount(); i++) {
			abas.append(barra.getTabAt(i).getText()).append(i < barra.getTabCount() - 1 ? "," : "");
		}
		return abas.toString();
	}

	@Test
	public void umaEmissoraMostraSuasAbasEONomeDoApp() throws Exception {
		MainActivity main = (MainActivity) abrirApp();
		assertEquals("No Ar,Social,Notícias,Contato", abas(main));
		assertEquals(4, main.mViewPager.getAdapter().getCount());
		assertEquals("DJ Sound", main.getSupportActionBar().getTitle());
		// Selecting the tab at index 2 must move the ViewPager to page 2, so tabs and pages stay
		// in step.
		main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(2));
		assertEquals(2, main.mViewPager.getCurrentItem());
	}

	@Test
	public void abasSemConteudoSaemEEmissoraSoDeVideoMostraAoVivo() throws Exception {
		Emissora emissora = carregar();
		emissora.videoOnly = true;
		// The chained assignment gives every social link and, on the next line, the news URL the
		// empty string; with videoOnly set, only the live and contact tabs may remain.
		emissora.facebookId = emissora.whatsApp = emissora.twitterUsername = emissora.instagramUsername = "";
		emissora.youtubeUsername = emissora.googlePlusId = emissora.urlNoticias = "";
		MainActivity main = (MainActivity) seguir();
		assertEquals("Ao Vivo,Contato", abas(main));
		assertTrue(pagina(main, 0) instanceof AoVivoFragment);
		// The TV play button must start an activity for the video stream, and no started service
		// may be recorded, so a video-only station starts no audio service.
		main.findViewById(R.id.image_button_tv_play).performClick();
		Intent video = proxima();
		assertEquals("http://radio-info.example/video/djsound.m3u8", video.getDataString());
		assertNull(shadowOf(app()).getNextStartedService());
	}

	@Test
	public void variasEmissorasTitulamComONomeEVoltamParaALista() throws Exception {
		Emissora segunda = adicionarEmissora();
		carregar();
		// Takes off the intent started after loading, so the proxima after the Home click sees
		// only the one that Home starts.
		proxima();
		BaseApplication.emissoraSelecionada = segunda;
		segunda.nome = "Outra";
		MainActivity main = abrir(MainActivity.class, new Intent());
		assertEquals("Outra", main.getSupportActionBar().getTitle());
		shadowOf(main).clickMenuItem(android.R.id.home);
		Intent lista = proxima();
		assertEquals(ListActivity.class.getName(), lista.getComponent().getClassName());
		// The flag is checked by mask because other flags may be set alongside
		// FLAG_ACTIVITY_CLEAR_TOP.
		assertTrue((lista.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void compartilharEnviaOQueEstaTocando() throws Exception {
		MainActivity main = (MainActivity) abrirApp();
		// Shares only once the song label shows the metadata, so the text carries artist and song
		// rather than the station-only message.
		esperar("os metadados na tela", () -> texto(main, R.id.label_musica).equals("Canção de Teste"));
		shadowOf(main).clickMenuItem(R.id.share);
		Intent escolha = proxima();
		// The share menu starts a chooser, and the send intent itself travels in its EXTRA_INTENT.
		Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Compartilhe o que está ouvindo", escolha.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals("Curtindo a DJ Sound no meu Android: Banda Exemplo, Canção de Teste. #curtoradio\ndjsound.example",
				envio.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(flurry().contains("onStartSession MainActivity"));
		assertTrue(flurry().contains("logEvent Botão Compartilhar"));
	}

	@Test
	public void sobreAbreCadaContatoEAvisaSemEmail() throws Exception {
		MainActivity main = (MainActivity) abrirApp();
		assertNotNull(main.findViewById(R.id.menu));
		shadowOf(main).clickMenuItem(R.id.menu_sobre);
		SobreActivity sobre = abrir(SobreActivity.class, proxima());
		sobre.findViewById(R.id.site_cadena).performClick();
		assertEquals("http://acme.example", proxima().getDataString());
		sobre.findViewById(R.id.telefone_cadena).performClick();
		assertEquals(Intent.ACTION_DIAL, proxima().getAction());
		sobre.findViewById(R.id.indique).performClick();
		Intent email = proxima().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", email.getType());
		assertTrue(flurry().contains("logEvent Contato Cadena {Meio=Indique}"));

		// checkActivities(true) makes startActivity fail when no activity resolves the intent, so
		// the same click must now end in the no-e-mail toast.
		shadowOf(app()).checkActivities(true);
		sobre.findViewById(R.id.indique).performClick();
		assertEquals("Nenhuma conta de e-mail configurada.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emissoraWhitelabelNaoTemSobre() throws Exception {
		// Sets the flag before seguir builds the screen: the share item stays and the About menu
		// is gone.
		carregar().whitelabel = true;
		MainActivity main = (MainActivity) seguir();
		assertNotNull(main.findViewById(R.id.share));
		assertNull(main.findViewById(R.id.menu));
	}

	/**
	 * Polls the newest dialog until it is a PrerollDialog that is showing, then returns it; only
	 * the latest dialog is looked at each time.
	 */
	private Dialog preroll() throws Exception {
		esperar("o preroll", () -> ShadowDialog.getLatestDialog() instanceof PrerollDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void prerollLiberaOFecharNoTempoMinimoEAbreOAnunciante() throws Exception {
		abrirApp();
		Dialog dialogo = preroll();
		View fechar = dialogo.findViewById(R.id.preroll_closebutton);
		assertFalse(fechar.isEnabled());
		// The close button starts disabled and is enabled after 3000 ms of advanced time, when the
		// station is also marked as having shown its preroll.
		passo(3000);
		assertTrue(fechar.isEnabled());
		assertTrue(BaseApplication.emissoraSelecionada.prerollAppeared);

		View imagem = dialogo.findViewById(R.id.preroll_imageview);
		long t = SystemClock.uptimeMillis();
		imagem.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		assertTrue(dialogo.isShowing());
		// A touch at y=100 leaves the dialog open, while one at y=400 opens the advertiser's link
		// and closes the dialog.
		imagem.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		assertEquals("http://anunciante.example/oferta", proxima().getDataString());
		assertFalse(dialogo.isShowing());
	}

	@Test
	public void prerollFechaSozinhoQuandoPedido() throws Exception {
		carregar().prerollCloseAutomatically = true;
		seguir();
		Dialog dialogo = preroll();
		// With prerollCloseAutomatically set, the dialog is dismissed by the 3000 ms step alone,
		// without any click.
		passo(3000);
		assertFalse(dialogo.isShowing());
	}

	@Test
	public void bannerDaEmissoraAbreSeuLinkEOInterstitialSoSemPreroll() throws Exception {
		MainActivity main = (MainActivity) abrirApp();
		LinearLayout banner = (LinearLayout) main.findViewById(R.id.banner);
		// The banner image arrives asynchronously, so the test waits for the layout to get its
		// single child before clicking it.
		esperar("o banner", () -> banner.getChildCount() == 1);
		banner.getChildAt(0).performClick();
		assertEquals("http://anunciante.example/banner", proxima().getDataString());
		// When the station has its own preroll and banner images, neither the AdMob interstitial
		// nor the page's AdView is created.
		assertNull(main.mInterstitialAd);
		assertNull(((NoarFragment) pagina(main, 0)).mAdView);
	}

	@Test
	public void semImagensPedeOsAnunciosDoAdMob() throws Exception {
		Emissora emissora = carregar();
		// Blank image URLs make the app fall back to AdMob; the next lines pin the ad unit IDs
		// that each ad must use.
		emissora.prerollImage = emissora.bannerImage = "";
		MainActivity main = (MainActivity) seguir();
		assertEquals("ca-app-pub-0000000000000000/0000000001", main.mInterstitialAd.getAdUnitId());
		assertEquals("ca-app-pub-0000000000000000/0000000002", ((NoarFragment) pagina(main, 0)).mAdView.getAdUnitId());
	}
}
