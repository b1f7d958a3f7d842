/*
 * Turns each SortModel into one row of an alphabetical index list, with an optional section-letter
 * header, a title, an optional second line, an icon and a divider. Every colour, size and flag
 * comes from the IndexbarView reached through the owning SortlistviewRelayout. getView reuses row
 * views through ViewHolder and installs a touch highlight and a click handler that turns the item
 * into a link opened by the page. Local icons load at bind time and are kept on the model; remote
 * icons show a waiting drawable while processNetImage, posted to a handler, reads the image cache
 * or starts a background request.
 */
package com.welmerex.gaea.client.html.view.indexbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.util.List;

public class SortAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list object itself, so clearing or sorting it elsewhere changes what this
	 * adapter shows; it is null after dispose, and any later call that reads it throws.
	 */
	private List<SortModel> list = null;
	private Context mContext;
	SortlistviewRelayout layout;
	public SortAdapter(Context mContext, List<SortModel> list, SortlistviewRelayout layout) {
		this.mContext = mContext;
		this.list = list;
		this.layout = layout;
	}
	
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param list
	 */
	public void updateListView(List<SortModel> list){
		// Only swaps the reference; notifyDataSetChanged makes the ListView ask again for getCount
		// and getView.
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}
	
	private String color_;
	public Object getItem(int position) {
		return list.get(position);
	}
	Color c=null;
	/**
	 * The id is just the position, so the same item gets another id after filtering.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		final SortModel item = list.get(position);
		// A fresh row is inflated and its child views are stored in a ViewHolder set as the tag; a
		// recycled row gets its holder back from the tag, so both paths reach the styling below
		// with the same fields.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.exmobi_addressbooke_item_two, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.exmobi_addressbooke_title);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.exmobi_addressbooke_catalog);
			viewHolder.tvTitleTwo = (TextView) view.findViewById(R.id.exmobi_addressbooke_phone);
			viewHolder.image = (ImageView) view.findViewById(R.id.exmobi_indexbar_image);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		LinearLayout listline = (LinearLayout) view.findViewById(R.id.exmobi_indexbar_line);
		// A border size of 1 is raised to 2 on the shared IndexbarView, so every later row also
		// draws 2; a size of 0 or less hides the divider.
		if(layout.indexbarview.borderSize > 0){
			if(layout.indexbarview.borderSize==1){
				layout.indexbarview.borderSize = 2;
			}
			listline.setBackgroundColor(layout.indexbarview.borderColor);
			ViewGroup.LayoutParams lp = listline.getLayoutParams();
			// Used only when the divider has no layout params yet: full width, with the border
			// size as its height.
			if(lp==null){
				lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layout.indexbarview.borderSize);	
			}
			lp.height = layout.indexbarview.borderSize;
			listline.setLayoutParams(lp);
		}else{
			listline.setVisibility(View.GONE);
		}
	
		final LinearLayout listitem = (LinearLayout) view.findViewById(R.id.exmobi_indexbar_listitem);
		listitem.setBackgroundColor(layout.indexbarview.bgColor_);
		// ACTION_DOWN shows backgroundClickColor and, when the header search box is shown, hides
		// the soft keyboard; UP and CANCEL restore bgColor_. Returning false lets the click
		// listener below still get the gesture.
		listitem.setOnTouchListener(new View.OnTouchListener() { 
            public boolean onTouch(View v, MotionEvent event) { 
               switch(event.getAction()){ 
               	case MotionEvent.ACTION_DOWN:
               		if (layout.indexbarview.isshowheader) {
	        			InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        			imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
					}
               		listitem.setBackgroundColor(layout.indexbarview.backgroundClickColor);
               		break; 
               	case MotionEvent.ACTION_UP:
               		listitem.setBackgroundColor(layout.indexbarview.bgColor_);
               		break;
               	case MotionEvent.ACTION_CANCEL: 
               		listitem.setBackgroundColor(layout.indexbarview.bgColor_);
               		break;
               } 
             return false; 
            } 
     });
		listitem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item's urltype and filename are written onto the shared view and its
				// attributes before the link is built, so they describe whichever row was clicked
				// last; a null link opens nothing.
				layout.indexbarview.urlType_ = item.urltype;
				layout.indexbarview.getAttributes().setAttribute(287, item.urltype);
				layout.indexbarview.getAttributes().setAttribute(357, item.filename);
				HtmlPage page = layout.indexbarview.getPage();
				AttributeLink link = layout.indexbarview.getAttributeLink(item.href,item.urltype,item.filename,Utils.getTargetTypebyString(item.target));
				if(link!=null){
					page.handleLinkOpen(link, layout.indexbarview, false, GaeaMain.context_);
				}
			}
		});
		
		viewHolder.tvTitle.setTextColor(layout.indexbarview.fontColor);
		viewHolder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, layout.indexbarview.fontSize_);
		viewHolder.tvTitleTwo.setTextColor(layout.indexbarview.sndFontColor_);
		viewHolder.tvTitleTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, layout.indexbarview.sndFontSize_);
		
		viewHolder.tvLetter.setTextColor(layout.indexbarview.section_color);
		viewHolder.tvLetter.setTextSize(TypedValue.COMPLEX_UNIT_PX, layout.indexbarview.section_font_size);
		viewHolder.tvLetter.setBackgroundColor(layout.indexbarview.section_background_color);
		
		ViewGroup.LayoutParams lp1 = viewHolder.image.getLayoutParams();
		// The 5 dp side margins are set only when new params are made; a row whose image already
		// has params keeps its own margins and gets only the new size.
		if(lp1==null){
			lp1 = new LinearLayout.LayoutParams(layout.indexbarview.iconWidth, layout.indexbarview.iconHeight);	
			((LinearLayout.LayoutParams)lp1).leftMargin = Utils.changeDipToPx(5);
			((LinearLayout.LayoutParams)lp1).rightMargin = Utils.changeDipToPx(5);
		}
		lp1.width = layout.indexbarview.iconWidth;
		lp1.height = layout.indexbarview.iconHeight;
		viewHolder.image.setLayoutParams(lp1);
		if (!layout.indexbarview.isshowicon) {
			viewHolder.image.setVisibility(View.GONE);
		} else {
			if (item.icon != null && item.icon.length() != 0) {
				
				// The default drawable is shown first so that a recycled row never keeps the
				// previous item's icon while this one loads.
				viewHolder.image.setImageDrawable(layout.indexbarview.defaultDrawable);
				if (com.welmerex.gaea.client.html.view.View.isUrlLocal(item.icon)) {
					// localDrawable caches the loaded icon on the model, so later binds skip the
					// file read. If the round conversion throws, it stays null, the image is set
					// to null, and the load runs again on the next bind.
					if (item.localDrawable == null) {
						if (layout.indexbarview.iconround) {
							try {
								Bitmap bmp = FileUtils.getBitmap(item.icon,GaeaMain.context_);
								item.localDrawable = new BitmapDrawable(DrawableUtil.toRoundBitmap(bmp, bmp.getWidth(), bmp.getHeight()));
							} catch (Exception e) {
							} 
						} else {
							item.localDrawable = FileUtils.getDrawable(item.icon,GaeaMain.context_);
						}
					}
					viewHolder.image.setImageDrawable(item.localDrawable);
				}else{
					// A remote icon shows the cached drawable, or after a recorded network error
					// the default (or the error drawable when there is no default). Otherwise it
					// shows the waiting drawable and processNetImage is posted 10 ms later.
					if (item.localDrawable != null) {
						viewHolder.image.setImageDrawable(item.localDrawable);
					} else if (item.isNetImageError) {
						if (layout.indexbarview.defaultDrawable != null) {
							viewHolder.image.setImageDrawable(layout.indexbarview.defaultDrawable);
						} else {
							viewHolder.image.setImageDrawable(layout.indexbarview.errorDrawable);
						}
					}else{
						viewHolder.image.setImageDrawable(layout.indexbarview.waitingDrawable);
						final ViewHolder vh = viewHolder;
                		Utils.openPageHander.postDelayed(new Runnable(){
                			@Override 
							public void run() {
                        	processNetImage(item,vh.image);
						}}, 10);
					}
				}
			}else{
				viewHolder.image.setImageDrawable(layout.indexbarview.defaultDrawable);
			}
		}

		final String sectionText = list.get(position).getSortLetters();
		
		// Finds the first row that has the same sort letters. With the letters A, A, B, rows 0 and
		// 2 show a header and row 1 does not. This holds only if equal letters sit next to each
		// other, and it scans the whole list for each row bound.
		int index = -1;
		for(int i=0; i<getCount();i++){
			String  fontab = list.get(i).getSortLetters();
			if(sectionText.equals(fontab)){
				index=i;
				break;
			}
		}
		 
		if (!layout.indexbarview.isshowsectionheader) {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}else {
			if (position == index) {
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				// When color_ is six characters that match the pattern, "#f7" is put in front of
				// them and the result replaces the section background set above.
				if(color_!=null && color_.matches("([0-f]|[0-F]){6}")){
					int icolor =Color.parseColor("#f7"+color_);
					viewHolder.tvLetter.setBackgroundColor(icolor);
				}
				viewHolder.tvLetter.setText(item.getShowLetters());
			} else {
				viewHolder.tvLetter.setVisibility(View.GONE);
			}
		}
		// While the search box holds text, section headers are hidden whatever the settings above
		// say.
		if(layout.isSearchIng()){
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(item.getName());
		// getPhone must not be null; an empty string hides the second line.
		if (item.getPhone().length()>0) {
			viewHolder.tvTitleTwo.setVisibility(View.VISIBLE);
			viewHolder.tvTitleTwo.setText(item.getPhone());
		} else {
			viewHolder.tvTitleTwo.setVisibility(View.GONE);
		}
		return view;
	}
	
	/**
	 * imageRequest makes this run at most once per item. A cached file is read from IMG_CACHEDIR
	 * under the md5 of the URL with its type removed. A round icon that fails falls back to a
	 * plain drawable. On OutOfMemoryError the item keeps the default drawable and a GC is
	 * requested.
	 */
	private void processNetImage(SortModel item,ImageView imageView){
		if(!item.imageRequest){
			item.imageRequest = true;
			String imgUrl = item.icon;
			boolean isCached = FileUtils.isFileCached(imgUrl, EventObj.IMG_CACHEDIR);
			if(isCached && layout.indexbarview.cached){
				String tmpUrl = FileUtils.removeUrlType(imgUrl);
				String keyurl = Utils.md5(tmpUrl);
				imgUrl = EventObj.IMG_CACHEDIR + keyurl;
				try{
					if (layout.indexbarview.iconround) {
						try{
							Bitmap bmp = FileUtils.getBitmap(imgUrl,GaeaMain.context_);
							item.localDrawable = new BitmapDrawable(DrawableUtil.toRoundBitmap(bmp, bmp.getWidth(), bmp.getHeight()));
						} catch(Exception e){
							item.localDrawable = FileUtils.getDrawable(imgUrl,GaeaMain.context_);
						}
					}else{
						item.localDrawable = FileUtils.getDrawable(imgUrl,GaeaMain.context_);
					}
					imageView.setImageDrawable(item.localDrawable);
				}catch(OutOfMemoryError e){
					item.localDrawable = layout.indexbarview.defaultDrawable;
					System.gc();
				}
			}else{
				// A "directurl:" URL loses its 10-character prefix and goes to
				// DirectConnectManager; in both branches the IndexbarView is registered with
				// CallBackManager first.
				if(imgUrl.startsWith("directurl:")){
					CallBackManager callBackManager = CallBackManager.getInstance();
					callBackManager.put(layout.indexbarview);
					String tempUrl = imgUrl.substring(10);
					DirectConnectManager.Instance_.processDirectUrlReq(tempUrl, layout.indexbarview, imgUrl, layout.indexbarview.getPage(), 107);
				}else{
					String url = imgUrl;
					HtmlPage page = layout.indexbarview.getPage();
					// Builds a background image request for the page that carries the URL, the
					// appid, and the push identifier, channel id and charset when those are
					// non-empty. mark holds the URL. The event is posted through the handler, not
					// sent from here.
					final ConnentURLEvent request = new ConnentURLEvent(page.appid_,
							6);
					request.isPreview_ = false;
					request.isBackGroundReq_ = true;
					request.isNewWindow_ = false;
					request.htmlPage_ = page;
					request.htmlPageUniqueIdentifier_ = request.htmlPage_.uniqueIdentifier_;
					request.ctrlView_ = layout.indexbarview;
					request.isGetImgReq_ = true;
	
					request.srcModule_ = 0;
					request.postParam_.put("url", url);
					request.postParam_.put("appid",
							request.htmlPage_.appid_);
					request.mark = url;
					if ((request.htmlPage_ != null)
							&& (request.htmlPage_.pushidentifier_.length() > 0)) {
						request.postParam_.put("pushidentifier",
								request.htmlPage_.pushidentifier_);
					}
					if ((request.htmlPage_ != null)
							&& (request.htmlPage_.channelid_.length() > 0)) {
						request.postParam_.put("channelid",
								request.htmlPage_.channelid_);
					}
					if (page.charset_.length() > 0) {
						request.postParam_.put("charset", page.charset_);
					}
					CallBackManager callBackManager = CallBackManager
							.getInstance();
					callBackManager.put(layout.indexbarview);
					Utils.openPageHander.post(new Runnable() {
						@Override
						public void run() {
							EventManager.getInstance().postEvent(
									1,
									request, GaeaMain.getContext());
						}
					});
				}
	
			}
		}
	}
	

	/**
	 * Linear search for the first row whose sort letters equal the section; returns -1 when none
	 * matches, and the side bar ignores that result.
	 */
	public int getPositionForSection(String section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr =list.get(i).getSortLetters();
			if (section.equals(sortStr)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Caches the four child views of an inflated row, so rebinding skips findViewById for them.
	 */
	final static class ViewHolder {
		ImageView image;
		TextView tvLetter;
		TextView tvTitle;
		TextView tvTitleTwo;
	}

	/**
	 * Clears the list it holds, which may be the same object the layout keeps as its source list,
	 * then drops it; the adapter must not be bound again after this.
	 */
	public void dispose() {
		list.clear();
		list = null;
	}
}
