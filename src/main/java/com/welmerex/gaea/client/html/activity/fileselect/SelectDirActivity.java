package com.welmerex.gaea.client.html.activity.fileselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.activity.NewDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Picks the folder a downloaded file ("sourcefile") is saved to. It starts in the file's folder;
 * ".." and the sub folders open, one button makes a new folder here (NewDialog, under
 * currentPath), the other returns currentPath as RESULT_OK in "filename".
 */
public class SelectDirActivity extends Activity implements NewDialog.PriorityListener {

	/** The folder shown now. */
	public static String currentPath = "";

	private final ArrayList<File> entries = new ArrayList<File>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button newFolder = new Button(this);
		newFolder.setText(R.string.exmobi_newdirectory);
		newFolder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new NewDialog(SelectDirActivity.this, SelectDirActivity.this);
			}
		});
		Button choose = new Button(this);
		choose.setText(R.string.exmobi_ok);
		choose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent result = new Intent();
				result.putExtra("filename", currentPath);
				setResult(RESULT_OK, result);
				finish();
			}
		});
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				show(entries.get(position));
			}
		});
		layout.addView(newFolder);
		layout.addView(choose);
		layout.addView(list);
		setContentView(layout);
		String source = getIntent().getStringExtra("sourcefile");
		File start = source == null ? null : new File(source).getParentFile();
		show(start != null && start.isDirectory() ? start : getFilesDir());
	}

	private void show(File dir) {
		currentPath = dir.getAbsolutePath();
		entries.clear();
		adapter.clear();
		if (dir.getParentFile() != null) {
			entries.add(dir.getParentFile());
			adapter.add("..");
		}
		File[] files = dir.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File f : files) {
				if (f.isDirectory()) {
					entries.add(f);
					adapter.add(f.getName() + "/");
				}
			}
		}
		setTitle(currentPath);
	}

	/** A folder was made: list the current folder again. */
	public void refreshPriorityUI() {
		show(new File(currentPath));
	}
}
