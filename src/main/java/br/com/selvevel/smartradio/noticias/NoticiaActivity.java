/*
 * Shows one news item passed in through Intent extras. onCreate reads the extras, renders them
 * into a WebView and sets the action bar to the station's name, in that order, because
 * configurarViews uses the fields that configurarPropriedades fills. The menu shares the title and
 * link, and up navigation closes the screen without animation.
 */
package br.com.selvevel.smartradio.noticias;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Watson;
import android.text.TextUtils;
import android.webkit.WebView;

import br.com.selvevel.smartradio.BaseApplication;
import br.com.selvevel.smartradio.R;
import br.com.selvevel.smartradio.Utilities;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

public class NoticiaActivity extends SherlockActivity implements Watson.OnOptionsItemSelectedListener {
	
	WebView mWebView;
	String mTitulo, mConteudo, mLink, mDescricao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noticia);
		configurarPropriedades();
		configurarViews();
		configurarActionBar();
	}

	/**
	 * The keys must match the ones NoticiasFragment puts into the intent.
	 */
	private void configurarPropriedades() {
		Bundle extras = getIntent().getExtras();
		mTitulo = extras.getString("titulo");
		mConteudo = extras.getString("conteudo");
		mDescricao = extras.getString("descricao");
		mLink = extras.getString("link");
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int itemId = item.getItemId();
	    if (itemId == R.id.share) {
	    	// The share text is the quoted title, a blank line, the link, a blank line, and a
	    	// credit naming the station.
	    	String conteudo = "\"" + mTitulo + "\"" + "\n\n" + mLink + String.format("\n\nCompartilhada via %s Android", BaseApplication.emissoraSelecionada.nome);
	    	String assunto = mTitulo;
        	Intent intent = Utilities.getIntentCompartilhamento(conteudo, assunto);
            startActivity(Intent.createChooser(intent, "Compartilhar usando"));
        }
        if (itemId == android.R.id.home) {
        	// Up navigation goes through onBackPressed, so it also skips the exit transition.
        	this.onBackPressed();
        }
        
	    return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		finish();
		// Passing 0, 0 removes the exit transition, matching the no-animation flag the list uses
		// to open this screen.
		overridePendingTransition(0, 0);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.main_activity, menu);
		// Reuses the main activity's menu resource but drops the item whose id is menu.
		menu.removeItem(R.id.menu);
		return super.onCreateOptionsMenu(menu);
	}

	private void configurarViews() {
		mWebView = (WebView)findViewById(R.id.conteudo);
		// The title is HTML-escaped and set in a larger font; String.valueOf turns a null title
		// into the text null instead of throwing.
		String tituloHTML = "<font size=\"5\">" + TextUtils.htmlEncode(String.valueOf(mTitulo)) + "<br><br></font>";
		String conteudoOuDescricao = mConteudo;
		
		// Falls back to the description when the feed item has no full content.
		if (mConteudo == null) {
			conteudoOuDescricao = mDescricao;
		}
		
		// Content goes in as HTML; white text on a transparent background lets the layout's
		// background show through.
		mWebView.loadDataWithBaseURL(null, "<font color=\"white\">" + tituloHTML + conteudoOuDescricao + "</font>", "text/html", "utf-8", null);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
	}

	private void configurarActionBar() {
		ActionBar acBar = getSupportActionBar();
		acBar.setDisplayHomeAsUpEnabled(true);
		acBar.setTitle(BaseApplication.emissoraSelecionada.nome);
		acBar.setLogo(Utilities.getResourceIdWithPrefixAndType(this, "ic_launcher", "drawable"));
	}

}
