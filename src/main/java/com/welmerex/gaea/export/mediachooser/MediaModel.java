package com.welmerex.gaea.export.mediachooser;

/**
 * One video of the media chooser: its file, whether it is checked, and its length as text.
 */
public class MediaModel {
	public String url;
	public boolean status;
	public String duration;

	public MediaModel(String url, boolean status, String duration) {
		this.url = url;
		this.status = status;
		this.duration = duration;
	}
}
