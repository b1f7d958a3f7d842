/*
 * Holds a boolean flag and a string content behind plain getters and setters; content stays null
 * until it is set.
 */
package com.welmerex.mobiark.uaa;

public class ResultMessage {
	private boolean Flag;
	private String content;

	public boolean isFlag() {
		return Flag;
	}
	public void setFlag(boolean flag) {
		this.Flag = flag;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
}
