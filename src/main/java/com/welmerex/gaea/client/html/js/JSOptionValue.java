package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.ContextMenuView;
import com.welmerex.gaea.client.html.view.ESelectView;
import com.welmerex.gaea.client.html.view.Option;
import com.welmerex.gaea.client.html.view.SelectView;

import java.util.ArrayList;

/**
 * Script wrapper for one option of a select, an e-select or a context menu. At most one of the
 * three view fields is normally set, and setters update the option first, then refresh whichever
 * view is attached.
 */
public class JSOptionValue extends JSCtrlValue {

	private static final long serialVersionUID = 6029788070560729604L;
	private Option option = new Option();
	private ContextMenuView contextMenuView;
	private ESelectView eSelectView;
	private SelectView selectView;
	
	public JSOptionValue(){
	}

	public JSOptionValue(JSWindowValue g, Object[] args) {
	}
	
	public void setOption(Option option){
		this.option = option;
	}
	
	public void setContextMenuView(ContextMenuView context) {
		super.setView(context);
		this.contextMenuView = context;
	}
	
	public void setEselectView(ESelectView eselect){
		super.setView(eselect);
		this.eSelectView = eselect;
	}
	
	public void setSelectView(SelectView select){
		super.setView(select);
		this.selectView = select;
	}
	
	public boolean jsGet_disabled(){
		return option.optionDisabled;
	}
	
	public void jsSet_disabled(boolean disabled){
		option.optionDisabled = disabled;
		if(contextMenuView != null){
			contextMenuView.refreash(option);
		} else if(eSelectView != null){
			eSelectView.refreshUI();
		}
	}
	
	public String jsGet_target(){
		// Any target other than the four known values reads back as "_blank"; the compare ignores
		// case, and a null target throws here.
		String tareget = (option.optionTarget.equalsIgnoreCase("_blank") || 
				option.optionTarget.equalsIgnoreCase("_self") || 
				option.optionTarget.equalsIgnoreCase("_parent") || 
				option.optionTarget.equalsIgnoreCase("_top"))? option.optionTarget : "_blank";
		return tareget;
	}
	
	public void jsSet_target(String target){
		// Unlike the getter, this check is case-sensitive, so "_SELF" is stored as "_blank".
		target = ("_self".equals(target) || "_parent".equals(target) || "_top".equals(target))?target:"_blank";
		option.optionTarget = target;
		if(contextMenuView != null){
			contextMenuView.refreash(option);
		}
	}
	
	public String jsGet_id(){
		return option.optionId;
	}
	
	public void jsSet_id(String id){
		option.optionId = id;
		if(contextMenuView != null){
			contextMenuView.refreash(option);
		}
	}
	
	/**
	 * The attached view's index wins over the option's own index field; -1 is returned only when
	 * no view is attached and the option is null.
	 */
	public int jsGet_index(){
		if(contextMenuView != null){
			return contextMenuView.getIndex(option);
		} else if(selectView != null){
			return selectView.getIndex(option);
		} else if(eSelectView != null){
			return eSelectView.getIndex(option);
		} else if(option != null){
			return option.index;
		}
		return -1;
	}
	
	public boolean jsGet_selected(){
		return option.optionSelected;
	}

	public void jsSet_selected(boolean selected){
		if(selectView != null){
            // Both branches store the given value; the view then reselects by this option's
            // position.
            if(selected)option.optionSelected = true;
            else option.optionSelected = selected;
			selectView.setSelectedIndex(selectView.getIndex(option));
		} else if(eSelectView != null){
			// With one option or none in an e-select, a false value is ignored, so the only entry
			// cannot be deselected.
			if(eSelectView.getLength() <= 1){
                if(selected) {
                    option.optionSelected = true;
                    eSelectView.setSelectedIndex(eSelectView.getIndex(option));
                }
			} else {
				option.optionSelected = selected;
				eSelectView.setSelectedIndex(eSelectView.getIndex(option));
			}
		} else {
			option.optionSelected = selected;
		}
		
	}
	
	public String jsGet_onclick(){
		return option.optionOnClick;
	}
	
	public void jsSet_onclick(String onclick){
		option.optionOnClick = onclick;
		if(contextMenuView != null){
			contextMenuView.refreash(option);
		}
	}
	
	
	public String jsGet_text(){
		return option.optionText;
	}
	
