package com.welmerex.gaea.client.manager;

/** Screen size that a phone model reports to the server in place of the measured one. */
public class PhoneModleInfo {
	public int screenWidth_;
	public int screenHeight_;
}
