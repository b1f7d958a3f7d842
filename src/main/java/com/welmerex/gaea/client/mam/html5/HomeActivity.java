/*
 * Lets the user pick files from several storage roots and returns their absolute paths to the
 * activity that started it. Each tile opens FolderActivity at a different root, passing the same
 * request code this screen was started with. Selections live in the static SelectedFiles holder,
 * which is shared with the folder screens: it is reset to an empty map on create and set to null
 * on every exit. When a folder screen returns RESULT_OK, the selected paths are sent back as a
 * JSON array string under the caller's result key.
 */
package com.welmerex.gaea.client.mam.html5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Request code received from the caller; it is used to start FolderActivity and to accept only
	 * matching results in onActivityResult.
	 */
	private int REQUEST;
	/**
	 * Extra key under which the JSON path list is returned to the caller.
	 */
	private String resultTag;
	private HomeActivity instance = this ;
	
	private RelativeLayout rlMy;
	private RelativeLayout rlMM;
	private RelativeLayout rlBig;
	private RelativeLayout rlSD;
	
	/**
	 * Storage roots from SDCardScanner; index 0 backs the "big" tile and index 1 the "sd" tile.
	 */
	private List<String> externalPaths;
	
	/**
	 * The context is cast to Activity, so callers must pass one; REQUEST is sent both as an extra
	 * and as the request code, so the caller receives the result under that code.
	 */
	public static void actionStart(Context context, int REQUEST, String resultTag) {

		Intent intent = new Intent(context, HomeActivity.class);
		intent.putExtra("request", REQUEST);
		intent.putExtra("result", resultTag);
		((Activity) context).startActivityForResult(intent, REQUEST);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(Utils.getString(R.string.exmobi_mam_html5_fileutils_allfiles));
		
		// Falls back to 0 when the extra is absent; resultTag is null in that case.
		this.REQUEST = getIntent().getIntExtra("request", 0);
		this.resultTag = getIntent().getStringExtra("result");

		externalPaths = SDCardScanner.getExtSDCardPaths();
		
		// Starts each session with an empty shared selection so paths picked earlier are not
		// returned again.
		SelectedFiles.files = new HashMap<>();
		SelectedFiles.totalFileSize = 0L;
		
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.exmobi_mam_html5_file_home);
	}

	@Override
	public void findAllButton() {
		super.findAllButton();
		
		showRightTxt(Utils.getString(R.string.exmobi_mam_html5_fileutils_cancle));
		showLeftBtnLayout();
		
		rlMy = (RelativeLayout)findViewById(R.id.exmobi_mam_html5_rl_mobark_file_home_my);
		rlMM = (RelativeLayout)findViewById(R.id.exmobi_mam_html5_rl_mobark_file_home_mm);
		rlBig = (RelativeLayout)findViewById(R.id.exmobi_mam_html5_rl_mobark_file_home_big);
		rlSD = (RelativeLayout)findViewById(R.id.exmobi_mam_html5_rl_mobark_file_home_sd);
	
	}

	@Override
	public void initHandler(Message msg) {
		
	}

	@Override
	public void initButtonCallBack() {
		super.initButtonCallBack();
		
		mobark_righttitle.setOnClickListener(this);
		
		rlMy.setOnClickListener(this);
		rlMM.setOnClickListener(this);
		rlBig.setOnClickListener(this);
		rlSD.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.exmobi_mam_html5_righttitle) {

			onBackPressed();
			
		} else if (v.getId() == R.id.exmobi_mam_html5_rl_mobark_file_home_my) {
			
			// Opens the app's own file folder.
			FolderActivity.actionStart(instance, Global.getFileRootPath(), REQUEST);
			
		} else if (v.getId() == R.id.exmobi_mam_html5_rl_mobark_file_home_mm) {
			
			// Browses from the parent of Environment's system root directory.
			FolderActivity.actionStart(instance, Environment.getRootDirectory().getParent(), REQUEST);
			
		} else if (v.getId() == R.id.exmobi_mam_html5_rl_mobark_file_home_big) {

			// Needs at least one scanned path; with a null or empty list a toast is shown instead.
			if (externalPaths != null && externalPaths.size() > 0) {
				FolderActivity.actionStart(instance, externalPaths.get(0), REQUEST);
			} else {
				Toast.makeText(instance, Utils.getString(R.string.exmobi_mam_html5_fileutils_bigsdkcannotuse), Toast.LENGTH_SHORT).show();
			}
			
		} else if (v.getId() == R.id.exmobi_mam_html5_rl_mobark_file_home_sd) {
			
			// Needs at least two paths; for example with a single path (size 1) the toast is
			// shown.
			if (externalPaths != null && externalPaths.size() > 1) {
				FolderActivity.actionStart(instance, externalPaths.get(1), REQUEST);
			} else {
				Toast.makeText(instance, Utils.getString(R.string.exmobi_mam_html5_fileutils_sdkcannotuse), Toast.LENGTH_SHORT).show();
			}
			
		}		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with another code or a cancel are ignored, so this screen stays open for another
		// pick.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST) {
			
			// For example, two selected files give ["/x/a.txt","/x/b.jpg"]; the order follows
			// HashMap iteration, not the order of selection.
			JSONArray array = new JSONArray();
			
			for (File file : SelectedFiles.files.values()) {
				
				array.put(file.getAbsolutePath());
			}
			
			Intent intent = new Intent();
			intent.putExtra(resultTag, array.toString());		
			this.setResult(Activity.RESULT_OK, intent);
	       
			// Runs after the result intent is built, since the loop above reads the same shared
			// map.
			clearSelectedFiles();
			
	        finish();

		}
	}


	private void clearSelectedFiles() {
		
		SelectedFiles.files = null;
		SelectedFiles.totalFileSize = 0L;
	}
	
	
	
	@Override
	public void onBackPressed() {

		Intent intent = new Intent();

		this.setResult(Activity.RESULT_CANCELED, intent);

		clearSelectedFiles();

		finish();
	}
}