	public void jsSet_text(String text){
		option.optionText = text;
		if(contextMenuView != null){
			contextMenuView.refreash(option);
		} else if(selectView != null){
			selectView.setOption(text);
			selectView.refreshUI();
		}
	}

	public String jsGet_value(){
		// Options inside an e-select always report an empty value, whatever was set.
		return (eSelectView != null)?"":option.optionValue;
	}
	
	public void jsSet_value(String value){
		option.optionValue = value;
		if(contextMenuView != null){
			contextMenuView.refreash(option);
		} 
	}
	
	public String jsGet_urltype(){
		return (option != null)? option.optionUrlType : "normal";
	}
	
	public void jsSet_urltype(String urltype){
		option.optionUrlType = urltype;
		if(selectView != null){
			setOptionUrlType(option, selectView.optionsList, selectView.pElement_);
		} else if(eSelectView != null){
			
			setOptionUrlType(option, eSelectView.optionsList,eSelectView.pElement_);
			
		} else if(contextMenuView != null){
			setOptionUrlType(option, contextMenuView.itemList, contextMenuView.pElement_);
		}
	}
	
	public String jsGet_filename() {
		return (option != null)? option.downloadFileName : "";
	}
	
	public void jsSet_filename(String filename){
		option.downloadFileName = filename;
		if(selectView != null) {
			setOptionFilename(option, selectView.optionsList, selectView.pElement_);
		} else if (eSelectView != null) {
			setOptionFilename(option, eSelectView.optionsList, eSelectView.pElement_);
		} else if (contextMenuView != null) {
			setOptionFilename(option, contextMenuView.itemList, contextMenuView.pElement_);
		}
	}
	
	/**
	 * Copies the option's url type onto the matching list entry, then onto the first child element
	 * whose value attribute and first-child text match the option's value and text. Only the first
	 * match is changed, and nothing happens when the option is not in the list.
	 */
	public void setOptionUrlType(Option option, ArrayList<Option> itemList, Element pElement_) {
		if(itemList != null && itemList.size() >0){
			int index = itemList.indexOf(option);
			if(index >= 0) {
				Option childOption = itemList.get(index);
				if(childOption != null) {
					childOption.optionUrlType = option.optionUrlType;
					Element e = pElement_;
		            // pElement_ must be non-null once the option is found in the list.
		            int n = e.getElementCount();
		    		if(n > 0){
		    			for (int i = 0; i < n; i++) {
		    				Element opElement = e.getElement(i);
		    				String optionValue = opElement.attributes_.getAttribute_Str(201, "");
		    		        Element testElement = opElement.getElement(0);
		    		        String optionText = "";
		    		        if(testElement !=null)
		    		            optionText = testElement.attributes_.getAttribute_Str(201, "");
		    		        if(optionValue.equals(option.optionValue) && optionText.equals(option.optionText)){
		    		        	opElement.attributes_.setAttribute(287, option.optionUrlType);
		                        break;
		    				}
		    			}
		    		}
				}
			}
		}
	}
	
	/**
	 * Same matching as setOptionUrlType, but writes the download file name instead.
	 */
	public void setOptionFilename(Option option, ArrayList<Option> itemList, Element pElement_) {
		if(itemList != null && itemList.size() >0){
			int index = itemList.indexOf(option);
			if(index >= 0) {
				Option childOption = itemList.get(index);
				if(childOption != null) {
					childOption.downloadFileName = option.downloadFileName;
					Element e = pElement_;
		            int n = e.getElementCount();
		    		if(n > 0){
		    			for (int i = 0; i < n; i++) {
		    				Element opElement = e.getElement(i);
		    				String optionValue = opElement.attributes_.getAttribute_Str(201, "");
		    		        Element testElement = opElement.getElement(0);
		    		        String optionText = "";
		    		        if(testElement !=null)
		    		            optionText = testElement.attributes_.getAttribute_Str(201, "");
		    		        if(optionValue.equals(option.optionValue) && optionText.equals(option.optionText)){
		    		        	opElement.attributes_.setAttribute(357, option.downloadFileName);
		                        break;
		    				}
		    			}
		    		}
				}
			}
		}
	}
	
	public String jsGet_objName(){
		return "option";
	}
	

	public String getClassName() {
		return "Option";
	}
	
	public Option getView(){
		return option;
	}

	public Object jsGet_style() {
		return super.jsGet_style();
	}
}
