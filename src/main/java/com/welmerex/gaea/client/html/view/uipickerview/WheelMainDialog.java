/*
 * Shows a modal picker of scrolling wheel columns (the code handles one to three) and reports the
 * chosen items to a script callback. The constructor pulls lists and colours from Config, builds
 * one WheelView per column, and wires change listeners. In "normal" mode each column is
 * independent. In "union" mode the lower columns are rebuilt from the selection above them. The
 * confirm button reads the wheel positions and sends a JSON result through page.js_; cancel sends
 * only a code. Both then clear the static callback and page and dismiss the dialog.
 */
package com.welmerex.gaea.client.html.view.uipickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.uipickerview.adapter.ArrayWheelAdapter;
import com.welmerex.gaea.client.html.view.uipickerview.listener.OnWheelChangedListener;
import com.welmerex.gaea.client.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

/**
 * Although this extends Dialog, the inflated view goes into a separate wheelDialog built at the
 * end of the constructor; show() and both buttons act on that inner dialog.
 */
public class WheelMainDialog extends Dialog {

	private ArrayList<String[]> arrayNormal = null;// 二级三级的
    private ArrayList<String> arrayParent = null;// 父及地址
    /**
     * Entry k holds the second-column list shown when parent k is selected.
     */
    private ArrayList<String[]> arrayChild = null;// 子级地址
    /**
     * Indexed as get(parent).get(child) to give the third-column list, so it needs one inner list
     * per parent and one array per child.
     */
    private ArrayList<ArrayList<String[]>> arrayChildTwo = null;// 子子级地址
    /**
     * These hold the arrays each wheel currently displays; getIndex and showDate turn wheel
     * positions back into names through them, so they must be replaced whenever a wheel's adapter
     * is.
     */
    private String[] firstArrayString = null;//列表1
	private String[] secondArrayString = null;//列表2
	private String[] thirdArrayString = null;//列表3
	/**
	 * Scratch output of setNormalCurrentArray and setUnionCurrentArray, read right after each call
	 * to build that column's adapter.
	 */
	private String[] currentArray;
    private WheelView[] wv;
    private Context context;
	View dialogView;
	/**
	 * Static, so it is shared by every instance: each constructor overwrites it, and the click
	 * handlers read it at click time.
	 */
	private static int col;//列数
	private String type;
	private int valueColor;
	private int itemColor;
	private String first=null;
	private String second=null;
	private String third=null;
	private String dateStr;
	private int firstIndex=0;
	private int secondIndex=0;
	private int thirdIndex=0;
	
	private LinearLayout wheelLayout;
	private LinearLayout titleLayout;
	private RelativeLayout allLayout;
	//点击事件
	private TextView textViewSure;
	private TextView textViewOver;
	//参数
	public static Function setCallback;
	private Dialog wheelDialog;
	public static HtmlPage page;
	/**
	 * Starting positions for union mode; setUnionCurrentArray reads the first two to choose the
	 * child lists, so they must be set before later columns are built.
	 */
	private int unionFirstIndex = 0;
	private int unionSecondIndex = 0;
	private int unionThirdIndex = 0;
	
