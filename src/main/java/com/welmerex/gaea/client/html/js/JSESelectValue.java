/*
 * Gives page scripts an option-list select control. setView caches the ESelectView. Options are
 * exposed as JSOptionValue wrappers, and additions, inserts and removals go back to the view by
 * index. Each option passed in is first bound to this view with setEselectView and then handed
 * over through getView, so every option argument must be a JSOptionValue or the cast fails. The
 * title falls back to a string resource when none is set.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.view.ESelectView;
import com.welmerex.gaea.client.html.view.Option;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;

public class JSESelectValue extends JSCtrlValue {

    private static final long serialVersionUID = -7255048101645197846L;
    private ESelectView eselect_;

    public void setView(View _view) {
        super.setView(_view);
        eselect_ = (ESelectView) _view;
    }

    /**
     * Builds new wrappers on every read, so two reads of options give different objects over the
     * same Option entries.
     */
    public Object jsGet_options() {
        ArrayList<Option> schemeList_ = eselect_.getOptions();
        int len = schemeList_.size();
        ArrayList<Object> result = new ArrayList<Object>(len);
        for (int i = 0; i < len; i++) {
            Option option = schemeList_.get(i);
            JSOptionValue jsoption = new JSOptionValue();
            jsoption.setOption(option);
            jsoption.setEselectView(eselect_);
            result.add(jsoption);
        }
        return new NativeArray(result);
    }
    
    public void jsSet_options(Object options){
    }

    public String jsGet_title(){
        String title_ ;
        // A null view, null title or empty title all yield the R.string.exmobi_pleaseselect
        // resource, so scripts never get an empty title here.
        if(eselect_==null||eselect_.title==null||eselect_.title.length()<=0){
            return Utils.getString(R.string.exmobi_pleaseselect) ;
        }
        
        title_ = eselect_.title ;
        
        return title_ ;
    }
    
    public void jsSet_title(String title){
        // Null or empty titles are ignored. Otherwise the attribute under key 382 and the view's
        // title field are both set, so the getter sees the new value.
        if(eselect_!=null&&title!=null&&title.length()>0){
            AttributeSet as = eselect_.getAttributes() ;
            as.setAttribute(382, title) ;
            eselect_.title=title ;
        }
        return ;
    }
    
    public boolean jsGet_disabled() {
        return eselect_.isDisabled_;
    }

    public void jsSet_disabled(boolean disabled) {
        eselect_.setDisabled(disabled);
    }

    public boolean jsGet_readonly() {
        
        return eselect_.isReadOnly_ ;
    }
    
    public void jsSet_readonly(boolean _readonly){
        eselect_.setReadOnly(_readonly) ;
    }
    
    public String jsGet_id() {
        return eselect_.getID();
    }

    public int jsGet_length() {
        return eselect_.getLength();
    }

    public void jsSet_multiple(boolean bolean) {
        return;
    }

    public String jsGet_name() {
        return eselect_.getName();
    }

    public int jsGet_selectedIndex() {
        return eselect_.getSelectedIndex();
    }
    
    public void jsSet_selectedIndex(int index){
        eselect_.setSelectedIndex(index) ;
    }

    public String jsGet_type() {
        return "eselect";
    }
    public String jsGet_className() {
        return eselect_.getCssClassName();
    }

    public void jsSet_className(String className) {
        eselect_.setCssClassName(className);
    }
    
    public Function jsGet_onchange() {
        return eselect_.onchangeFunc;
    }

    public void jsSet_onchange(Function function) {
        return;
    }

    public void jsFunction_add(Object[] params) {
        // One argument passes index -1, the same default used below; two arguments use the given
        // index; any other count does nothing.
        if (params.length == 1) {
            JSOptionValue option = (JSOptionValue) params[0];
            option.setEselectView(eselect_);
            eselect_.add(option.getView(), -1);
        } else if (params.length == 2) {
            JSOptionValue option = (JSOptionValue) params[0];
            option.setEselectView(eselect_);
            int indexOption = -1;
            Integer rebetNumber;
            try {
                // The index arrives as a string and is parsed as a double then truncated, so "2.7"
                // gives 2; an unparsable value is logged and leaves the index at -1.
                rebetNumber = (int) Double.parseDouble(JSUtil.getParamString(params, 1));
                indexOption = rebetNumber;
            } catch (Exception e) {
            	Log.e(e.getMessage()) ;
            }
            eselect_.add(option.getView(), indexOption);
        }

    }

    public void jsFunction_adds(Object[] params) {
        NativeArray ar = JSUtil.getParamArray(params, 0);
        Integer insertIndex;
        if (ar != null) {
            // With only the array, every element is added at index -1, in array order.
            if (params.length == 1) {
                for (int i = 0; i < ar.getLength(); i++) {
                    Object jsThis = ar.get(i);
                    JSOptionValue option = (JSOptionValue) jsThis;
                    option.setEselectView(eselect_);
                    eselect_.add(option.getView(), -1);
                }
            } else if (params.length == 2) {
                // 在指定位置插入数组
                insertIndex = JSUtil.getParamInteger(params, 1);
                if (insertIndex == null) {
                    insertIndex = -1;
                }
                // Each later option goes one slot after the previous one, so an index of 3 with
                // three options places them at 3, 4 and 5 in array order.
                for (int i = 0; i < ar.getLength(); i++, insertIndex++) {
                    Object jsThis = ar.get(i);
                    JSOptionValue option = (JSOptionValue) jsThis;
                    option.setEselectView(eselect_);
                    eselect_.add(option.getView(), insertIndex);
                }
            }
        }
    }

    public void jsFunction_remove(Object[] params) {
        Integer removeIndex=JSUtil.getParamInteger(params, 0);
        // Without an index argument nothing is removed.
        if(removeIndex!=null){
            eselect_.remove(removeIndex);
        }
    }
    
    public void jsFunction_removeAll(){
        eselect_.clear() ;
    }

    /**
     * Returns the cached view, which is null until setView has run.
     */
    public ESelectView getView() {
        return eselect_;
    }
    
    public String getClassName() {
        return "JSESelectValue";
    }
    
    public Object jsGet_style(){
    	return super.jsGet_style() ;
    }
    
    public String jsGet_value(){
    	return eselect_.getValue();
    }
    
    public void jsSet_value(String value){
    	eselect_.setValue(value);
    }
    
    public String jsGet_objName(){
    	return "eselect";
    }
}
