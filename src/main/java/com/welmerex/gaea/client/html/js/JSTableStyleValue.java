/*
 * Serves the style object of a table row or cell to scripts, routing each property to the row when
 * row_ is set and otherwise to the cell. jsGet_style on the row or cell sets the back-reference
 * before returning this object; with neither set, getters return "" and setters change nothing.
 * For a bound view the value lives in its CSS table, and a setter also clears the initial flag and
 * raises a preference change with both size flags set so layout is redone. For a detached row or
 * cell the value is kept in TableRow or TableCell fields.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.event.EventObj;

public class JSTableStyleValue extends JSCtrlValue {
	
	/**
	 * Set by JSTableRowValue.jsGet_style; it is checked before cell_, so it wins when both are
	 * set.
	 */
	public JSTableRowValue row_;
	public JSTableCellValue cell_;

	public JSTableStyleValue() {
		row_ = null;
		cell_ = null;
	}
	
	public String jsGet_backgroundColor() {
		String color = "";
		// A missing CSS entry on a bound row reads as "".
		if (row_ != null) {
			JSTableRowValue row = row_;
			if (row.trView != null) {
				color = row.trView.cssTable_.getCSSTab().get("background-color");
				if (color == null) color = "";
			} else {
				color = row.tableRow.backgroundColor_;
			}
		} else if (cell_ != null) {
			if (cell_.tdView != null){
				color = cell_.tdView.cssTable_.getCSSTab().get("background-color");
			} else {
				color = cell_.tableCell.backgroundColor_;
			}
		}
		return color;
	}
	
	public void jsSet_backgroundColor(String color) {
		if (row_ != null) {
			JSTableRowValue row = row_;
			if (row.trView != null) {
				row.trView.cssTable_.getCSSTab().put("background-color", color);
				row.trView.setInitial(false);
				EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
				prefEvent.changWidth = true;
				prefEvent.changHeight = true;
				row.trView.preferenceChanged(prefEvent);
			} else {
				row.tableRow.backgroundColor_ = color;
			}
		} else if (cell_ != null) {
			JSTableCellValue cell = cell_;
			if (cell.tdView != null){
				cell.tdView.cssTable_.getCSSTab().put("background-color", color);
				cell.tdView.setInitial(false);
				EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
				prefEvent.changWidth = true;
				prefEvent.changHeight = true;
				cell.tdView.preferenceChanged(prefEvent);
			} else {
				cell.tableCell.backgroundColor_ = color;
			}
		}
	}
	
	public String jsGet_backgroundImage() {
		String image = "";
		if (row_ != null) {
			JSTableRowValue row = row_;
			if (row.trView != null) {
				image = row.trView.cssTable_.getCSSTab().get("background-image");
				if (image == null) image = "";
			} else {
				image = row.tableRow.backgroundImage_;
			}
		} else if (cell_ != null) {
			if (cell_.tdView != null){
				image = cell_.tdView.cssTable_.getCSSTab().get("background-image");
			} else {
				image = cell_.tableCell.backgroundImage_;
			}
		}
		return image;
	}

	public void jsSet_backgroundImage(String image) {
		// A bare value is wrapped in url(), so "bg.png" is stored as "url(bg.png)", while a value
		// already starting with "url(" is kept as given.
		if(!image.startsWith("url(")) {
			StringBuffer tmp = new StringBuffer();
			tmp.append("url(").append(image).append(")");
			image = tmp.toString();
		}
		
		if (row_ != null) {
			JSTableRowValue row = row_;
			if (row.trView != null) {
				row.trView.cssTable_.getCSSTab().put("background-image", image);
				row.trView.setInitial(false);
				EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
				prefEvent.changWidth = true;
				prefEvent.changHeight = true;
				row.trView.preferenceChanged(prefEvent);
			} else {
				row.tableRow.backgroundImage_ = image;
			}
		} else if (cell_ != null) {
			JSTableCellValue cell = cell_;
			if (cell.tdView != null){
				cell.tdView.cssTable_.getCSSTab().put("background-image", image);
				cell.tdView.setInitial(false);
				EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
				prefEvent.changWidth = true;
				prefEvent.changHeight = true;
				cell.tdView.preferenceChanged(prefEvent);
			} else {
				cell.tableCell.backgroundImage_ = image;
			}
		}
	}
	
	/**
	 * Display is read only for rows; a cell style reads "".
	 */
	public String jsGet_display() {
		String display = "";
		if (row_ != null) {
			JSTableRowValue row = row_;
			if (row.trView != null) {
				display = row.trView.cssTable_.getCSSTab().get("display");
				if (display == null) display = "";
			} else {
				display = row.tableRow.display_;
			}
		}
		return display;
	}

	public void jsSet_display(String display) {
		if (row_ != null) {
			JSTableRowValue row = row_;
			if (row.trView != null) {
				row.trView.cssTable_.getCSSTab().put("display", display);
				row.trView.setInitial(false);
				EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
				prefEvent.changWidth = true;
				prefEvent.changHeight = true;
				// The change is reported to the row's parent view rather than the row, so layout
				// is redone at that level.
				row.trView.getParent().preferenceChanged(prefEvent);
			} else {
				row.tableRow.display_ = display;
			}
		} else if (cell_ != null) {
		}
	}
	
	/**
	 * Width and height apply only to cells; a row style reads "" and setting them on a row changes
	 * nothing.
	 */
	public String jsGet_width() {
		String width = "";
		if (cell_ != null) {
			if (cell_.tdView != null){
				width = cell_.tdView.cssTable_.getCSSTab().get("width");
			} else {
				width = cell_.tableCell.width_;
			}
		}
		return width;
	}
	
	public String jsGet_height() {
		String height = "";
		if (cell_ != null) {
			if (cell_.tdView != null){
				height = cell_.tdView.cssTable_.getCSSTab().get("height");
			} else {
				height = cell_.tableCell.height_;
			}
		}
		return height;
	}
	
	public void jsSet_height(String height) {
		if (cell_ != null) {
			if (cell_.tdView != null){
				cell_.tdView.cssTable_.getCSSTab().put("height", height);
				cell_.tdView.setInitial(false);
				EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
				prefEvent.changWidth = true;
				prefEvent.changHeight = true;
				cell_.tdView.preferenceChanged(prefEvent);
			} else {
				cell_.tableCell.height_ = height;
			}
		}
	}
	
	public void jsSet_width(String width) {
		if (cell_ != null) {
			if (cell_.tdView != null){
				cell_.tdView.cssTable_.getCSSTab().put("width", width);
				cell_.tdView.setInitial(false);
				EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
				prefEvent.changWidth = true;
				prefEvent.changHeight = true;
				cell_.tdView.preferenceChanged(prefEvent);				
			} else {
				cell_.tableCell.width_ = width;
			}
		}
	}
}
