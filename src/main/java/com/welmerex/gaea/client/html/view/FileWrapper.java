/*
 * Wraps a File so that wrappers sort by file name, using case-sensitive String ordering reduced to
 * -1, 0 or 1.
 */
package com.welmerex.gaea.client.html.view;

import java.io.File;

public class FileWrapper implements Comparable {
    private File file;

    public FileWrapper(File file) {
        this.file = file;
    }

    @Override
    public int compareTo(Object obj) {
    	assert obj instanceof FileWrapper;
    	FileWrapper castObj = (FileWrapper) obj;
    	String name = file.getName();
    	String castName = castObj.getFile().getName();
    	// For example, "a.txt" against "b.txt" gives -1, and "B.txt" against "a.txt" also gives -1
    	// because uppercase sorts first.
    	return (name.compareTo(castName) > 0 ? 1 : (name.compareTo(castName) < 0 ? -1 : 0));
        
    }

    public File getFile() {
        return file;
    }

}
