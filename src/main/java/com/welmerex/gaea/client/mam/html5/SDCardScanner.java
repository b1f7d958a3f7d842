package com.welmerex.gaea.client.mam.html5;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the storage volumes a file picker can open: the primary external storage first, then
 * every other readable volume under /storage.
 */
public class SDCardScanner {

	public static List<String> getExtSDCardPaths() {
		List<String> paths = new ArrayList<String>();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		}
		File[] volumes = new File("/storage").listFiles();
		if (volumes != null) {
			for (File volume : volumes) {
				String name = volume.getName();
				if (volume.isDirectory() && volume.canRead() && !"emulated".equals(name) && !"self".equals(name)
						&& !paths.contains(volume.getAbsolutePath())) {
					paths.add(volume.getAbsolutePath());
				}
			}
		}
		return paths;
	}
}
