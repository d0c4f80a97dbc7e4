/*
 * Adapts an array of RssItem into rows inflated from item_noticia, each showing that item's title.
 */
package br.com.selvevel.smartradio.noticias;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.selvevel.smartradio.R;

import nl.matshofman.saxrssreader.RssItem;

/**
 * Each row shows the news item's title.
 */
public class NoticiaAdapter extends ArrayAdapter<RssItem> {

	public NoticiaAdapter(Context context, RssItem[] values) {
		super(context, R.layout.item_noticia, values);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled view is cast straight to TextView, so item_noticia's root must itself be a
		// TextView or this throws ClassCastException.
		TextView rowView = (TextView) convertView;
		if (rowView == null) {
			rowView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_noticia, parent, false);
		}
		rowView.setText(getItem(position).getTitle());
		return rowView;
	}
}
