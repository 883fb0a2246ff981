/*
 * Dialog that lists menu entries from an adapter the subclass supplies, with a light theme for DAY
 * and a dark one otherwise. A tap passes the row and its position to onMenuItemClicked and then
 * dismisses the dialog.
 */
package com.qualeto.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.*;

import com.qualeto.android.activity.domain.SkinMode;
import com.qualeto.android.adapter.PopupMenuAdapter;

public abstract class PopupMenu<T> extends Dialog {
	public PopupMenu(Context context, SkinMode skinMode) {
		super(context, skinMode == SkinMode.DAY ? android.R.style.Theme_Material_Light_Dialog : android.R.style.Theme_Material_Dialog);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(getContext());
		// The adapter is created when the dialog is first built, not in the constructor.
		listView.setAdapter(createAdapter(getContext()));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onMenuItemClicked(view, position);
				dismiss();
			}
		});
		setContentView(listView);
	}

	protected abstract PopupMenuAdapter<T> createAdapter(Context context);

	protected abstract void onMenuItemClicked(View view, int position);

	/**
	 * Casts a row's tag, set by PopupMenuAdapter, back to the item type.
	 */
	@SuppressWarnings("unchecked")
	public T getTagContent(View view) { return (T) view.getTag(); }
}
