package com.gardanex;

import java.util.UUID;

/**
 * Cloud recognition client; the recognizers send UID with every upload.
 */
public class HWCloudManager {
	public static final String UID = UUID.randomUUID().toString();
}
