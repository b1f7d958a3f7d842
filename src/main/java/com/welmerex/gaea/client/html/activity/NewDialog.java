/*
 * Dialog for naming a new folder. The constructor inflates a name field with OK and cancel buttons
 * into a separately built AlertDialog and shows it at once. OK creates a folder with the trimmed
 * name under SelectDirActivity.currentPath, dismisses the dialog and calls the listener's
 * refreshPriorityUI so the caller can update; cancel only dismisses.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.activity.fileselect.SelectDirActivity;
import com.welmerex.gaea.client.util.FileUtils;

public class NewDialog extends AlertDialog{

	private EditText editText;
	private Button buttonSure;
	private Button buttonCancel;
	/**
	 * The dialog that is actually displayed; the constructor shows this one, not the NewDialog
	 * itself.
	 */
	private android.app.AlertDialog alertDialog;
	private android.app.AlertDialog.Builder bulider;
	String pathFile;
	private PriorityListener listener;
	public NewDialog(Context context, PriorityListener listener) {
		super(context);
		this.listener =listener;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.exmobi_newdirectory_dialog,null);
		editText = (EditText)view.findViewById(R.id.edit_directory);
		
		buttonCancel = (Button) view.findViewById(R.id.edit_cancel);
		// setOnClickListener just below makes the button clickable again, so it still responds to
		// taps.
		buttonCancel.setClickable(false);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		buttonSure = (Button) view.findViewById(R.id.edit_sure);
		buttonSure.setClickable(false);
		buttonSure.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String fileName = editText.getText().toString().trim();
				// The new folder goes under the directory last set in
				// SelectDirActivity.currentPath, joined with a slash.
				String sDir = SelectDirActivity.currentPath + "/"
						+ fileName;
				
				FileUtils.createFileFolder(sDir);
				alertDialog.dismiss();
				listener.refreshPriorityUI();
			
			}
		});	
		
	
		bulider = new android.app.AlertDialog.Builder(context);
		alertDialog = bulider.create();		
		// With top-center gravity, lp.y is an offset from the top edge and lp.x of 0 keeps the
		// dialog centered; width and height are raw pixels.
		alertDialog.getWindow().setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL	);
		WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
		
		lp.x = 0; // 新位置X坐标
		lp.y = 200; // 新位置Y坐标
		lp.width = 250; // 宽度
		lp.height = 150; // 高度
		
		alertDialog.getWindow().setAttributes(lp); 
		alertDialog.setView(view,0,0,0,0);
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);	
	}
	public void hideKeyBoader(){
		//隐藏键盘
		InputMethodManager imm =(InputMethodManager)GaeaMain.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	       // getCurrentFocus refers to the NewDialog's own window, not the inner alertDialog;
	       // nothing happens when that window has no focused view. Flag 2 is
	       // InputMethodManager.HIDE_NOT_ALWAYS.
	       if(imm.isActive() && getCurrentFocus() != null){
	           imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
	       }
	}
	/**
	 * Callback run after the OK button has created the folder and closed the dialog.
	 */
	public interface PriorityListener{

    	 public void refreshPriorityUI();
    }

}
