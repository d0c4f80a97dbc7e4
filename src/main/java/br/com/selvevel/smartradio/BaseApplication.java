package br.com.selvevel.smartradio;

import android.app.Application;

import com.parse.Parse;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the stations of a flavor. Each flavor's Application fills the list in configurarEmissoras,
 * which runs when the app process starts.
 */
public abstract class BaseApplication extends Application {

	public static List<Emissora> listaDeEmissoras = new ArrayList<Emissora>();
	public static Emissora emissoraSelecionada;

	public abstract void configurarEmissoras();

	public static boolean multiplasEmissoras() {
		return listaDeEmissoras.size() > 1;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Parse.initialize(this, getString(R.string.parse_application_id), getString(R.string.parse_client_key));

		// The list lives as long as the process, so it is built anew for each Application
		listaDeEmissoras = new ArrayList<Emissora>();
		emissoraSelecionada = null;
		configurarEmissoras();
	}
}
