package com.welmerex.gaea.client.mam.html5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One folder of the file picker: its folders first, then its files (FileComparator). A tapped
 * folder opens in a new screen; a tapped file is added to or removed from SelectedFiles. "OK"
 * ends the picking with RESULT_OK, which each screen passes back to the one that opened it.
 */
public class FolderActivity extends Activity {
	private static final String EXTRA_PATH = "path";
	private static final String EXTRA_REQUEST = "request";

	private int request;
	private final List<File> entries = new ArrayList<File>();
	private ListView list;

	public static void actionStart(Activity activity, String path, int request) {
		Intent intent = new Intent(activity, FolderActivity.class);
		intent.putExtra(EXTRA_PATH, path);
		intent.putExtra(EXTRA_REQUEST, request);
		activity.startActivityForResult(intent, request);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		request = getIntent().getIntExtra(EXTRA_REQUEST, 0);
		File folder = new File(getIntent().getStringExtra(EXTRA_PATH));

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(folder.getAbsolutePath());
		list = new ListView(this);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		Button ok = new Button(this);
		ok.setText(android.R.string.ok);
		root.addView(title);
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(ok);
		setContentView(root);

		File[] files = folder.listFiles();
		if (files != null) {
			Arrays.sort(files, new FileComparator());
			entries.addAll(Arrays.asList(files));
		}
		List<String> names = new ArrayList<String>();
		for (File f : entries) {
			names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
		}
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		for (int i = 0; i < entries.size(); i++) {
			if (SelectedFiles.files != null && SelectedFiles.files.containsKey(entries.get(i).getAbsolutePath())) {
				list.setItemChecked(i, true);
			}
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onEntry(position);
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
	}

	void onEntry(int position) {
		File file = entries.get(position);
		if (file.isDirectory()) {
			list.setItemChecked(position, false);
			actionStart(this, file.getAbsolutePath(), request);
			return;
		}
		if (SelectedFiles.files == null) {
			SelectedFiles.files = new java.util.HashMap<String, File>();
		}
		String key = file.getAbsolutePath();
		if (SelectedFiles.files.remove(key) != null) {
			SelectedFiles.totalFileSize -= file.length();
			list.setItemChecked(position, false);
		} else {
			SelectedFiles.files.put(key, file);
			SelectedFiles.totalFileSize += file.length();
			list.setItemChecked(position, true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == request && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
}
