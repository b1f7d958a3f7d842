/*
 * Binds a list of Option objects to rows showing each option's text and selected state. The
 * adapter keeps the caller's list itself, so add, remove and any outside change all affect the
 * same list. Neither add nor remove notifies the view, so callers must notify the adapter
 * themselves after changing it.
 */
package com.welmerex.gaea.client.html.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.view.Option;

import java.util.ArrayList;

public class ViewAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Option> optionsList;

	public ViewAdapter(Context context,ArrayList<Option> options) {
		super();
		mContext = context;
		optionsList = options;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return optionsList != null ? optionsList.size() : 0;
	}

	public void add(Option option) {
		optionsList.add(option);
	}

	public void remove(Option option) {
			optionsList.remove(option);
	}

	@Override
	public Object getItem(int position) {
		return optionsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// Reuses convertView when present and inflates a new row only otherwise.
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.exmobi_viewadapter_layout, null);
  
		} else {
			view = convertView;
		}
		
        Option info = (Option) getItem(position);
		
		TextView optionText = (TextView) view.findViewById(R.id.exmobi_viewadapter_radio);
		optionText.setText(info.optionText);
		
		RadioButton radioButton = (RadioButton) view.findViewById(R.id.exmobi_viewadapter_radio);
		// Both branches set the state, so a recycled row never keeps the previous option's
		// selection.
		if(info.optionSelected){
			radioButton.setSelected(true);
		}else{
			radioButton.setSelected(false);
		}
		
		return view;
	}
}
