/*
 * Shows an in-app keyboard in a PopupWindow over the activity's main screen layout, and types into
 * one EditText by editing its Editable directly instead of going through the system input method.
 * The constructor inflates the layout, picks portrait or landscape key layouts, shuffles the digit
 * keys and wires a three-tab bar. showKeyboard then relabels the return key, places the popup and
 * shrinks the ScreenView after the slide-in animation; dismiss gives the view its full height
 * back. The static Keyboardpop and isSafeKeyboardShow hold the live instance: the constructor sets
 * them and dismiss clears them.
 */
package com.welmerex.gaea.client.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.provider.Settings;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.InputTextView;
import com.welmerex.gaea.client.html.view.ScreenView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.ProcessModeHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 安全键盘
 */
public class KeyboardUtil extends PopupWindow {

	/**
	 * Static handle to the live popup; showKeyboard and hideKeyboard act through it, and dismiss
	 * nulls it, so a hide after dismiss does not dismiss a second time.
	 */
	public static KeyboardUtil Keyboardpop = null;
	/**
	 * Set by the constructor and by showKeyboard, cleared only by dismiss; while it is true, a new
	 * constructor call returns before building anything.
	 */
	public static boolean isSafeKeyboardShow = false;

	private Activity myActivity;
	private Context myContext;
	private KeyboardView keyboardView = null;
	private Keyboard key_english; // 键盘
	private Keyboard symbols; // 数字键盘
	private Keyboard symbols_shift;
	private EditText ed; // 输入框
	private View mMenuView;
	private TextView tv1;
	private TextView tv2;
	private TextView tv;
	RelativeLayout exmobi_keyboard_view_ly;
	/**
	 * True while the number layout is showing; only the -2 key reads and flips it, and the tab bar
	 * switches layouts without touching it.
	 */
	public boolean isnun = false;
	/**
	 * Tracks the case of the letter keys in key_english; changeKey flips it and rewrites labels
	 * and codes to match.
	 */
	public boolean isupper = false;
	/**
	 * Ten entries of the form code#label, filled by intitNums and used as a draw pool by
	 * changeKeyNum.
	 */
	private ArrayList<String> nums_ = new ArrayList<String>();

	String returnkeytype = "";
	/**
	 * Text that setKeyText puts on the key labelled 安全键盘; an empty or null value leaves that label
	 * alone.
	 */
	String keyBoradtext = "";
	
	/**
	 * Stored by showKeyboard; the return key passes control to it when it reports view type 160.
	 */
	ProcessModeHandler callback;

