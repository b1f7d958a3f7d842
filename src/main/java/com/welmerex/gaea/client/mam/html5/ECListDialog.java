package com.welmerex.gaea.client.mam.html5;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * A dialog offering a list of choices; a tap closes it and reports the choice's position.
 */
public class ECListDialog extends Dialog {

	public interface OnDialogItemClickListener {
		void onDialogItemClick(Dialog d, int position);
	}

	private OnDialogItemClickListener listener;

	public ECListDialog(Context context, String[] items) {
		super(context);
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (listener != null) {
					listener.onDialogItemClick(ECListDialog.this, position);
				}
			}
		});
		setContentView(list);
	}

	public void setOnDialogItemClickListener(OnDialogItemClickListener listener) {
		this.listener = listener;
	}
}
