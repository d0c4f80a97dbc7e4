/*
 * Shows the selected station's social links as a list and runs a link's action when it is tapped.
 * popularLista fills itens in a fixed order, with one link for each non-empty station field. The
 * adapter is built from an array copy of that list. onDestroyView clears the list, so the next
 * view is rebuilt from whichever station is selected at that point.
 */
package br.com.selvevel.smartradio.social;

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

public class SocialFragment extends SherlockFragment {

	/**
	 * Read both to build the adapter's array and by the click listener; its order is the on-screen
	 * order.
	 */
	public List<LinkExterno> itens =  new ArrayList<LinkExterno>();
	ListView list;
	
	/**
	 * The list is built in the constructor, so it reflects the station selected when the fragment
	 * is created, and again when its view is made after onDestroyView emptied it.
	 */
	public SocialFragment() {
		popularLista();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_social, container, false);
		if (itens.isEmpty()) {
			popularLista();
		}
		
		LinkExternoAdapter adapter = new LinkExternoAdapter(getActivity(), itens.toArray(new LinkExterno[itens.size()]));
		
		list = (ListView) view.findViewById(R.id.list);
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes itens directly. It relies on itens matching the adapter's order.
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
	
	private void popularLista() {
		// Each field must be non-null, since length() is called on it, and an empty value leaves
		// that link out. For example, with only facebookId and twitterUsername set, the list is
		// Facebook then Twitter, and tapping position 1 opens Twitter.
		if (BaseApplication.emissoraSelecionada.facebookId.length() > 0) {
			itens.add(new LinkExternoFacebook());
		}
		
		if (BaseApplication.emissoraSelecionada.whatsApp.length() > 0) {
			itens.add(new LinkExternoWhatsApp());
		}
		
		if (BaseApplication.emissoraSelecionada.twitterUsername.length() > 0) {
			itens.add(new LinkExternoTwitter());
		}
		
		if (BaseApplication.emissoraSelecionada.instagramUsername.length() > 0) {
			itens.add(new LinkExternoInstagram());
		}
		
		if (BaseApplication.emissoraSelecionada.youtubeUsername.length() > 0) {
			itens.add(new LinkExternoYoutube());
		}
		
		if (BaseApplication.emissoraSelecionada.googlePlusId.length() > 0) {
			itens.add(new LinkExternoGooglePlus());
		}
	}
	
}
