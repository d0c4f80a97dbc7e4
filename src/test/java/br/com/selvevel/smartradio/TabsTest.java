/*
 * Exercises the Social, News and Contact pages of MainActivity (page indexes 1, 2 and 3) by
 * reading their ListViews and clicking rows, then checks each started intent, read back in order
 * with proxima. Installed apps are faked by registering a launcher activity with the shadow
 * PackageManager. Contacts are faked by giving a RoboCursor to the shadow ContentResolver. This
 * lets the same row be clicked again to follow a different branch.
 */
package br.com.selvevel.smartradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.selvevel.smartradio.noticias.NoticiaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 8 to 10: the Social, News and Contact tabs. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest extends AppHost {

	/**
	 * Finds the ListView with id list in the page's fragment; the fragment's view must already
	 * exist, or getView gives null.
	 */
	private static ListView lista(MainActivity main, int pagina) {
		return (ListView) ((Fragment) pagina(main, pagina)).getView().findViewById(R.id.list);
	}

	/**
	 * Joins each laid-out row's texto label, each followed by ';', so rows A and B give "A;B;";
	 * only rows counted by getChildCount appear.
	 */
	private static String linhas(ListView lista) {
		StringBuilder linhas = new StringBuilder();
		for (int i = 0; i < lista.getChildCount(); i++) {
			linhas.append(((TextView) lista.getChildAt(i).findViewById(R.id.texto)).getText()).append(';');
		}
		return linhas.toString();
	}

	/**
	 * Makes a package look installed by adding an activity named package + ".Main" with a
	 * MAIN/LAUNCHER filter; for "com.whatsapp" this is the component that the WhatsApp test
	 * expects.
	 */
	private static void instalar(String pacote) throws Exception {
		ComponentName inicial = new ComponentName(pacote, pacote + ".Main");
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(inicial);
		IntentFilter filtro = new IntentFilter(Intent.ACTION_MAIN);
		filtro.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(inicial, filtro);
	}

	/** The page's list, once its view is destroyed and made again, as when it comes back from the back stack. */
	private ListView listaRecriada(MainActivity main, int pagina) {
		Fragment fragment = pagina(main, pagina);
		// Each transaction is flushed before the next, so detach destroys the view before attach
		// rebuilds it; passo(20) then lets posted work run before the list is read.
		main.getSupportFragmentManager().beginTransaction().detach(fragment).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		main.getSupportFragmentManager().beginTransaction().attach(fragment).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		passo(20);
		return lista(main, pagina);
	}

	@Test
	public void socialListaAsRedesDoJSONEAbreCadaUma() throws Exception {
		ListView social = listaRecriada((MainActivity) abrirApp(), 1);
		assertEquals("Facebook;WhatsApp;Twitter;Instagram;YouTube;Google+;", linhas(social));
		clicarLinha(social, 0);
		assertEquals("https://facebook.com/djsound", proxima().getDataString());
		instalar("com.facebook.katana");
		clicarLinha(social, 0);
		assertEquals("fb://page/100000000000001", proxima().getDataString());
		clicarLinha(social, 2);
		assertEquals("https://twitter.com/djsound", proxima().getDataString());
		assertTrue(flurry().contains("logEvent Perfil Facebook {Meio=app}"));
	}

	@Test
	public void whatsAppPedeOContatoConfereOAppEAbreAConversa() throws Exception {
		ListView social = lista((MainActivity) abrirApp(), 1);
		RoboCursor contatos = new RoboCursor();
		// An empty cursor means the contact lookup finds nothing, so the click shows the not-found
		// alert, whose positive button asks to create the contact.
		contatos.setResults(new Object[0][]);
		shadowOf(app().getContentResolver()).setCursor(contatos);
		clicarLinha(social, 1);
		assertEquals("Contato não encontrado", tituloDoAlerta());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the button click before the started intent is read.
		passo(0);
		Intent cadastro = proxima();
		assertEquals(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, cadastro.getAction());
		assertEquals("tel:+5511900000000", cadastro.getDataString());

		contatos = new RoboCursor();
		// One row with id, number and name makes the contact exist; without WhatsApp installed,
		// the click stops at the app-not-found alert.
		contatos.setResults(new Object[][] { { 1, "+5511900000000", "DJ Sound" } });
		shadowOf(app().getContentResolver()).setCursor(contatos);
		clicarLinha(social, 1);
		assertEquals("Aplicativo não encontrado", tituloDoAlerta());

		instalar("com.whatsapp");
		// With WhatsApp installed, the first click opens its launcher activity and the next opens
		// a smsto: conversation bound to the WhatsApp package.
		clicarLinha(social, 1);
		assertEquals(new ComponentName("com.whatsapp", "com.whatsapp.Main"), proxima().getComponent());
		clicarLinha(social, 1);
		Intent conversa = proxima();
		assertEquals("smsto:+5511900000000", conversa.getDataString());
		assertEquals("com.whatsapp", conversa.getPackage());
	}

	@Test
	public void contatoListaOsCanaisDoJSONEAbreCadaUm() throws Exception {
		ListView contato = listaRecriada((MainActivity) abrirApp(), 3);
		// Rows 2 and 3 share the same label: row 2 sends an e-mail to the requests address, and
		// row 3 opens the requests page.
		assertEquals("Ligue para nós;Acesse nosso site;Peça sua música;Peça sua música;Envie um e-mail;", linhas(contato));
		clicarLinha(contato, 0);
		assertEquals("tel:1100000000", proxima().getDataString());
		clicarLinha(contato, 1);
		assertEquals("http://djsound.example", proxima().getDataString());
		clicarLinha(contato, 2);
		assertEquals("pedidos@djsound.example", proxima().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		clicarLinha(contato, 3);
		assertEquals("http://djsound.example/pedidos", proxima().getDataString());
		clicarLinha(contato, 4);
		assertEquals("Contato via Aplicativo", proxima().getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void noticiasListaOFeedEAbreANoticia() throws Exception {
		ListView noticias = lista((MainActivity) abrirApp(), 2);
		// The feed loads asynchronously, so the list is read only after both items are laid out;
		// here each row is itself the TextView.
		esperar("as notícias", () -> noticias.getChildCount() == 2);
		assertEquals("Nova grade de programação", ((TextView) noticias.getChildAt(1)).getText().toString());

		clicarLinha(noticias, 0);
		NoticiaActivity noticia = abrir(NoticiaActivity.class, proxima());
		// The article body is checked in the HTML most recently passed to loadDataWithBaseURL.
		String html = shadowOf((WebView) noticia.findViewById(R.id.conteudo)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("Festival de verão anunciado") && html.contains("três noites de shows"));
		shadowOf(noticia).clickMenuItem(R.id.share);
		Intent envio = proxima().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("\"Festival de verão anunciado\"\n\nhttp://djsound.example/noticias/festival\n\nCompartilhada via DJ Sound Android",
				envio.getStringExtra(Intent.EXTRA_TEXT));
		shadowOf(noticia).clickMenuItem(android.R.id.home);
		// Home finishes the article screen rather than starting another activity.
		assertTrue(noticia.isFinishing());

		clicarLinha(noticias, 1);
		noticia = abrir(NoticiaActivity.class, proxima());
		html = shadowOf((WebView) noticia.findViewById(R.id.conteudo)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("A grade muda na segunda-feira."));
	}

	@Test
	public void feedQueFalhaAvisaQueNaoHaNoticias() throws Exception {
		// Pointing the news URL at a missing feed makes the backend answer 404, and the page must
		// then show "Nenhuma notícia" in its text view.
		carregar().urlNoticias = "http://radio-info.example/noticias/nenhuma.xml";
		MainActivity main = (MainActivity) seguir();
		TextView aviso = (TextView) main.findViewById(R.id.text);
		esperar("o aviso", () -> aviso.getText().toString().equals("Nenhuma notícia"));
	}
}
