/*
 * Holds one radio station's settings as public fields that carregar fills from a JSON object.
 * Other classes read them through BaseApplication, either from its station list or from the
 * selected station. Several string fields mean "none" when empty: MainActivity and BASSPlayer test
 * length() > 0 before using the preroll, AdMob and news values.
 */
package br.com.selvevel.smartradio;

import org.json.JSONException;
import org.json.JSONObject;

public class Emissora {

	public String nome;
	public String slogan;
	public String urlAudio;
	public String urlVideo;
	public String facebookId;
	public String facebookUsername;
	public String twitterUsername;
	public String instagramUsername;
	public String youtubeUsername;
	public String googlePlusId;
	public String whatsApp;
	public String emailContato;
	public String emailPedidoMusical;
	public String urlPedidoMusical;
	public String urlNoticias;
	public String urlMetadados;
	public String id;
	public String corBotaoPlayStop;
	/**
	 * carregar does not set this field. LauncherActivity.carregarEmissoras requests one URL per
	 * station from it.
	 */
	public String urlInfo;
	/**
	 * carregar does not set this field. MainActivity builds an Ao Vivo page and tab instead of No
	 * Ar when it is true.
	 */
	public boolean videoOnly;
	public boolean whitelabel;
	public String prerollImage;
	public String prerollUrl;
	public String prerollAudio;
	public String admobInterstitial;
	public String admobBanner;
	public String bannerUrl;
	public String bannerImage;
	public String website;
	public String telefone;
	/**
	 * Read from preroll.tempo_minimo.
	 */
	public int prerollMinimumTime;
	public boolean prerollCloseAutomatically;

	/**
	 * A boxed Boolean, so it stays null until assigned, and carregar never assigns it.
	 */
	public Boolean possuiMetadados;
	/**
	 * While this is false and prerollAudio is non-empty, BASSPlayer.start plays prerollAudio. Its
	 * end-of-stream sync sets this to true and restarts with urlAudio.
	 */
	public boolean prerollPlayed;
	/**
	 * MainActivity.carregarAnuncio shows the preroll image only while this is false.
	 */
	public boolean prerollAppeared;
	/**
	 * LauncherActivity checks this after each carregar call and shows a server error if it is
	 * false.
	 */
	public boolean carregada;

	/**
	 * Keys are read in this order, and a missing key throws at that point. Fields after it keep
	 * their defaults (null, false or 0), and carregada stays false.
	 */
	public void carregar(JSONObject dados) {
		// Cleared first, so a reload that fails partway reports failure even when an earlier load
		// succeeded.
		carregada = false;
		try {
			nome = dados.getString("name");
			slogan = dados.getString("slogan");
			urlAudio = dados.getString("url_audio");
			urlVideo = dados.getString("url_video");
			facebookId = dados.getString("facebook_id");
			facebookUsername = dados.getString("facebook_username");
			twitterUsername = dados.getString("twitter_username");
			instagramUsername = dados.getString("instagram_username");
			youtubeUsername = dados.getString("youtube_username");
			googlePlusId = dados.getString("googleplus_id");
			whatsApp = dados.getString("whatsapp_numero");
			website = dados.getString("website");
			telefone = dados.getString("telefone");
			emailContato = dados.getString("email_contato");
			emailPedidoMusical = dados.getString("email_pedido_musical");
			urlPedidoMusical = dados.getString("url_pedido_musical");
			urlNoticias = dados.getString("url_noticias");
			whitelabel = dados.getBoolean("whitelabel");
			urlMetadados = dados.getString("url_noar");
			// The preroll, admob and banner objects must each exist with all of their keys read
			// here, or the load stops.
			prerollImage = dados.getJSONObject("preroll").getString("imagem");
			prerollUrl = dados.getJSONObject("preroll").getString("url");
			prerollAudio = dados.getJSONObject("preroll").getString("audio");
			admobInterstitial = dados.getJSONObject("admob").getString("android_interstitial");
			admobBanner = dados.getJSONObject("admob").getString("android_banner");
			bannerUrl = dados.getJSONObject("banner").getString("url");
			bannerImage = dados.getJSONObject("banner").getString("imagem");
			prerollMinimumTime = dados.getJSONObject("preroll").getInt("tempo_minimo");
			prerollCloseAutomatically = dados.getJSONObject("preroll").getBoolean("fechar_automaticamente");
			carregada = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
