/*
 * Adapts an array of LinkExterno into list rows inflated from item_link_externo, reusing the
 * recycled row when the list offers one and filling its image and text from the item at that
 * position.
 */
package br.com.selvevel.smartradio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Each row shows the link's image, the drawable named by imagem, and its texto.
 */
public class LinkExternoAdapter extends ArrayAdapter<LinkExterno> {

	public LinkExternoAdapter(Context context, LinkExterno[] values) {
		super(context, R.layout.item_link_externo, values);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			// Passing parent with attachToRoot false applies the layout's params while leaving it
			// to the list, not the inflater, to add the row.
			rowView = LayoutInflater.from(getContext()).inflate(R.layout.item_link_externo, parent, false);
		}
		// The drawable is looked up by the name in imagem at run time; a name with no matching
		// drawable yields 0 from getIdentifier.
		LinkExterno link = getItem(position);
		((ImageView) rowView.findViewById(R.id.imagem)).setImageResource(
				getContext().getResources().getIdentifier(link.imagem, "drawable", getContext().getPackageName()));
		((TextView) rowView.findViewById(R.id.texto)).setText(link.texto);
		return rowView;
	}
}