	private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {

		@Override
		public void swipeUp() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			// Every edit works on the EditText's Editable at the selection start, so when a range
			// is selected, insertion lands at its start and the range stays.
			Editable editable = ed.getText();
			int start = ed.getSelectionStart();
			// The popup is hidden first, and only then does an InputTextView callback (view type
			// 160) run its return handling.
			if (primaryCode == -3) { // 回车键
				hideKeyboard();
				if (callback != null && callback.getViewType() == 160) {
					InputTextView inputTextView = (InputTextView) callback;
					inputTextView.handleReturnKey();
				}
			} else if (primaryCode == -5) { // 回退键
				// Removes the one character before the cursor; for example, abc with the cursor at
				// 2 becomes ac with the cursor at 1. At position 0 or on empty text nothing
				// changes.
				if (editable != null && editable.length() > 0) {
					if (start > 0) {
						editable.delete(start - 1, start);
					}
				}
			} else if (primaryCode == -1) { // 大小写切换
				// changeKey rewrites labels and codes in place; setKeyboard is called again so the
				// view redraws the letter layout with the new case.
				changeKey();
				keyboardView.setKeyboard(key_english);
			} else if (primaryCode == -2) { // 数字键盘切换
				if (isnun) {
					isnun = false;
					keyboardView.setKeyboard(key_english);
				} else {
					isnun = true;
					keyboardView.setKeyboard(symbols);
					if (primaryCode == -102) {
						keyboardView.setKeyboard(symbols_shift);
					}
				}
			} else if (primaryCode == 57419) { // 左移动键
				// Moves the cursor one place, held at 0 here and at the text length in the
				// right-arrow branch, so no out-of-range selection is set.
				if (start > 0) {
					ed.setSelection(start - 1);
				}
			} else if (primaryCode == 57421) { // go right arrow
				if (start < ed.length()) {
					ed.setSelection(start + 1);
				}
			}else if (primaryCode == 1) {
				// Codes 1 to 5 insert the fixed three-character strings shown, code 6 empties the
				// whole field and code 7 does nothing.
				editable.insert(start, "600");
			} else if (primaryCode == 2) {
				editable.insert(start, "601");
			} else if (primaryCode == 3) {
				editable.insert(start, "000");
			} else if (primaryCode == 4) {
				editable.insert(start, "002");
			} else if (primaryCode == 5) {
				editable.insert(start, "300");
			} else if (primaryCode == 6) {
				editable.clear();
			} else if (primaryCode == 7) {
			
			}else {
				// Any other code is typed as a character; for example, 97 inserts a, and a
				// shuffled digit key with code 53 inserts 5.
				editable.insert(start, Character.toString((char) primaryCode));
			}
		}
	};
	/**
	 * Sizes handed to ScreenView.onSizeChanged: after the show animation the view gets width w and
	 * height h, which is the screen height minus 248dp, and dismiss passes oldh, the full height.
	 * All four are read once, when the object is built.
	 */
	int w = Global.getGlobal().getScreenWidth();
	int h = Global.getGlobal().getScreenHeight() - Utils.changeDipToPx(248);
	int oldw = Global.getGlobal().getScreenWidth();
	int oldh = Global.getGlobal().getScreenHeight();
	public ScreenView view;
	
	public HtmlPage page_;

	public KeyboardUtil(Activity act, Context cxt, EditText edittext, HtmlPage page) {
		super(act);
		// keyboardView is always still null at this point, so only the static flag decides; when
		// another keyboard is flagged as showing, this instance is left unset.
		if(keyboardView != null || isSafeKeyboardShow){
			return;
		}
		page_ = page;
		isSafeKeyboardShow = true;
		Keyboardpop = this;
		myActivity = act;
		myContext = cxt;
		// Writes 0 to the system setting show_password; dismiss writes 1 back.
		Settings.System.putInt(myContext.getContentResolver(), "show_password", 0);
		LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(R.layout.exmobi_keyboard, null);
		this.setContentView(mMenuView);
		this.setWidth(Global.getGlobal().getScreenWidth());
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Alpha 00 makes the popup background fully transparent.
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#00dbdde2"));
		this.setBackgroundDrawable(dw);

		this.setFocusable(true);
		ed = edittext;
		this.setAnimationStyle(R.style.exmobi_PopupKeybroad);

		// Example of the layout choice: if 231dp is 462px on a screen 700px high, the limit rh is
		// 420, so the land XML layouts load.
		int dip246 =Utils.changeDipToPx(231) ;
		// 键盘高度超过屏幕高度的3/5时使用横屏键盘布局
		int rh=(int) (Global.getGlobal().getScreenHeight() * 3f / 5f);
		if(dip246 >rh){
			key_english = new Keyboard(myContext, R.xml.exmobi_english_land);
			symbols = new Keyboard(myContext, R.xml.exmmobi_number_land);
			symbols_shift= new Keyboard(myContext, R.xml.exmobi_symbols_shift_land);
		} else {
			key_english = new Keyboard(myContext, R.xml.exmobi_english);
			symbols = new Keyboard(myContext, R.xml.exmmobi_number);
			symbols_shift= new Keyboard(myContext, R.xml.exmobi_symbols_shift);
		}
		
		keyboardView = (KeyboardView) mMenuView.findViewById(R.id.exmobi_keyboard_view);
		exmobi_keyboard_view_ly = (RelativeLayout) mMenuView.findViewById(R.id.exmobi_keyboard_view_ly);
		tv = (TextView) mMenuView.findViewById(R.id.exmobi_tv);
		tv1 = (TextView) mMenuView.findViewById(R.id.exmobi_tv1);
		tv2 = (TextView) mMenuView.findViewById(R.id.exmobi_tv2);
		tv2.setTextColor(Color.parseColor("#595959"));
		tv1.setTextColor(Color.parseColor("#0fa6ea"));
		tv.setTextColor(Color.parseColor("#595959"));
		// The pool must be filled before changeKeyNum draws from it; the number keys are shuffled
		// here and again on each tap of tv2.
		intitNums();
		changeKeyNum();
		keyboardView.setKeyboard(key_english);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(listener); // 设置监听
		Log.e("KeyboardUtil====", "KeyboardUtil+++++++++++++");
		// Three tabs: tv2 shows reshuffled numbers, tv1 the letters and tv the shifted symbols.
		// The tapped tab turns #0fa6ea and the other two turn #595959.
		tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv2.setTextColor(Color.parseColor("#0fa6ea"));
				tv1.setTextColor(Color.parseColor("#595959"));
				tv.setTextColor(Color.parseColor("#595959"));
				changeKeyNum();
				keyboardView.setKeyboard(symbols);
			}
		});
		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv2.setTextColor(Color.parseColor("#595959"));
				tv1.setTextColor(Color.parseColor("#0fa6ea"));
				tv.setTextColor(Color.parseColor("#595959"));
				keyboardView.setKeyboard(key_english);
			}
		});
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv2.setTextColor(Color.parseColor("#595959"));
				tv1.setTextColor(Color.parseColor("#595959"));
				tv.setTextColor(Color.parseColor("#0fa6ea"));
				keyboardView.setKeyboard(symbols_shift);
			}
		});

	}
 /* 
 * 初始化10个数字 
 */
