package com.welmerex.gaea.client.html.activity.fileselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Picks a file. It lists the folder given as "filepath": ".." first, then the sub folders, then
 * the files whose names end with one of the "filter" extensions (separated by ; , or |, with or
 * without "*."; an empty filter shows all). A folder opens; a file is returned as RESULT_OK with
 * its name ("fileName") and full path ("path").
 */
public class SelectFileActivity extends Activity {

	private File current;
	private String[] extensions;
	private final ArrayList<File> entries = new ArrayList<File>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("filepath");
		String filter = getIntent().getStringExtra("filter");
		extensions = filter == null || filter.trim().length() == 0 ? new String[0]
				: filter.toLowerCase().replace("*", "").split("[;,|]");
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File f = entries.get(position);
				if (f.isDirectory()) {
					show(f);
				} else {
					Intent result = new Intent();
					result.putExtra("fileName", f.getName());
					result.putExtra("path", f.getAbsolutePath());
					setResult(RESULT_OK, result);
					finish();
				}
			}
		});
		setContentView(list);
		File start = path == null ? null : new File(path);
		show(start != null && start.isDirectory() ? start : getFilesDir());
	}

	private void show(File dir) {
		current = dir;
		entries.clear();
		adapter.clear();
		if (dir.getParentFile() != null) {
			entries.add(dir.getParentFile());
			adapter.add("..");
		}
		File[] files = dir.listFiles();
		if (files == null) {
			files = new File[0];
		}
		Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				entries.add(f);
				adapter.add(f.getName() + "/");
			}
		}
		for (File f : files) {
			if (f.isFile() && accepts(f.getName())) {
				entries.add(f);
				adapter.add(f.getName());
			}
		}
		setTitle(current.getAbsolutePath());
	}

	private boolean accepts(String name) {
		if (extensions.length == 0) {
			return true;
		}
		String lower = name.toLowerCase();
		for (String ext : extensions) {
			String e = ext.trim();
			if (e.length() > 0 && lower.endsWith(e.startsWith(".") ? e : "." + e)) {
				return true;
			}
		}
		return false;
	}
}
