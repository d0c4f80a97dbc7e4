/*
 * Phone entry for the contact list: it logs an analytics event and returns the dialing intent that
 * Utilities builds for the selected station's number.
 */
package br.com.selvevel.smartradio.contato;

import android.content.Context;
import android.content.Intent;

import br.com.selvevel.smartradio.BaseApplication;
import br.com.selvevel.smartradio.LinkExterno;
import br.com.selvevel.smartradio.Utilities;

import com.flurry.android.FlurryAgent;

public class LinkExternoTelefone extends LinkExterno {
	
	private static final String ANALYTICS_CONTATO_TELEFONE = "Contato Telefone";

	public LinkExternoTelefone() {
		super.texto = "Ligue para nós";
		super.imagem = "contato_telefone";
	}

	@Override
	public Intent getIntent(Context context) {
		// The event is logged each time an intent is requested, before it is built.
		FlurryAgent.logEvent(ANALYTICS_CONTATO_TELEFONE);
		return Utilities.getLigarTelefoneIntent(BaseApplication.emissoraSelecionada.telefone);
	}

}