private void intitNums(){
	nums_.clear(); 
	// Each entry is a key code, then #, then a label; changeKeyNum splits on #, puts the code in
	// codes[0] and the label on the key, so the default branch of onKey types that label.
	nums_.add("48#0");
	nums_.add("49#1");
	nums_.add("50#2");
	nums_.add("51#3");
	nums_.add("52#4");
	nums_.add("53#5");
	nums_.add("54#6");
	nums_.add("55#7");
	nums_.add("56#8");
	nums_.add("57#9");	 
}
private void setKeyText(){
	// Only a key still labelled 安全键盘 is matched, so after the first relabel, a later call with
	// other text leaves the first text in place.
	if(keyBoradtext!=null && keyBoradtext.length()>0){
		List<Keyboard.Key> keylist = key_english.getKeys();
		for (Keyboard.Key key : keylist) {
			if (key.label != null) {
				if (key.label.toString().equals("安全键盘")) {
					key.label = keyBoradtext;
				} 
			}  
		}
	}
}
	/*
	 * 大小写切换
	 */
	private void changeKey() {
		// Flips the case of each single-letter key: upper case subtracts 32 from the code (a, 97,
		// becomes A, 65) and lower case adds it back. The key with code -1 gets the shift icon for
		// the new state.
		List<Keyboard.Key> keylist = key_english.getKeys();
		if (isupper) {// 大写切换小写
			isupper = false;
			for (Keyboard.Key key : keylist) {
				if (key.label != null) {
					if (isword(key.label.toString())) {
						key.label = key.label.toString().toLowerCase();
						key.codes[0] = key.codes[0] + 32;
					}
				}
				if (key.codes[0] == -1) {
					Drawable kd_shift = myContext.getResources().getDrawable(R.drawable.exmobi_keyboard_shift);
					key.icon = kd_shift;
				}
			}
		} else {
			isupper = true;
			for (Keyboard.Key key : keylist) {
				if (key.label != null) {
					if (isword(key.label.toString())) {
						key.label = key.label.toString().toUpperCase();
						key.codes[0] = key.codes[0] - 32;
					}
				}
				if (key.codes[0] == -1) {
					Drawable kd_shift_c = myContext.getResources().getDrawable(R.drawable.exmobi_keyboard_shift_c);
					key.icon = kd_shift_c;
				}
			}
		}
	}

	/*
	 * 数字重新排序
	 */
	private void changeKeyNum() {
		// Draws from a fresh copy of nums_ on each call. Each digit-labelled key takes a random
		// entry, which is then removed, so the ten digits land on the keys without repeats and
		// each code matches its label.
		List<Keyboard.Key> keylist = symbols.getKeys();
		ArrayList<String> temNum = new ArrayList<String>();
		temNum.addAll(nums_);
		for (Keyboard.Key key : keylist) {
			if (key.label != null) {
				if (isnum(key.label.toString())) {
					int number = new Random().nextInt(temNum.size());
					String[] text = temNum.get(number).split("#");
					key.label = text[1];
					key.codes[0] = Utils.parseToInt(text[0],0);
					temNum.remove(number);
				}
			}
		}
	}
	/**
	 * 动态设置actionkey 搜索 发送 下一步 前往
	 * @param retType
	 */
	private void setActionKey(String retType){
		// Only the key with code -3 changes; a retType other than go, search, next or send keeps
		// the current label.
		List<Keyboard.Key> keylist = key_english.getKeys();
		for (Keyboard.Key key : keylist) {
				if(key.codes[0]==-3){
					if(retType.equals("go")){
						key.label="前往";
					}
					if(retType.equals("search")){
						key.label="搜索";
					}
					if(retType.equals("next")){
						key.label="下一步";
					}
					if(retType.equals("send")){
						key.label="发送";
					}
				}
			}
	}

	/**
	 * Must follow the constructor; it stores the view and callback that onKey, the animation
	 * listener and dismiss use later, so dismiss relies on this call having run.
	 */
	public void showKeyboard(ScreenView view,String returnkeytype,String keyBoradtext,ProcessModeHandler callback) {
		isSafeKeyboardShow = true;
		this.view = view;
		this.returnkeytype = returnkeytype;
		this.keyBoradtext = keyBoradtext;
		this.callback = callback;
		setActionKey(returnkeytype);
		setKeyText();
		// yoff puts the popup top 231dp above the screen bottom. In the landscape case the top
		// sits 199dp above the bottom instead, and h becomes the screen height minus 216dp.
		int yoff = Global.getGlobal().getScreenHeight()- Utils.changeDipToPx(231);
		// 键盘高度超过屏幕高度的3/5时使用横屏键盘布局
		int dip246 =Utils.changeDipToPx(231);
		int rh=(int) (Global.getGlobal().getScreenHeight() * 3f / 5f);
		if(dip246>rh){
			yoff=Global.getGlobal().getScreenHeight()- Utils.changeDipToPx(199);
			h = Global.getGlobal().getScreenHeight() - Utils.changeDipToPx(216);
		}
		
		// The ScreenView is resized only when the slide-in ends, so the page shrinks after the
		// keyboard is already on screen.
		final Animation animation = AnimationUtils.loadAnimation(GaeaMain.getContext(), R.anim.exmobi_push_bottom_in);
		Keyboardpop.showAtLocation((View) myActivity.findViewById(R.id.exmobi_main_screenlayout),Gravity.TOP | Gravity.LEFT, 0, yoff);
		Keyboardpop.getContentView().setAnimation(animation);
		
		//添加动画事件监听
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				KeyboardUtil.this.view.onSizeChanged(w, h, oldw,oldh);
				
			}
		});
		}

	/**
	 * 隐藏安全键盘
	 */
	public void hideKeyboard() {
		// dismiss also nulls Keyboardpop; keyboardView is then made invisible as well.
		if (Keyboardpop != null) {
			Keyboardpop.dismiss();
		}
		if (keyboardView != null) {
			int visibility = keyboardView.getVisibility();
			if (visibility == View.VISIBLE) {
				keyboardView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * True when str is a substring of the lowercase alphabet, so any single letter passes in
	 * either case, as do an empty label and runs in alphabet order such as ab; digits and 安全键盘
	 * fail.
	 */
	private boolean isword(String str) {
		String wordstr = "abcdefghijklmnopqrstuvwxyz";
		if (wordstr.indexOf(str.toLowerCase()) > -1) {
			return true;
		}
		return false;
	}

	/**
	 * Same substring test against 1234567890; for example, 5 is found at index 4, so it passes.
	 */
	private boolean isnum(String str) {
		String wordstr = "1234567890";
		if (wordstr.indexOf(str.toLowerCase()) > -1) {
			return true;
		}
		return false;
	}
	
	
	@Override
	public void dismiss() {
		// Undoes the constructor's side effects before the window closes: show_password goes back
		// to 1, the static flags are cleared, and the ScreenView gets height oldh, the full screen
		// height.
		Settings.System.putInt(myContext.getContentResolver(), "show_password", 1);
		isSafeKeyboardShow = false;
		Keyboardpop = null;
		view.onSizeChanged(w, oldh, oldw, h);
		super.dismiss();
	}
}
