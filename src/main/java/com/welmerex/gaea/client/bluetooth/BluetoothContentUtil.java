/*
 * Collects printable text from a page's block views, both as separate lines in an ArrayAdapter and
 * as one string for printing. getPrintContent walks each block's rows and uses isPrintCtrl to
 * decide which child controls count. Their text goes to the adapter and into the returned string,
 * where rows end with the two-character marker "/n" that BluetoothPrint turns into a printer line
 * feed.
 */
package com.welmerex.gaea.client.bluetooth;

import android.widget.ArrayAdapter;

import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.DateView;
import com.welmerex.gaea.client.html.view.InputTextView;
import com.welmerex.gaea.client.html.view.LabelView;
import com.welmerex.gaea.client.html.view.TextAreaView;
import com.welmerex.gaea.client.html.view.TimeView;
import com.welmerex.gaea.client.html.view.View;

import java.util.ArrayList;
import java.util.List;

public class BluetoothContentUtil {
	
	public static String getPrintContent(List<View> ctrls,ArrayAdapter<String> ada){
		
		StringBuffer buf = new StringBuffer("");
		int sz = ctrls.size();
		for (int i = 0; i < sz; i++) {
			// Only controls with tag type 3, 14 or 15 are cast to BlockView and scanned; a null
			// block stops the whole scan.
			int type = ctrls.get(i).getTagType();
			if (type == 3
					|| type == 14
					|| type == 15) {
				BlockView blockview = (BlockView) ctrls.get(i);
				if (blockview != null) {
					int lineSize = blockview.rowchilds.size();
					for(int k = 0; k < lineSize; k++){
						boolean flag = false;//没有可以打印控件的一行
						ArrayList<View> blockLine = blockview.rowchilds.get(k);
						int childSize = blockLine.size();
						if(childSize<=0){
							flag=true;
						}
						for (int j = 0; j < childSize; j++) {
							View ctrl = blockLine.get(j);
							if (ctrl != null && isPrintCtrl(ctrl)) {
								String tempStr = "";
								// Input-like controls give "name:value", or just the value when
								// the name is blank, and are skipped when the value is empty;
								// labels are always added. For example, name "Qty" with value "3"
								// gives "Qty:3".
								if (ctrl instanceof TextAreaView ||
										ctrl instanceof InputTextView) {
									if (ctrl.value_ != null
											&& ctrl.value_.length() > 0)  {										
										if (ctrl.getName().trim().equals("")){
											tempStr = ctrl.value_;
										} else {
											tempStr = ctrl.getName() + ":" + ctrl.value_;
										}
										ada.add(tempStr);
									}
								} else if (ctrl instanceof LabelView) {
									LabelView lv = (LabelView) ctrl;
									if (lv.getName() != null
											&& lv.getName().length() > 0) {
										tempStr = lv.getName() + ":" + lv.value_;
										ada.add(tempStr);	
									} else {
										tempStr = lv.value_;
										ada.add(tempStr);	
									}
								} else if (ctrl instanceof DateView) {
									DateView dv = (DateView) ctrl;
									if (dv.getValue() != null
											&& dv.getValue().length() > 0) {
										if (dv.getName().trim().equals("")) {
											tempStr = dv.getValue();
										} else {
											tempStr = dv.getName() + ":" + dv.getValue();
										}
										ada.add(tempStr);
									}
						} else if (ctrl instanceof TimeView) {
									TimeView dv = (TimeView) ctrl;
									if (dv.getValue() != null
											&& dv.getValue().length() > 0) {
										if (dv.getName().trim().equals("")) {
											tempStr = dv.getValue();
										} else {
											tempStr = dv.getName() + ":" + dv.getValue();
										}										
										ada.add(tempStr);
									}

						
								}
								// Each item is followed by a space. A null label value appends
								// nothing, and a printable control of another class appends a lone
								// space.
								buf.append(tempStr ==null?"":tempStr + " ");
							}else{
								flag = true;
							}
						}
						// The marker is added only when the row is non-empty and every child is
						// printable, as in "Qty:3 pcs /n"; otherwise the row's text runs into the
						// next row.
						if(!flag)
						{
							buf.append("/n");
						}
						
						
					}
				} else {
					break;
				}
			}
		}

		return buf.toString();
	}
	/**
	 * 判断当前控件是否需要打印内容
	 */
	 public static boolean isPrintCtrl(View v){
		 boolean z = true;
		int type = v.getTagType();
		switch (type) {
		case 37:
	    case 45:
		case 52:
		case 57:
			z = true;
			break;
			case 51:
				// Type 51 counts only when its input type is "text"; any other input type falls
				// through to default and returns false.
				if(v.getInputtype().equals("text")){
					z = true;
					break;
				}
			default:
				z = false;
				break;		
		 }
		return z;
	}
}
