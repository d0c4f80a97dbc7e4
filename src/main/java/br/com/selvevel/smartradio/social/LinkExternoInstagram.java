/*
 * Logs a Flurry event and returns a view intent for the station's Instagram profile; the
 * constructor sets the list label and image name.
 */
package br.com.selvevel.smartradio.social;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import br.com.selvevel.smartradio.BaseApplication;
import br.com.selvevel.smartradio.LinkExterno;

import com.flurry.android.FlurryAgent;

public class LinkExternoInstagram extends LinkExterno{
	
	private static final String ANALYTICS_PERFIL_INSTAGRAM = "Perfil Instagram";

	public LinkExternoInstagram() {
		this.texto = "Instagram";
		this.imagem = "social_instagram";
	}
	
	@Override
	public Intent getIntent(Context context) {

		FlurryAgent.logEvent(ANALYTICS_PERFIL_INSTAGRAM);
		
		// SocialFragment adds this link only when instagramUsername is non-empty, so the path
		// segment is never empty.
		String uri = String.format("https://instagram.com/%s", BaseApplication.emissoraSelecionada.instagramUsername);
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}
}
