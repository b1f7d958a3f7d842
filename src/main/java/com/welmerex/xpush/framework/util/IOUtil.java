/*
 * Provides whole-file helpers: recursive deletion of folders, writing bytes or UTF-8 text after
 * creating parent directories, and full reads as bytes or as UTF-8 text with a leading byte-order
 * mark removed. A missing file surfaces as IOException("File not exist"), and errors while closing
 * streams are swallowed.
 */
package com.welmerex.xpush.framework.util;

import com.welmerex.gaea.client.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class IOUtil {	
	
	/**
	 * delete folder contents
	 * 
	 * @param folder
	 *            folder
	 * @return true if everything was deleted
	 */
	public static boolean cleanFolder(File folder) {
		// Stops at the first entry that cannot be deleted and returns false, leaving later entries
		// in place. Null gives false; an empty or unlistable folder gives true. The folder itself
		// is kept.
		boolean ret = false;
		if (folder == null) {
			return ret;
		}
		if (folder.isFile() && folder.delete()) {
			ret = true;
			return ret;
		}
		File[] files = folder.listFiles();
		if ((files == null) || (files.length == 0)) {
			ret = true;
			return ret;
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				ret = cleanFolder(files[i]);
			} else {
				ret = files[i].delete();
			}
			if (!ret) {
				return ret;
			}
		}
		return true;
	}
	
	/**
	 * The folder is removed only after cleanFolder empties it; a null or missing path counts as
	 * success.
	 */
	public static boolean deleteFolder(File folder) {
		boolean ret = true;
		if (folder == null || !folder.exists()) {
			return ret;
		}
		// delete files
		if(folder.isFile() && folder.delete()){
			return ret;
		}
		ret = cleanFolder(folder);
		if (ret) {
			ret = folder.delete();
		}
		
		return ret;
	}

	/**
	 * write UTF8 text file
	 * BOM:EF BB BF
	 * @param filepath
	 *            full path
	 * @param xml
	 *            text string
	 * @throws IOException
	 */
	public static void writeUtf8File(String filepath, String xml)
			throws IOException {

		FileOutputStream out = null;

		try {
			File file = new File(filepath);
			File parent = file.getParentFile();
			if(!parent.exists()){
				parent.mkdirs();
			}
			// FileOutputStream truncates an existing file, so the text replaces earlier content.
			out = new FileOutputStream(file);
			byte[] bom = new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
			byte[] xmlbuf = xml.getBytes("UTF-8");
			out.write(xmlbuf);
		} catch (FileNotFoundException e) {
			throw new IOException("File not exist");
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {					
				}
			}
		}
	}

	
	/**
	 * write file
	 * 
	 * @param filepath
	 * @param content
	 * @throws IOException
	 */
	public static void writeBinaryFile(String filepath, byte[] content)
			throws IOException {
		FileOutputStream out = null;
		try {
			File file = new File(filepath);
			File parent = file.getParentFile();
			if(!parent.exists()){
				parent.mkdirs();
			}
			out = new FileOutputStream(file);
			out.write(content);
		} catch (FileNotFoundException e) {
			throw new IOException("File not exist");
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * read binary file
	 * 
	 * @param f
	 * @return data
	 * @throws IOException
	 */
	public static byte[] readBinaryFile(File f) throws IOException {
		RandomAccessFile raf = null;
		byte[] data = null;
		try {
			raf = new RandomAccessFile(f, "r");
			data = new byte[(int) raf.length()];
			raf.read(data);
		} catch (FileNotFoundException e) {
			Log.e("IO","Read file fail:"+f.getAbsolutePath());
			throw new IOException("File not exist");
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					Log.e(e.getMessage());
				}
			}
		}

		return data;
	}

	/**
	 * read text file
	 * @param filepath
	 * @return File text by UTF-8
	 * @throws Exception
	 */
	public static String readTextFile(String filepath) throws Exception{		
			byte[] content = readBinaryFile(new File(filepath));
			String text = null;
			// Files of three bytes or fewer skip the BOM check and use the platform default
			// charset. Longer files starting EF BB BF drop those bytes, so EF BB BF 41 42 gives
			// "AB".
			if(content.length > 3){
				if(content[0] == (byte)0xEF && content[1] == (byte)0xBB && content[2] == (byte)0xBF){
					text = new String(content, 3, content.length - 3, "UTF-8");
				}else{
					text = new String(content, "UTF-8");
				}
			}else{
				text = new String(content);
			}
			
			return text;
	}
}
