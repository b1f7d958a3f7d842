package com.welmerex.gaea.client.mam.html5;

import java.io.File;
import java.util.HashMap;

/**
 * The files picked in the current file-picker session, by absolute path, and their total size.
 */
public class SelectedFiles {
	public static HashMap<String, File> files = new HashMap<String, File>();
	public static long totalFileSize = 0L;
}
