package com.welmerex.gaea.client.html.js;

/**
 * One field of a form sent directly: type_ 1 is a file (value_ is its path), other types are
 * plain values. Every field carries the same multipart boundary, and boundaryInfo_ collects the
 * part header written before the field's content.
 */
public class DirectFormSubmitInfo {
	public static final String BOUNDARY = "----GaeaFormBoundary7d9a1b3c5e";

	public int type_;
	public String name_ = "";
	public String value_ = "";
	public String boundary_ = BOUNDARY;
	public StringBuffer boundaryInfo_ = new StringBuffer();
}
