/*
 * Song-request entry that works through a web page: it logs the same event name as the e-mail
 * variant and returns a view intent for the station's request URL.
 */
package br.com.selvevel.smartradio.contato;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import br.com.selvevel.smartradio.BaseApplication;
import br.com.selvevel.smartradio.LinkExterno;

import com.flurry.android.FlurryAgent;

public class LinkExternoPedidoMusicalWeb extends LinkExterno {
	
	private static final String ANALYTICS_CONTATO_PEDIDO_MUSICAL = "Contato Pedido Musical";

	public LinkExternoPedidoMusicalWeb() {
		super.texto = "Peça sua música";
		super.imagem = "contato_pedido_musical";
	}

	@Override
	public Intent getIntent(Context context) {
		FlurryAgent.logEvent(ANALYTICS_CONTATO_PEDIDO_MUSICAL);
		// The URL is parsed as stored, with no scheme added, unlike the website entry.
		return new Intent(Intent.ACTION_VIEW, Uri.parse(BaseApplication.emissoraSelecionada.urlPedidoMusical));
	}

}
