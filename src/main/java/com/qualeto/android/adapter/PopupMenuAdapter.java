/*
 * Array adapter for popup menu rows. It sets each row's text from displayText and tags the row
 * with its item, which PopupMenu.getTagContent reads back.
 */
package com.qualeto.android.adapter;

import android.content.Context;
import android.view.*;
import android.widget.*;

import java.util.List;

public class PopupMenuAdapter<T> extends ArrayAdapter<T> {
	public PopupMenuAdapter(Context context, List<T> items) { super(context, android.R.layout.simple_list_item_1, items); }

	/**
	 * Subclasses can override this to format items in a way other than toString.
	 */
	protected String displayText(int position) { return String.valueOf(getItem(position)); }

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(displayText(position));
		view.setTag(getItem(position));
		return view;
	}
}
