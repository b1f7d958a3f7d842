/*
 * Orders files with directories first and regular files after them, comparing names
 * case-insensitively within each group.
 */
package com.welmerex.gaea.client.mam.html5;

import java.io.File;
import java.util.Comparator;

public class FileComparator implements Comparator<File>{

	@Override
	public int compare(File file1, File file2) {
		
        if(file1.isDirectory() && file2.isDirectory()){
            return file1.getName().compareToIgnoreCase(file2.getName());
        }
        else if(file1.isDirectory() && file2.isFile()){
            return -1;
        }
        else if(file1.isFile() && file2.isDirectory()){
            return 1;
        }
        // Reached when both are files, or when either is neither a file nor a directory, as for a
        // missing path.
        return file1.getName().compareToIgnoreCase(file2.getName());
	}

}
