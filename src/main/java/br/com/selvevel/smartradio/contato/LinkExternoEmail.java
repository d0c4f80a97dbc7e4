/*
 * Contact entry that logs an analytics event and returns an e-mail intent to the selected
 * station's contact address, with a fixed subject and an empty body.
 */
package br.com.selvevel.smartradio.contato;

import android.content.Context;
import android.content.Intent;

import br.com.selvevel.smartradio.BaseApplication;
import br.com.selvevel.smartradio.LinkExterno;
import br.com.selvevel.smartradio.Utilities;

import com.flurry.android.FlurryAgent;

public class LinkExternoEmail extends LinkExterno {
	
	private static final String ANALYTICS_CONTATO_EMAIL = "Contato E-mail";

	public LinkExternoEmail() {
		super.texto = "Envie um e-mail";
		super.imagem = "contato_email";
	}

	@Override
	public Intent getIntent(Context context) {
		FlurryAgent.logEvent(ANALYTICS_CONTATO_EMAIL);
		// The address is read when the intent is built, so it follows the station selected at tap
		// time.
		return Utilities.getEmailIntent(BaseApplication.emissoraSelecionada.emailContato, "Contato via Aplicativo", "");
	}

}
