/*
 * Exposes a form view to page scripts. Each jsGet_/jsSet_ member forwards a property such as
 * action, method, target or the success and fail callbacks to the FormView passed to setView. The
 * jsFunction_ members run reset, submit and preview submit on it. getSubmitData turns the form's
 * current submit entries into a JSON array for scripts.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.FormView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJson;

/**
 * 原生js支持类-表单
 * 实现原生js表单支持属性和方法
 *
 */
public class JSFormValue extends JSCtrlValue {

	
	private static final long serialVersionUID = 3475094243050764985L;
	
	/**
	 * Assigned only in setView; until then every accessor here throws NullPointerException.
	 */
	private FormView form_;

	public JSFormValue(){
		
	}
	
	@Override
	public void setView(View view) {		
		super.setView(view);
		// super.setView runs first, so a view that is not a FormView fails this cast after the
		// parent has already stored it.
		this.form_ = (FormView) view;
	}
	
	public Function jsGet_success(){
		return form_.getSuccess();
	}
	/**
	 * A null function also clears the success string through setSuccessStr, so no success callback
	 * of either kind is left; setFail below follows the same rule.
	 */
	public void jsSet_success(Function fun){
		if(fun == null)
			form_.setSuccessStr(null);
		form_.setSuccess(fun);
	}
	
	public Function jsGet_fail(){
		return form_.getFail();
	}
	public void jsSet_fail(Function fun){
		if(fun == null)
			form_.setFailStr(null);
		form_.setFail(fun);
	}
	
	public String jsGet_action(){
		return form_.getAction();
	}

	public String jsGet_enctype(){
		return form_.getEnctype();
	}
	
	public String jsGet_id(){
		return form_.getID();
	}
	
	public String jsGet_length(){
		return String.valueOf(form_.getChildViews());
	}
	
	public String jsGet_method(){
		return form_.getMethod();
	}
	
	public String jsGet_name(){
		return form_.getName();
	}
	
	public String jsGet_target(){
		return form_.getTarget();
	}
	
	public String jsGet_className(){
		return form_.getCssClassName();
	}
	public void jsSet_className(String className){
		form_.setCssClassName(className);
	}
	
	public String jsGet_objName(){
		return "form";
	}
	
	public void jsSet_action(String action){
		form_.setAction(action);
	}
	
	public void jsSet_enctype(String entype){
		form_.setEnctype(entype);
	}
	
	public void jsSet_method(String method){
		form_.setMethod(method);
	}
	
	public void jsSet_target(String target){
		form_.setTarget(target);
	}
	
	public void jsSet_urltype(String urltype){
		form_.setUrlType(urltype);
	}
	
	public void jsSet_filename(String filename){
		form_.setFileName(filename);
	}
	
	public String jsGet_urltype(){
		return form_.getUrlType();
	}
	public String jsGet_filename(){
		return form_.getFileName();
	}
	
	public void jsFunction_reset(){
		form_.reset();
	}
	
	public void jsFunction_submit(){
		form_.submit();
	}

	public void jsFunction_previewSubmit(Object[] args) {
		String url = JSUtil.getParamString(args, 0);
		// A missing URL argument makes the call do nothing.
		if(url!=null)
			form_.previewSubmit(url);

	}



	/**
	 * 获取表单提交数据
     */
	public Object jsFunction_getSubmitData() {
		Object result  ;
		ArrayList<DirectFormSubmitInfo> datas = form_.getSubmitData();
		// Each entry is written as {"type":"1","name":"user","value":"<Base64 of the value>"};
		// type is quoted as text, an empty value is written unencoded, and commas go between
		// entries only. An empty list gives an empty NativeArray instead.
		if(datas.size()>0){
			StringBuffer json = new StringBuffer();
			json.append("[");
			DirectFormSubmitInfo info;
			String value;
			for(int i=0;i<datas.size();i++){
				info= datas.get(i);
				json.append("{");
				json.append("\"type\":").append("\"").append(info.type_).append("\",");
				json.append("\"name\":").append("\"").append(info.name_).append("\",");

				value=info.value_;
				if(value != null && value.length() > 0){
					value = Utils.base64Encode(value);
				}
				json.append("\"value\":").append("\"").append(value).append("\"");
				json.append("}");

				if(i != datas.size()-1){
					json.append(',');
				}
			}
			json.append("]");
			String jsonString=json.toString();
			result = new NativeJson(jsonString);
		}else{
			result = new NativeArray(new ArrayList<DirectFormSubmitInfo>());
		}
		return result;
	}
	
	public FormView getView(){
		return this.form_;
	}
	
	
	public boolean jsGet_isHideProcess(){
		return form_.isHideprocess();
	}
	/**
	 * Only the text true, in any case and with surrounding spaces ignored, hides the process; any
	 * other text shows it, and null leaves the setting unchanged.
	 */
	public void jsSet_isHideProcess(String isHideProcess){
		if(isHideProcess != null){
			form_.setHideprocess("true".equalsIgnoreCase(isHideProcess.trim()));
		}
	}
	
	@Override
	public String getClassName() {
		return "JSFormValue";
	}
	
	@Override
	public Object jsGet_style() {
		return super.jsGet_style();
    }
}