    //拿到初始化数据，初始化视图，初始化窗体 
	public WheelMainDialog(Context cx, int theme,Config config) //config传数据 
	{
		super(cx,theme);
		this.context=cx;
		//获取数据
		arrayChild = config.mArrayChildC;
		arrayChildTwo = config.mArrayChildTwoC;
		arrayParent = config.mArrayParentC;
		arrayNormal = config.mArrayC;
		//初始化视图
		dialogView = LayoutInflater.from(context).inflate(R.layout.exmobi_dialog_wheel_view,null);
		textViewSure = (TextView)dialogView.findViewById(R.id.yes_view);
		textViewOver = (TextView)dialogView.findViewById(R.id.no_view);
		wheelLayout = (LinearLayout)dialogView.findViewById(R.id.wheel_layout);
		titleLayout = (LinearLayout)dialogView.findViewById(R.id.title_layout);
		allLayout = (RelativeLayout)dialogView.findViewById(R.id.back_over);
		//设置title字号
		textViewSure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		textViewOver.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		//设置颜色
		initViewColor(config);
		col = config.col;
		type = config.type;
		wv = new WheelView[col];
		// Listeners are attached only after every wheel has its adapter and start position.
		if("normal".equals(type)){
			initNormalWeel(config);
			setNormalChangeListener();
		}
		//联动
		if("union".equals(type)){
			initFiledWeel(config);
			setUnionChangeListener();
		}

				//初始化按钮
				textViewSure.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						 // Refreshes the names and indexes from the current wheel positions, so
						 // the result reflects the wheels at click time rather than the last
						 // change event.
						 getIndex();
				         JSONObject data = new JSONObject();
						if (this == null) {
							try {
								data.put("code", -1);
							} catch (JSONException e2) {
								Log.e(e2.getMessage());
							}
						} else {
							try {
								data.put("code", 0); 
							} catch (JSONException e2) {
								Log.e(e2.getMessage());
							}
							// The value array gets one {name, index} entry per column; with col 2
							// it becomes
							// [{name:first,index:firstIndex},{name:second,index:secondIndex}].
							JSONObject jsonFirst = new JSONObject(); 
							JSONArray jsonArray = new JSONArray();
							try {
								jsonFirst.put("name", first);
								jsonFirst.put("index", firstIndex);
							} catch (JSONException e2) {
								Log.e(e2.getMessage());
							}
							try {
								jsonArray.put(0, jsonFirst);
							} catch (JSONException e1) {
								Log.e(e1.getMessage());
							}
							if (col >= 2) {
								JSONObject jsonSecond = new JSONObject();
								try {
									jsonSecond.put("name", second);
									jsonSecond.put("index", secondIndex);
								} catch (JSONException e2) {
									Log.e(e2.getMessage());
								}
								try {
									jsonArray.put(1, jsonSecond);
								} catch (JSONException e1) {
									Log.e(e1.getMessage());
								}
							}
							if (col == 3) {
								JSONObject jsonThird = new JSONObject();
								try {
									jsonThird.put("name", third);
									jsonThird.put("index", thirdIndex);
								} catch (JSONException e2) {
									Log.e(e2.getMessage());
								}
								try {
									jsonArray.put(2, jsonThird);
								} catch (JSONException e1) {
									Log.e(e1.getMessage());
								}
							}
							try {
								data.put("value", jsonArray);
							} catch (JSONException e) {
								Log.e(e.getMessage());
							}

						// The script function is called only when the callback, page and its
						// script engine all exist; otherwise the result is dropped.
						if (setCallback != null && page!= null && page.js_ != null) {
							NativeJson object = new NativeJson(data.toString());
							page.js_.callJSFunction(setCallback, new Object[]{object});
							WheelMainDialog.setCallback = null;
							page = null;
							WheelMainDialog.setCallback = null;
						}
					}
				 // The dialog closes whether or not a callback ran.
				 wheelDialog.dismiss();
					}
				
				});
				textViewOver.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Cancel reports only code -1, with no value array.
						JSONObject data = new JSONObject();
						try {
							data.put("code", -1);
						} catch (JSONException e2) {
							Log.e(e2.getMessage());
						}
				         if (setCallback != null && page!= null && page.js_ != null) {
							NativeJson object = new NativeJson(data.toString());
							page.js_.callJSFunction(setCallback, new Object[]{object});
							WheelMainDialog.setCallback = null;
							page = null;
							WheelMainDialog.setCallback = null;
						}
				         wheelDialog.dismiss();
					}
				});
	
		//初始化窗体
		wheelDialog = new Dialog(context, theme);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		wheelDialog.setContentView(dialogView, params);
	}
	
	private void initViewColor(Config config){
		// Opacity is a fraction scaled to an alpha byte, so 0.5 gives (int)127.5 = 127.
		// Color.parseColor throws on malformed colour strings.
		allLayout.setBackgroundDrawable(new ColorDrawable(Color.parseColor(config.overlayBgColor)));
		allLayout.getBackground().setAlpha((int)(config.overlayOpacity * 255));
		titleLayout.setBackgroundColor(Color.parseColor(config.titleBgColor));
		textViewOver.setTextColor(Color.parseColor(config.titleColor));
		textViewSure.setTextColor(Color.parseColor(config.titleColor));
		// Every adapter later reads valueColor, which is why this runs before the wheels are
		// built.
		valueColor = Color.parseColor(config.valueColor);
	}
	
	/**
	 * Each column shows seven rows, does not wrap around, and starts on the configured initial
	 * value.
	 */
	private void initNormalWeel(Config config){
		for (int i = 0; i < col; i++) {
			wv[i] = null;
			wv[i] = new WheelView(context);
			wv[i].setVisibleItems(7);
			wv[i].isCyclic = false;
			wv[i].setWheelBackground(Color.parseColor(config.WeelBgColor));
			setNormalCurrentArray(i);
			ArrayWheelAdapter<String> arrayAdapter = new ArrayWheelAdapter<String>(context,currentArray);
			arrayAdapter.setTextColor(valueColor);
			// The start index is looked up through the adapter before the adapter is attached to
			// the wheel.
			int index = setNormalInitStringIndex(i,arrayAdapter,config);
			wv[i].setViewAdapter(arrayAdapter);
			wv[i].setCurrentItem(index);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
			// With weight 1 on each column, the wheels split the leftover width equally.
			params.weight = 1;
			wheelLayout.addView(wv[i], params);
		}
	}
	
	/**
	 * Requires arrayNormal to contain at least col arrays, one per column in order.
	 */
	private void setNormalCurrentArray(int i){
		switch(i){
		case 0:
			firstArrayString = arrayNormal.get(0);
			currentArray = firstArrayString;
			break;
		case 1:
			secondArrayString = arrayNormal.get(1);
			currentArray = secondArrayString;
			break;
		case 2:
			thirdArrayString = arrayNormal.get(2);
			currentArray = thirdArrayString;
			break;
		}
	}
	
	/**
	 * Maps a column number to its configured initial value; union setup reuses it for the same
	 * lookup.
	 */
	private int setNormalInitStringIndex(int i,ArrayWheelAdapter<String> arrayAdapter,Config config){
		int index = 0;
		switch(i){
		case 0:
			index = arrayAdapter.getIndex(config.initfirst);
			break;
		case 1 :
			index = arrayAdapter.getIndex(config.initSecond);
			break;
		case 2 :
			index = arrayAdapter.getIndex(config.initThird);
			break;
		}
		return index;
	}
	
	/**
	 * Any wheel movement recomputes all selected names through showDate.
	 */
	private void setNormalChangeListener(){
		for(int i=0; i<col; i++)
		{
			wv[i].addChangingListener(new OnWheelChangedListener() {
				
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					showDate();
				}
			});
		}	
	}
	
	private void setUnionChangeListener(){
		if(col == 3)
		{
			// Moving the parent replaces both lower lists and resets both wheels to item 0. The
			// adapters are swapped before setCurrentItem(0), so index 0 refers to the new lists;
			// selecting parent 2 shows arrayChild.get(2) and arrayChildTwo.get(2).get(0).
			wv[0].addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					secondArrayString = arrayChild.get(newValue);
					ArrayWheelAdapter<String> arrayAdapter = new ArrayWheelAdapter<String>(context,secondArrayString);
					arrayAdapter.setTextColor(valueColor);
					wv[1].setViewAdapter(arrayAdapter);

					thirdArrayString = arrayChildTwo.get(newValue).get(0);
					ArrayWheelAdapter<String> arrayAdapterChild = new ArrayWheelAdapter<String>(context,thirdArrayString);
					arrayAdapterChild.setTextColor(valueColor);
					wv[2].setViewAdapter(arrayAdapterChild);
					wv[1].setCurrentItem(0);
					wv[2].setCurrentItem(0);
				}
			});

			wv[1].addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// Combines the parent's current position with the new child index; parent 2
					// and child 4 show arrayChildTwo.get(2).get(4).
					thirdArrayString = arrayChildTwo.get(wv[0].getCurrentItem()).get(newValue);
					ArrayWheelAdapter<String> arrayAdapterChild = new ArrayWheelAdapter<String>(context,thirdArrayString);
					arrayAdapterChild.setTextColor(valueColor);
					wv[2].setViewAdapter(arrayAdapterChild);
					wv[2].setCurrentItem(0);
				}
			});
			
			// The last column has no dependents, so its listener does nothing.
			wv[2].addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					;
				}
			});
		}
		else{
			// Two-column union only relinks the second column to the parent.
			if (col == 2)
			{
				wv[0].addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,int newValue) {
						secondArrayString = arrayChild.get(newValue);
						ArrayWheelAdapter<String> arrayAdapter = new ArrayWheelAdapter<String>(context,secondArrayString);
						arrayAdapter.setTextColor(valueColor);
						wv[1].setViewAdapter(arrayAdapter);
						wv[1].setCurrentItem(0);
					}
				});

				wv[1].addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						;
					}
				});
			}
		}
	}
	
	/**
	 * Columns must be built in order: iteration 0 sets unionFirstIndex and iteration 1 sets
	 * unionSecondIndex before setUnionCurrentArray uses them for the following columns.
	 */
	private void initFiledWeel(Config config){
        for(int i = 0; i < col; i++)
        {
        	wv[i] = null;
        	wv[i] = new WheelView(context);
			wv[i].setVisibleItems(7);
			wv[i].setCyclic(false);
		 	wv[i].setWheelBackground(Color.parseColor(config.WeelBgColor));
		 	setUnionCurrentArray(i);
		 	ArrayWheelAdapter<String> arrayAdapter  = new ArrayWheelAdapter<String>(context,currentArray);
		 	arrayAdapter.setTextColor(valueColor);
		 	// The three branches run the same steps but store the start index in a different
		 	// field.
		 	if(i == 0)
		 	{
		 		unionFirstIndex = setNormalInitStringIndex(i, arrayAdapter,config);
		 		wv[i].setViewAdapter(arrayAdapter);
		 		wv[i].setCurrentItem(unionFirstIndex);
		 	}
		 	if(i == 1)
		 	{
		 		unionSecondIndex = setNormalInitStringIndex(i, arrayAdapter,config);
		 		wv[i].setViewAdapter(arrayAdapter);
		 		wv[i].setCurrentItem(unionSecondIndex);
		 	}
		 	if(i == 2)
		 	{
		 		unionThirdIndex = setNormalInitStringIndex(i, arrayAdapter,config);
		 		wv[i].setViewAdapter(arrayAdapter);
		 		wv[i].setCurrentItem(unionThirdIndex);
		 	}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 1;
			wheelLayout.addView(wv[i], params);	
        }
	}
	
	private void setUnionCurrentArray(int i){
		switch(i){
		case 0:
			// Copies the parent list into an array so the adapter and getIndex can index it like
			// the other columns.
			firstArrayString = arrayParent.toArray(new String[0]);
			currentArray = firstArrayString;
			break;
		case 1:
			// Uses the parent start position chosen in iteration 0; for example, initfirst at
			// position 3 gives arrayChild.get(3).
			secondArrayString = arrayChild.get(unionFirstIndex);
			currentArray = secondArrayString;
			break;
		case 2:
			thirdArrayString = arrayChildTwo.get(unionFirstIndex).get(unionSecondIndex);
			currentArray = thirdArrayString;
			break;
		}
	}
	
	/**
	 * Reads one name per column from the arrays currently displayed; used only by normal mode's
	 * listeners.
	 */
	void showDate()
	 {
	  if(col == 1)
	  {
		  createDate(firstArrayString[wv[0].getCurrentItem()], null, null);
	  }
	  if(col == 2)
	  {
		  createDate(firstArrayString[wv[0].getCurrentItem()], secondArrayString[wv[1].getCurrentItem()], null);
	  }
	  if(col == 3)
	  {
		  createDate(firstArrayString[wv[0].getCurrentItem()], secondArrayString[wv[1].getCurrentItem()], thirdArrayString[wv[2].getCurrentItem()]);
	  }

	 }
	
	/**
	 * A null month or day marks fewer columns; ("2020","05","12") sets all three names and dateStr
	 * "20200512".
	 */
	void createDate(String year, String month, String day) {
		if (month == null) {
			this.first = year;
			this.dateStr = year;
		} else if (day == null) {
			this.first = year;
			this.second = month;
			this.dateStr = year + month;
		} else {
			this.first = year;
			this.second = month;
			this.third = day;
			this.dateStr = year + month + day;
		}
	}
	
	 @Override
	 public void show()
	 {
		 // Shows the inner dialog that holds the content instead of this Dialog itself.
		 wheelDialog.show();
	 }
	 
	 /**
	  * Stores each column's position and the name at that position in the displayed array; columns
	  * beyond col keep their previous values.
	  */
	 private void getIndex(){
		 switch(col){
		 case 1:
			 first = firstArrayString [wv[0].getCurrentItem()];
			 firstIndex = wv[0].getCurrentItem();
			 break;
		 case 2:
			 first = firstArrayString [wv[0].getCurrentItem()];
			 second = secondArrayString [wv[1].getCurrentItem()];
			 firstIndex = wv[0].getCurrentItem();
			 secondIndex = wv[1].getCurrentItem();
			 break;
		 case 3:
			 first = firstArrayString [wv[0].getCurrentItem()];
			 second = secondArrayString [wv[1].getCurrentItem()];
			 third = thirdArrayString [wv[2].getCurrentItem()];
			 firstIndex = wv[0].getCurrentItem();
			 secondIndex = wv[1].getCurrentItem();
			 thirdIndex = wv[2].getCurrentItem();
			 break;
		 }
	 }
	
}
