/*
 * Shows the selected station's contact options as a tappable list. popularLista adds one
 * LinkExterno per non-empty contact field of BaseApplication.emissoraSelecionada. onCreateView
 * wraps that list in a LinkExternoAdapter, and a tap runs the chosen entry's executar. The list is
 * filled at construction, emptied in onDestroyView and refilled on the next onCreateView, so it
 * follows the station selected at that time.
 */
package br.com.selvevel.smartradio.contato;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.selvevel.smartradio.BaseApplication;
import br.com.selvevel.smartradio.LinkExterno;
import br.com.selvevel.smartradio.LinkExternoAdapter;
import br.com.selvevel.smartradio.R;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.List;

public class ContatoFragment extends SherlockFragment {
	
	public List<LinkExterno> itens = new ArrayList<LinkExterno>();
	ListView list;
	
	public ContatoFragment() {
		popularLista();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_social, container, false);
		// After onDestroyView has cleared the list, this rebuilds it so a recreated view shows the
		// current station's entries.
		if (itens.isEmpty()) {
			popularLista();
		}
		LinkExternoAdapter adapter = new LinkExternoAdapter(getActivity(), itens.toArray(new LinkExterno[itens.size()]));
		list = (ListView) view.findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position matches itens because the adapter's array was built from this list in
				// the same order.
				itens.get(position).executar(getActivity());
			}
		});
		return view;		
	}
	
	@Override
	public void onDestroyView() {
		itens.clear();
		super.onDestroyView();
	}
	
	/**
	 * Appends in display order: phone, website, request e-mail, request page, contact e-mail.
	 * Calling it on a full list would duplicate entries, hence the isEmpty check before it. A
	 * field of length zero skips its entry.
	 */
	private void popularLista() {
		if (BaseApplication.emissoraSelecionada.telefone.length() > 0) {
			itens.add(new LinkExternoTelefone());
		}
		if (BaseApplication.emissoraSelecionada.website.length() > 0) {
			itens.add(new LinkExternoWebsite());
		}
		if (BaseApplication.emissoraSelecionada.emailPedidoMusical.length() > 0) {
			itens.add(new LinkExternoPedidoMusicalEmail());
		}
		if (BaseApplication.emissoraSelecionada.urlPedidoMusical.length() > 0) {
			itens.add(new LinkExternoPedidoMusicalWeb());
		}
		if (BaseApplication.emissoraSelecionada.emailContato.length() > 0) {
			itens.add(new LinkExternoEmail());
		}
	}

}
