/*
 * About screen with three contact buttons: website, phone call and a share-by-email suggestion.
 * Each click is logged to Flurry under one event, with a "Meio" parameter telling which button was
 * used, before the matching intent starts. Leaving with back skips the exit animation.
 */
package br.com.selvevel.smartradio;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class SobreActivity extends SherlockActivity implements View.OnClickListener {
	private static final String ANALYTICS_SOBRE = "SobreActivity";
	private static final String ANALYTICS_CONTATO = "Contato Cadena";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		FlurryAgent.logEvent(ANALYTICS_SOBRE);
		
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sobre);
		conectarViews();
	}

	
	@Override
	public void onClick(View v) {
		// A fresh map on each click, so one click's parameter never carries over to the next
		// event.
		Map<String, String> analyticsParams = new HashMap<String, String>();
		int viewId = v.getId();
		
		if (viewId == R.id.site_cadena) {
			analyticsParams.put("Meio", "Website");
			FlurryAgent.logEvent(ANALYTICS_CONTATO, analyticsParams);
			
			abrirWebsiteCadena();
		} else if (viewId == R.id.telefone_cadena) {
			analyticsParams.put("Meio", "Telefone");
			FlurryAgent.logEvent(ANALYTICS_CONTATO, analyticsParams);
			
			ligarCadena();
		} else if (viewId == R.id.indique) {
			analyticsParams.put("Meio", "Indique");
			FlurryAgent.logEvent(ANALYTICS_CONTATO, analyticsParams);
			
			construirEmail(null, "Você conhece a Acme?", "A Acme fornece soluções completas em software para emissoras de rádio. Desde aplicativos móveis para iPhone, iPad e Android a sistemas de automação e gerenciamento.\n\n" +
					"Acme Software\n" +
					"www.acme.example\n" +
					"contato@acme.example\n" +
					"(00) 0000-0000\n",
					"Indique a Acme");
		}
	}
	
	private void ligarCadena() {
		Intent intent = Utilities.getLigarTelefoneIntent("00000000000");
		startActivity(intent);
	}
	
	private void abrirWebsiteCadena() {
		String url = "http://acme.example";
	    Intent siteCadenaIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	    
	    startActivity(siteCadenaIntent);
	}
	
	private void construirEmail(String destinatario, String assunto, String corpo, String tituloSelecaoCliente) {
		Intent indiqueIntent = Utilities.getEmailIntent(destinatario, assunto, corpo);
		
		try {
		    // The chooser lets the user pick a mail client; with none able to handle the intent, a
		    // short toast is shown instead of a crash.
		    startActivity(Intent.createChooser(indiqueIntent, tituloSelecaoCliente));
		} catch (ActivityNotFoundException e) {
		    Toast.makeText(this,"Nenhuma conta de e-mail configurada.", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void conectarViews() {
		Button websiteCadenaButton = (Button)findViewById(R.id.site_cadena);
		Button telefoneCadenaButton = (Button)findViewById(R.id.telefone_cadena);
		Button indiqueCadenaButton = (Button)findViewById(R.id.indique);
		
		websiteCadenaButton.setOnClickListener(this);
		telefoneCadenaButton.setOnClickListener(this);
		indiqueCadenaButton.setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Zero resources turn off the window transition when this screen closes.
		overridePendingTransition(0, 0);
	}
}
