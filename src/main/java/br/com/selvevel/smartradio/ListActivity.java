/*
 * Lists the stations and, on a tap, makes the tapped one the selected station and opens
 * MainActivity. If a different station was selected and MusicService is playing, it first sends
 * MusicService a stop action.
 */
package br.com.selvevel.smartradio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.flurry.android.FlurryAgent;

public class ListActivity extends SherlockActivity {

	ListView listView;

	static boolean emissorasCarregadas;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Turns off the enter transition animation.
		overridePendingTransition(0, 0);
		setContentView(R.layout.activity_list);

		listView = (ListView) findViewById(R.id.listView);
		listView.setVisibility(View.INVISIBLE);

		findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

		// Called straight away, so the progress bar shown above is hidden again at once and the
		// list is shown.
		continuarExecucao();
	}

	private void continuarExecucao() {
		listView.setVisibility(View.VISIBLE);
		findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);

		// The array comes from the same list that EmissoraAdapter.getView indexes, so row
		// positions match list positions.
		EmissoraAdapter adapter = new EmissoraAdapter(this, R.layout.item, BaseApplication.listaDeEmissoras.toArray(
				new Emissora[BaseApplication.listaDeEmissoras.size()]));
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				FlurryAgent.logEvent(BaseApplication.listaDeEmissoras.get(position).nome);
				// Compares object references, so the stop is sent only when a different station
				// object is tapped, one was already selected, and the service state is Playing.
				if (BaseApplication.emissoraSelecionada != BaseApplication.listaDeEmissoras.get(position)) {
					if (BaseApplication.emissoraSelecionada != null
							&& MusicService.getState() == MusicService.State.Playing) {
						// Como estamos trocando de emissora pausamos o que
						// estava
						// tocando antes
						Utilities.iniciarServico(getApplicationContext(), new Intent(MusicService.actionStop));

					}
				}
				// Assigned even when unchanged, so tapping the current station just reopens
				// MainActivity with it.
				BaseApplication.emissoraSelecionada = BaseApplication.listaDeEmissoras.get(position);

				Intent intent = new Intent(listView.getContext(), MainActivity.class);
				startActivity(intent);
			}
		});
	}
}
