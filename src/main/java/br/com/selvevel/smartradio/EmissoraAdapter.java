/*
 * Builds the station-choice rows. Each row gets a logo drawable and a background drawable whose
 * names end with the station's id, and falls back to the player background when no selection
 * background exists.
 */
package br.com.selvevel.smartradio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

public class EmissoraAdapter extends ArrayAdapter<Emissora> {
	
	private final Context context;
	private final int rowResourceId;

	/**
	 * textViewResourceId is used as the layout inflated for each row, not as a TextView id.
	 */
	public EmissoraAdapter(Context context, int textViewResourceId, Emissora[] values) {
		super(context, textViewResourceId, values);
		
		this.context = context;
		this.rowResourceId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The id comes from BaseApplication.listaDeEmissoras, not from the adapter's array, so
		// both must be in the same order; ListActivity builds the array from that list.
		String emissoraId = BaseApplication.listaDeEmissoras.get(position).id;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call, and convertView is ignored.
		View rowView = inflater.inflate(rowResourceId, parent, false);

		ImageView logo = (ImageView) rowView.findViewById(R.id.logo);
		ImageView fundo_logo = (ImageView) rowView.findViewById(R.id.fundo_logo);
		
		// getIdentifier returns 0 when no drawable has that name. For id "abc" this looks up
		// list_item_selector_abc, then fundo_selecao_abc, and falls back to fundo_abc.
		int logo_id = context.getResources().getIdentifier("list_item_selector_" + emissoraId, "drawable",
				context.getPackageName());
		int fundo_id = context.getResources().getIdentifier("fundo_selecao_" + emissoraId, "drawable",
				context.getPackageName());
		
		// Se não existir uma imagem de fundo da tela de escolha, usa a imagem de fundo da tela do player
		if (fundo_id == 0) {
			fundo_id = context.getResources().getIdentifier("fundo_" + emissoraId, "drawable",
					context.getPackageName());
		}
		logo.setImageResource(logo_id);
		fundo_logo.setBackgroundResource(fundo_id);

		return rowView;
	}
}
