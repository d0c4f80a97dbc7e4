/*
 * Website entry for the contact list: it logs an analytics event and opens the station's site in a
 * view intent.
 */
package br.com.selvevel.smartradio.contato;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import br.com.selvevel.smartradio.BaseApplication;
import br.com.selvevel.smartradio.LinkExterno;

import com.flurry.android.FlurryAgent;

public class LinkExternoWebsite extends LinkExterno {
	
	private static final String ANALYTICS_CONTATO_WEBSITE = "Website Emissora";

	public LinkExternoWebsite() {
		super.texto = "Acesse nosso site";
		super.imagem = "contato_website";
	}

	@Override
	public Intent getIntent(Context context) {
		FlurryAgent.logEvent(ANALYTICS_CONTATO_WEBSITE);
		String url = String.format("http://%s", BaseApplication.emissoraSelecionada.website);
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}

}
