/*
 * Builds the index-list screen: a header with a search box and a cancel button, a ListView with an
 * optional footer, a side letter bar and a tip view, all styled from an IndexbarView. After the
 * constructor, initDatasortlistviewRelayout must run before setdata, filterData or isSearchIng,
 * because it creates the adapter, side bar and edit text they use. setdata shows a full list.
 * Typing filters SourceDateList by searchType, sorts the matches with PinyinComparator and passes
 * them to the adapter. Touching a letter on the side bar scrolls to the first row with those sort
 * letters.
 */
package com.welmerex.gaea.client.html.view.indexbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.os.ResMng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SortlistviewRelayout extends FrameLayout {
	public SortAdapter adapter;
	/**
	 * The unfiltered list; every search filters from this. The adapter starts out holding this
	 * same object.
	 */
	private List<SortModel> SourceDateList = new ArrayList<SortModel>();
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
    private ClearEditText mClearEditText;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    public IndexbarView indexbarview; 
    public Context context_;
	public SortlistviewRelayout(Context context) {
		super(context);
		context_ = context;
	}
	/**
	 * Stores the IndexbarView first, since initViews reads its settings for every child it styles.
	 */
	public void initDatasortlistviewRelayout(IndexbarView view){
		indexbarview = view;
		LinearLayout viewp = (LinearLayout)LayoutInflater.from(context_).inflate(R.layout.exmobi_addressbooke_activity_main, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		addView(viewp,params);
		initViews();
	}
	private void initViews() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sortListView = (ListView) findViewById(R.id.exmobi_addressbooke_country_lvcountry);
		RelativeLayout header = (RelativeLayout) findViewById(R.id.exmobi_indexbar_header);
		header.setBackgroundColor(indexbarview.header_background_color);
		if (!indexbarview.isshowheader) {
			header.setVisibility(View.GONE);
		} else {
			header.setVisibility(View.VISIBLE);
		}
		sideBar = (SideBar) findViewById(R.id.exmobi_addressbooke_sidrbar);
		sideBar.indexbar = indexbarview;
		dialog = (TextView) findViewById(R.id.exmobi_addressbooke_dialog);
		// The footer goes in before setAdapter, which older Android versions require for footer
		// views. It is hidden when there is no footer text.
		footerText = new TextView(context_);
		footerText.setGravity(Gravity.CENTER);
		footerText.setHeight(ResMng.gInstance_.getFontSize(60));
		footerText.setSingleLine(true);
		footerText.setTextColor(indexbarview.footer_color);
		footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, indexbarview.footer_font_size);
		sortListView.addFooterView(footerText);
		if(indexbarview.footertext !=null && indexbarview.footertext.length()>0 ){
			footerText.setText(indexbarview.footertext);
		}else{
			footerText.setVisibility(View.GONE);
		}
		adapter = new SortAdapter(context_, SourceDateList,this);
		sortListView.setAdapter(adapter);
		// The tip view is sized, styled and given to the side bar only when isshowtip is set;
		// otherwise the side bar gets no text view.
		if (indexbarview.isshowtip) {
			ViewGroup.LayoutParams lp = dialog.getLayoutParams();
			if(lp != null){
				lp.width = (int) indexbarview.tipWidth;
				lp.height = (int) indexbarview.tipHeight;
				dialog.setLayoutParams(lp);
			}	
			dialog.setTextColor(indexbarview.tip_color);
			dialog.setTextSize(TypedValue.COMPLEX_UNIT_PX ,indexbarview.tip_font_size);
			dialog.setBackgroundDrawable(new ColorDrawable(indexbarview.tip_background_color));
			sideBar.setTextView(dialog);
		}
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Empty letters are skipped; a letter with no matching row leaves the list where
				// it is.
				if(s.length()>0){
				int position = adapter.getPositionForSection(s);
				if (position != -1) {
					sortListView.setSelection(position);
				}
			  }
			}
		});
         
		EditText backgroundEdit = (EditText) findViewById(R.id.exmobi_indexbar_bgedit);
		backgroundEdit.setBackgroundColor(indexbarview.text_border_color);
        mClearEditText = (ClearEditText) findViewById(R.id.exmobi_indexbar_search);
        mClearEditText.setTextColor(indexbarview.text_color);
        mClearEditText.setBackgroundColor(indexbarview.text_background_color);
        mClearEditText.setHint(indexbarview.prompt);
        mClearEditText.setHintTextColor(indexbarview.text_prompt_color);
        // Assumes the search box sits in a RelativeLayout; it is inset by text_border_size on
        // every side.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mClearEditText.getLayoutParams();
        int margin = indexbarview.text_border_size;
        lp.setMargins(margin, margin, margin, margin);
        mClearEditText.setLayoutParams(lp);
        mClearEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The side bar is hidden while text is present, since filtered results have no
				// section headers to jump to.
				if (isSearchIng()) {
					sideBar.setVisibility(View.GONE);
				}else {
					sideBar.setVisibility(View.VISIBLE);
				}
				filterData(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
        // cancel is read only when the click happens, and by then it has been assigned below.
        mClearEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel.setVisibility(View.VISIBLE);
			}
		});
        cancel = (TextView) findViewById(R.id.exmobi_indexbar_btn_cancel);
        cancel.setBackgroundColor(0);
        cancel.setTextColor(indexbarview.cancel_text_color);
        cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires the watcher, which brings back the full list and the
				// side bar.
				mClearEditText.setText("");
				cancel.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
			}
		});
	}

	/**
	 * postInvalidate redraws the side bar. The footer is shown again if it now has text, because
	 * initViews may have hidden it.
	 */
	public void setdata(List<SortModel> list) {
		SourceDateList = list;
		adapter.updateListView(SourceDateList);
		sideBar.postInvalidate();
		if(indexbarview.footertext !=null && indexbarview.footertext.length()>0 ){
			footerText.setVisibility(View.VISIBLE);
			footerText.setText(indexbarview.footertext);
		}else{
			footerText.setVisibility(View.GONE);
		}
	}

    /**
     * Only replaces the reference: the adapter is not told, and the new list is used from the next
     * filterData on.
     */
    public void setSourceDateList(List<SortModel> sm){
    	this.SourceDateList = sm;
    }

	
	TextView cancel;
	TextView footerText;
	@SuppressLint("DefaultLocale")
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();
		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter uses the source list itself, so the sort below reorders the source
			// list in place.
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			if (indexbarview.searchType.equalsIgnoreCase("1")) {
				for (SortModel sortModel : SourceDateList) {
					String phone = sortModel.getPhone();
					if (phone.indexOf(filterStr.toString()) != -1 || 
							characterParser.getSelling(phone).toLowerCase().startsWith(filterStr.toLowerCase())) {
						filterDateList.add(sortModel);
					}
				}
			}else if (indexbarview.searchType.equalsIgnoreCase("2")) {
				for (SortModel sortModel : SourceDateList) {
					String name = sortModel.getName();
					String phone = sortModel.getPhone();
					if (name.indexOf(filterStr.toString()) != -1 ||
							characterParser.getSelling(name).toLowerCase().startsWith(filterStr.toLowerCase())) {
						filterDateList.add(sortModel);
					}else if (phone.indexOf(filterStr.toString()) != -1 || 
							characterParser.getSelling(phone).toLowerCase().startsWith(filterStr.toLowerCase())){
						filterDateList.add(sortModel);
					}
				}
			}else {
				for (SortModel sortModel : SourceDateList) {
					String name = sortModel.getName();
					if (name.indexOf(filterStr.toString()) != -1 ||
							characterParser.getSelling(name).toLowerCase().startsWith(filterStr.toLowerCase())) {
						filterDateList.add(sortModel);
					}
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}
	/**
	 * True whenever the search box holds at least one character; the adapter and the text watcher
	 * both depend on it.
	 */
	public boolean isSearchIng() {
		return mClearEditText.getText().toString().length() > 0;
	}
	/**
	 * The adapter's dispose may clear the same list again, which does no harm on an empty list;
	 * the adapter is then null, so nothing may rebind or filter after this.
	 */
	public void dispose() {
		SourceDateList.clear();
		SourceDateList = null;
		adapter.dispose();
		adapter = null;
	}
	
	
}
