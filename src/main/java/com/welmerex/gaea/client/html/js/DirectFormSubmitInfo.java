package com.welmerex.gaea.client.html.js;

/**
 * One field of a form sent directly: type_ 1 is a file (value_ is its path), other types are
 * plain values. Every field carries the same multipart boundary (the one UpLoadService names in
 * its Content-type), and boundaryInfo_ collects the part header written before the field's content.
 */
public class DirectFormSubmitInfo {
	public static final String BOUNDARY = "-----------------------7d91e4315304ba";

	public int type_;
	public String name_ = "";
	public String value_ = "";
	public String boundary_ = BOUNDARY;
	public StringBuffer boundaryInfo_ = new StringBuffer();
}
