package br.com.selvevel.smartradio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bugsnag.android.Bugsnag;
import com.parse.ParseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Entry screen. It downloads each station's info JSON, loads it into the station list, then hands
 * off to the list or to the player.
 */
public class LauncherActivity extends Activity implements JSONDownloadAsyncTask.DownloadJSONListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ParseAnalytics.trackAppOpened(getIntent());
		Bugsnag.register(this, "YOUR_BUGSNAG_API_KEY");
		setContentView(R.layout.activity_launcher);

		View v = findViewById(R.id.fundo_launcher);
		v.setBackgroundResource(Utilities.getResourceIdWithPrefixAndType(this, "launcher", "drawable"));

		// Verifica se tem conexao com internet
		if (Utilities.isNetworkAvailable(this)) {
			carregarEmissoras();
		} else {
			Utilities.mostrarAlertDialogErroComunicacao(this);
		}

	}

	@Override
	public void onJSONDownloaded(List<JSONObject> result) {
		// Results are matched to stations by index, so result must hold one entry per station in
		// request order. One null result, or one that lacks a key, aborts the loop, leaving
		// earlier stations loaded and later ones not.
		for (int i = 0; i < BaseApplication.listaDeEmissoras.size(); i++) {
			if (result.get(i) == null) {
				// Em alguma das URLs das emissoras houve problema
				Utilities.mostrarAlertDialogErroNoServidor(this);
				return;
			} else {
				BaseApplication.listaDeEmissoras.get(i).carregar(result.get(i));
				if (!BaseApplication.listaDeEmissoras.get(i).carregada) {
					Utilities.mostrarAlertDialogErroNoServidor(this);
					return;
				}
			}
		}

		continuarExecucao();
	}

	public void continuarExecucao() {
		Intent intent;
		// Se so tiver uma emissora carrega ela automaticamente
		if (BaseApplication.multiplasEmissoras()) {
			intent = new Intent(this, ListActivity.class);

		} else {
			intent = new Intent(this, MainActivity.class);
			BaseApplication.emissoraSelecionada = BaseApplication.listaDeEmissoras.get(0);

		}

		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		// finish keeps the launcher off the back stack.
		finish();
	}

	private void carregarEmissoras() {
		// URLs are added in list order, which onJSONDownloaded relies on.
		List<String> dadosARequisitar = new ArrayList<String>();

		for (int i = 0; i < BaseApplication.listaDeEmissoras.size(); i++) {
			dadosARequisitar.add(BaseApplication.listaDeEmissoras.get(i).urlInfo);
		}

		new JSONDownloadAsyncTask(this).execute(dadosARequisitar);
	}
}
