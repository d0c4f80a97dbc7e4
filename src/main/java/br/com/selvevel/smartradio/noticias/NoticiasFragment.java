/*
 * Lists news from the selected station's RSS feed. When online, onCreateView sets up the list and
 * starts a NoticiasAsyncTask, whose callback onNoticiasDownloaded stores the feed and either fills
 * the list or shows a message. Tapping an item opens NoticiaActivity with that item's fields. The
 * status TextView carries the loading, offline and empty messages and is hidden once items appear.
 */
package br.com.selvevel.smartradio.noticias;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.selvevel.smartradio.MainActivity;
import br.com.selvevel.smartradio.R;
import br.com.selvevel.smartradio.Utilities;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.List;

import nl.matshofman.saxrssreader.RssFeed;
import nl.matshofman.saxrssreader.RssItem;

public class NoticiasFragment extends SherlockFragment implements NoticiasAsyncTask.NoticiasListener {
	
	ListView mList;
	TextView mTextView;
	NoticiaAdapter adapter;
	List<RssItem> noticias;
	RssFeed feed;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_noticias, container, false);
		mList = (ListView) view.findViewById(R.id.list);
		mTextView = (TextView) view.findViewById(R.id.text);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// These extra keys must match the ones NoticiaActivity reads.
				Intent intent = new Intent(MainActivity.instance, NoticiaActivity.class);
				intent.putExtra("titulo", noticias.get(position).getTitle());
				intent.putExtra("conteudo", noticias.get(position).getContent());
				intent.putExtra("descricao", noticias.get(position).getDescription());
				intent.putExtra("link", noticias.get(position).getLink());
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
			}
		});
		// When offline, only the message is set; onResume starts a download on a later resume if
		// the network is back and no feed has arrived yet.
		if (Utilities.isNetworkAvailable(MainActivity.instance)) {
			// Iniciar thread para baixar as noticias
			NoticiasAsyncTask asyncTask = new NoticiasAsyncTask(this);
			asyncTask.execute();
		} else {
			mTextView.setText("Verifique sua conexão com a Internet");
		}
		return view;
	}
	
	@Override
	public void onResume() {
		if (Utilities.isNetworkAvailable(MainActivity.instance)) {
			// Verificar se a lista já foi lida
			if (feed == null) {
				mTextView.setText("Carregando notícias...");
				NoticiasAsyncTask asyncTask = new NoticiasAsyncTask(this);
				asyncTask.execute();
			}
		}
		super.onResume();
	}
	
	private void mostrarNoticias() {
		// The status text stays hidden from here on, even if a later download returns null.
		mTextView.setVisibility(View.GONE);
		adapter = new NoticiaAdapter(MainActivity.instance, noticias.toArray(new RssItem[noticias.size()]));
		mList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onNoticiasDownloaded(RssFeed result) {
		feed = result;
		// A null result covers every download failure, and the message replaces any loading text.
		if (feed == null)
			mTextView.setText("Nenhuma notícia");
		else {
			noticias = feed.getRssItems();
			mostrarNoticias();
		}
	}

}
