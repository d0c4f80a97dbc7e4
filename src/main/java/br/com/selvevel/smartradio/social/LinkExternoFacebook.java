/*
 * Builds the view intent for the selected station's Facebook page and records in Flurry whether
 * the app or the web route was chosen. The Facebook app is used when its package is installed, and
 * the web profile otherwise.
 */
package br.com.selvevel.smartradio.social;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import br.com.selvevel.smartradio.BaseApplication;
import br.com.selvevel.smartradio.LinkExterno;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class LinkExternoFacebook extends LinkExterno {

	private static final String ANALYTICS_PERFIL_FACEBOOK = "Perfil Facebook";

	public LinkExternoFacebook() {
		this.texto = "Facebook";
		this.imagem = "social_facebook";
	}
	
	@Override
	public Intent getIntent(Context context) {
		Map<String, String> analyticsParams = new HashMap<String, String>();
		
		String packageName = "com.facebook.katana";
		String uriFacebookApp = String.format("fb://page/%s", BaseApplication.emissoraSelecionada.facebookId);
		String uriFacebookWeb = String.format("https://facebook.com/%s", BaseApplication.emissoraSelecionada.facebookUsername);
		
		Intent intent;
		// getPackageInfo throws when the package is absent, and any exception lands in the catch,
		// so the address built from facebookUsername is used and "Meio" is logged as "web".
		try {
		    context.getPackageManager().getPackageInfo(packageName, 0);
		    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriFacebookApp));
			analyticsParams.put("Meio", "app");
		} catch (Exception e) {
	        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriFacebookWeb));
			analyticsParams.put("Meio", "web");
		}
		
		
		FlurryAgent.logEvent(ANALYTICS_PERFIL_FACEBOOK, analyticsParams);
		
		return intent;
	}
	
}
