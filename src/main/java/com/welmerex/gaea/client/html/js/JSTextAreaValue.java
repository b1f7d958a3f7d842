/*
 * Binds a TextAreaView to script: getters and setters forward to the view, which setView casts and
 * stores, so setView must run first. onchange and target are written both to a view field and to
 * the view's attribute set under fixed keys, and target is limited to four values. setFocus walks
 * up to the enclosing PageView and, if that page is not shown yet, posts the focus request 800 ms
 * later on a shared handler. focus and blur set focus at once.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.html.view.TextAreaView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

public class JSTextAreaValue extends JSCtrlValue{

	private static final long serialVersionUID = -3841532672999877621L;
	
	/**
	 * Null until setView is called.
	 */
	private TextAreaView textArea_ = null;
	
	public void setView(View view){
		super.setView(view);
		textArea_ = (TextAreaView)view;
	}
	
	
	public String jsGet_onchange() {
		return textArea_.onchange_;
	}

	public void jsSet_onchange(String onclick) {
		AttributeSet attrSet = textArea_.getAttributes();
		// The attribute copy and the field read by jsGet_onchange are both updated, so they agree.
		attrSet.setAttribute(220, onclick);
		textArea_.onchange_ = onclick;
	}
	
	public String jsGet_target(){
		// An empty or absent stored target is reported as _blank.
		String targetEntity = textArea_.getAttributes().getAttribute_Str(234,"");
		if(targetEntity.equals("")){
			targetEntity = "_blank";
		}
		return targetEntity ;
	}

	public void jsSet_target(String target){
		AttributeSet attrSet = textArea_.getAttributes();
		// Only _self, _parent and _top are kept. Anything else, null included, becomes _blank,
		// e.g. "_new" is stored as "_blank".
		if("_self".equals(target)||"_parent".equals(target)||"_top".equals(target)){}
		else
			target="_blank";//默认
		attrSet.setAttribute(234, target);
		textArea_.target_ = target;
	}

	@Override
	public String getClassName() {
		
		return "JSTextAreaValue";
	}
	
	//className
	public String jsGet_className() {
		return textArea_.getCssClassName();
	}

	public void jsSet_className(String className) {
		textArea_.setCssClassName(className); 
	}

	public String jsGet_objName() {
		
		return "textarea";
	}
	
	//失去焦点
	public void jsFunction_blur(){
		textArea_.setFocus(false);
	}
	
	public void jsFunction_setFocus(){
		View view = textArea_;
		// Ancestors are checked from the nearest outward. The first PageView that is not shown
		// posts a delayed focus and returns. Otherwise the loop ends when getParent yields null
		// and focus is set at once.
		while (view != null) {
			view = view.getParent();
			if (view instanceof PageView) {
				PageView pageView = (PageView) view;
				if(!pageView.isPageShow()){
					// 页面尚未显示，延迟设置焦点
					Utils.openPageHander.postDelayed(new Runnable() {
						@Override
						public void run() {
							textArea_.setFocus();
						}
					}, 800);
					return;
				}
				
			}
		}
		//调用方法获得焦点
		textArea_.setFocus();   
	}
	
	//选中内容
	public void jsFunction_select(){
		textArea_.select();
	}
	
	//获取焦点
	public void jsFunction_focus(){
		// Unlike setFocus, this does not check whether the page is shown.
		textArea_.setFocus(true);
	}
	
	//列
	public int jsGet_cols(){
		return textArea_.getCols();
	}
	public void jsSet_cols(int cols){
		textArea_.setCols(cols);
	}
	
	//初始值
	public String jsGet_defaultValue(){
		return textArea_.getDefaultValue();
	}
	public void jsSet_defaultValue(String defaultValue){
		textArea_.setDefaultValue(defaultValue);
	}
	
	//是否可编辑
	public boolean jsGet_disabled(){
		return textArea_.getDisabled();
	}
	public void jsSet_disabled(boolean disabled){
		textArea_.setDisabled(disabled);
	}
	
	//id
	public String jsGet_id(){
		return textArea_.getID();
	}
	
	//name
	public String jsGet_name(){
		return textArea_.getName();
	}
	
	//是否只读
	public boolean jsGet_readonly(){
		return textArea_.getReadOnly();
	}
	public void jsSet_readonly(boolean readonly){
		textArea_.setReadOnly(readonly);
	}
	
	//个数
	public int jsGet_rows(){
		return textArea_.getRows();
	}
	public void jsSet_rows(int rows){
		textArea_.setRows(rows);
	}
	
	//返回类型
	public String jsGet_type(){
		// Always "textarea", whatever the view holds.
		return "textarea" ;
	}
	
	//value
	public String jsGet_value(){
		return textArea_.getValue();
	}
	public void jsSet_value(String value){
		textArea_.setValue(value);
	}
	
	public Object jsGet_style(){
		return super.jsGet_style();
	}
	
	//prompt
	public String jsGet_prompt(){
		return textArea_.getPrompt();
	}
	
	public void jsSet_prompt(String prompt){
		textArea_.setPrompt(prompt);;
	}
}
