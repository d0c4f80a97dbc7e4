/*
 * Song-request entry that works through e-mail: it logs an analytics event and builds an e-mail
 * intent to the station's request address.
 */
package br.com.selvevel.smartradio.contato;

import android.content.Context;
import android.content.Intent;

import br.com.selvevel.smartradio.BaseApplication;
import br.com.selvevel.smartradio.LinkExterno;
import br.com.selvevel.smartradio.Utilities;

import com.flurry.android.FlurryAgent;

public class LinkExternoPedidoMusicalEmail extends LinkExterno {
	
	private static final String ANALYTICS_CONTATO_PEDIDO_MUSICAL = "Contato Pedido Musical";

	public LinkExternoPedidoMusicalEmail() {
		super.texto = "Peça sua música";
		super.imagem = "contato_pedido_musical";
	}

	@Override
	public Intent getIntent(Context context) {
		FlurryAgent.logEvent(ANALYTICS_CONTATO_PEDIDO_MUSICAL);
		// The body starts with a prompt question followed by a blank line, so the user writes the
		// request below it. The address is read from the station selected at call time.
		return Utilities.getEmailIntent(BaseApplication.emissoraSelecionada.emailPedidoMusical,
				"Pedido Musical via Aplicativo", "Qual música você gostaria de ouvir?\n\n");
	}

}
