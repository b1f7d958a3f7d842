package com.welmerex.xpush.manager;

import android.os.Environment;

/**
 * The device environment the push module depends on.
 */
public class EnvMng {
	/** True when external storage is mounted read-write. */
	public boolean isSdcardAvaible() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
