/*
 * Logs a Flurry event and returns a view intent for the station's YouTube address; the constructor
 * sets the list label and image name.
 */
package br.com.selvevel.smartradio.social;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import br.com.selvevel.smartradio.BaseApplication;
import br.com.selvevel.smartradio.LinkExterno;

import com.flurry.android.FlurryAgent;

public class LinkExternoYoutube extends LinkExterno {

	private static final String ANALYTICS_PERFIL_YOUTUBE = "Canal Youtube";

	public LinkExternoYoutube() {
		this.texto = "YouTube";
		this.imagem = "social_youtube";
	}
	
	@Override
	public Intent getIntent(Context context) {

		FlurryAgent.logEvent(ANALYTICS_PERFIL_YOUTUBE);
		
		// SocialFragment adds this link only when youtubeUsername is non-empty, so the path
		// segment is never empty.
		String uri = String.format("https://youtube.com/%s", BaseApplication.emissoraSelecionada.youtubeUsername);
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}
	
}
