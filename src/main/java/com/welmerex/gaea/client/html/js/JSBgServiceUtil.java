/*
 * Script API that queues form-submission jobs in UploadDbManager and starts UpLoadService to send
 * them, and also lets scripts remove a job, read its status or stored parameters, and open the
 * manager screen. addFormSubmitJob derives a form id by MD5-hashing a multipart-style rendering of
 * the form data. It reuses a still-pending job with that id, or else inserts a row with the next
 * numeric id. A row's result string "0" or "1" counts as finished everywhere in this class.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;
import android.content.Intent;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.activity.BgServiceUploadManagerActivity;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.upload.UpLoadService;
import com.welmerex.upload.dbbase.UploadDbManager;
import com.welmerex.upload.model.UpTaskDetailItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

/**
 * 后台服务接口，暂时只包括：提交Form表单数据接口
 * 
 *
 */
public class JSBgServiceUtil extends ScriptableObject {

	private static final long serialVersionUID = 112312321313L;

	public JSBgServiceUtil() {

	}

	public JSBgServiceUtil(JSWindowValue window, Object[] args) {

		super();

		glob_ = window ;

	}

	public JSBgServiceUtil(JSWindowValue glob) {
	
		glob_ = glob;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public String getClassName() {		
		return "JSBgServiceUtil";
	}	

	
	/**
	 * 保存一个表单的提交任务
	 * @param params 任务参数的JSON字符串，包括url、jobName、isOnlyWifi、data、isNotify
	 * 
	 * @return 保存后的任务id，如果参数无效，返回null
	 */
	public String addFormSubmitJob(String params){
		
		// Optional keys keep these defaults when missing or mistyped; only url and data are
		// required to be non-empty.
		String url = "";
		String jobName = "";
		String data = "";
		String isNotify = "true";
		boolean isOnlyWifi = false;
		JSONObject info = null;
		String result = null;
		
		try
		{
			info = new JSONObject(params);			
		}catch(JSONException e){
			com.welmerex.gaea.client.util.Log.e(e.getMessage());
			return result;
		}
		try
		{
			url = info.getString("url");
		}catch(JSONException e){
		}
		try
		{
			jobName = info.getString("jobName");
		}catch(JSONException e){
		}
		try
		{
			isOnlyWifi = info.getBoolean("isOnlyWifi");
		}catch(JSONException e){
		}
		try
		{
			data = info.getString("data");
		}catch(JSONException e){
		}
		try
		{
			isNotify = info.getString("isNotify");
		}catch(JSONException e){
		}
		
		if(url.length() <= 0 || data.length() <= 0){
			return null;
		}
		
		Context context = GaeaMain.getContext();
		
		// The same fields, values and file size/modification time give the same id, so
		// resubmitting an unchanged form maps to the existing job.
		String formId = getMultiPartSubmitFormId(data);

		UpTaskDetailItem item = UploadDbManager.getInstance(context)
				.queryTaskItemByFormId(formId);
		// Reuses a job only while its result is neither "0" nor "1", meaning still pending; a
		// finished job with the same form id gets a new row. The service is restarted so that the
		// pending job is retried.
		if (item != null && item.formsubmitid.equals(formId) && !item.result.equals("0") && !item.result.equals("1")) {// 该任务已经保存，则直接返回就可以
		
			// 重新启动一次service检查网络状态
			Intent i = new Intent("android.intent.action.RUN");
			i.setClass(context, UpLoadService.class);
			context.startService(i);
			
			return item.id;
		}
	
		// 先保存任务
		ArrayList<UpTaskDetailItem> item1 = UploadDbManager.getInstance(
				context).queryAllTaskItem();

		// The new id is the last listed row's id plus 1: ids "3","4" give 5. An unparseable last
		// id falls back to the list size, so two rows ending in "x" give 3.
		int id = 0 ;//默认从0开始，之后为上一个任务的id加1

		if (item1 != null && item1.size() > 0) {
			
			UpTaskDetailItem tem = item1.get(item1.size() - 1);
			id = Utils.parseToInt(tem.id, item1.size());
			
			id ++ ;
		}
		UpTaskDetailItem uptaskitem = new UpTaskDetailItem();
		// Start time is kept to the millisecond.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
		Calendar mCalendar = Calendar.getInstance();

		uptaskitem.id = id + "";
		uptaskitem.formsubmitid = formId;
		uptaskitem.name = jobName;
		uptaskitem.isNotify = isNotify;
		uptaskitem.starttime = sf.format(mCalendar.getTime());
		// The full params JSON is stored; jsFunction_getJobInfo returns it later.
		uptaskitem.params = params;
		uptaskitem.isUseWifi = isOnlyWifi? "1":"0";

		UploadDbManager.getInstance(context).insertTaskItem(
				uptaskitem);

		// 启动一次service，检查网络状态
		Intent i = new Intent("android.intent.action.RUN");
		i.setClass(context, UpLoadService.class);
		context.startService(i);
		
		result = id + "";
		return result;
	}
	
	/**
	 * 保存一个表单的提交任务
	 * @param args 任务的参数，包括：url，jobName（任务名），isNotify（是否通知），isOnlyWifi，data（做成submitform那种json格式字符串）
	 * 
	 * @return 保存后的任务id，如果保存失败，返回null
	 */
	public String jsFunction_addFormSubmitJob(Object[] args){
		
		String result = null;
		
		// Requires exactly one argument, serialized to a JSON string before parsing; any other
		// count returns null.
		if(args.length == 1){
			String params = org.mozilla.javascript.Context.jsonToString(args[0]);
			result = addFormSubmitJob(params);
		}
		return result;
	}
	
	/**
	 * 删除某个任务
	 * @param args 后台任务的id
	 * @return true 删除成功，否则删除失败
	 */
	public boolean jsFunction_removeJob(Object[] args){
		// Every row whose id matches is deleted, and the result reflects the last delete.
		boolean result = false;
		if(args.length == 1){
			String jobId = JSUtil.getParamString(args, 0);
			Context context = GaeaMain.getContext();
			ArrayList<UpTaskDetailItem> itemlist = UploadDbManager.getInstance(context).queryAllTaskItem();
			if(itemlist != null){
				for(int i=0; i<itemlist.size(); i++){
					UpTaskDetailItem item = itemlist.get(i);
					if(item.id.equals(jobId)){
						result = UploadDbManager.getInstance(context).deleteTaskItem(item);
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * 打开后台任务管理界面
	 */
	public void jsFunction_openBgServiceManagerUI(){
		Context context = GaeaMain.getContext();
		Intent intent = new Intent(context,BgServiceUploadManagerActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 获取某个任务的状态
	 * @param args 后台任务的id
	 * @return 后台任务的状态，具体定义见JSBgServiceStatus类
	 */
	public Object jsFunction_getJobStatus(Object[] args){
		JSBgServiceStatus status = null;
		
		if(args.length == 1){
			Context context = GaeaMain.getContext();
			String jobId = JSUtil.getParamString(args, 0);
			
			UpTaskDetailItem item = UploadDbManager.getInstance(context).queryTaskItemById(jobId);
			if(item != null){
				status = new JSBgServiceStatus();
				
				status.jsSet_endTime(item.endtime);
				status.jsSet_id(item.id);
				status.jsSet_value(item.name);
				status.jsSet_resultText(item.resultText);
				status.jsSet_startTime(item.starttime);
				status.jsSet_type(item.type);
				// A result that is not a number becomes -1, so the job reports status 1 (pending);
				// results 0 and 1 give status 0.
				int result = Utils.parseToInt(item.result, -1);
				
				status.jsSet_result(result);
				if(result != 0 && result != 1)
				{
					status.jsSet_status(1);
				}else{
					status.jsSet_status(0);
				}
			}
		}
		return status;
	}
	
	/**
	 * 获取某个任务的任务内容，包括发送的数据，目前只有表单提交任务，任务内容凡是表单数据
	 * @param args 后台任务的id
	 * @return 这个任务的数据
	 */
	public Object jsFunction_getJobInfo(Object[] args){
		
		String value = "";
		if(args.length == 1){
			Context context = GaeaMain.getContext();
			String jobId = JSUtil.getParamString(args, 0);
			UpTaskDetailItem item = UploadDbManager.getInstance(context).queryTaskItemById(jobId);
			if(item != null){
				value = item.params;
				if(value == null){
					value = "";
				}
			}
		}
		
		// An unknown job or null params yields a wrapper around "".
		return new NativeJson(value);
	}
	
	public String getMultiPartSubmitFormId(String data){
				
		// Parses the data array into type/name/value entries, stripping a leading "file:" from
		// file values (type 1). A JSON error keeps the entries parsed before it.
		ArrayList<DirectFormSubmitInfo> directSubmitDatas_ = new ArrayList<DirectFormSubmitInfo>();
		if(data.length() > 0){
			
			JSONArray jsonArray = null ;
			try {
				jsonArray = new JSONArray(data);
				for(int j = 0; j < jsonArray.length() ; j++){
				
					DirectFormSubmitInfo submitInfo = new DirectFormSubmitInfo();
				
					JSONObject jsoninfo = jsonArray.getJSONObject(j);
				
					int type = jsoninfo.getInt("type");
					String name = jsoninfo.getString("name");
					String value = jsoninfo.getString("value");
								
					submitInfo.type_ = type;
					submitInfo.name_ = name;
					if(type == 1 && value.length() > 0){
						if(value.startsWith("file:")){
							value = value.substring(5);
						}
					}
					submitInfo.value_ = value;
					directSubmitDatas_.add(submitInfo);			
				}
			}catch(JSONException e){
				com.welmerex.gaea.client.util.Log.e(e.getMessage());
			}
		}
				
		if(directSubmitDatas_ != null){
			StringBuffer requestData_ = new StringBuffer();
			for(int i = 0; i < directSubmitDatas_.size(); i++){
				DirectFormSubmitInfo info = directSubmitDatas_.get(i);
				info.boundaryInfo_.append("--");
				info.boundaryInfo_.append(info.boundary_).append("\r\n");
				info.boundaryInfo_.append("Content-Disposition: form-data; name=\"").append("\"");
				if(info.type_ == 1){				
					
					long size = 0 ;
					long fileModifyDate = 0;
					
					File fi = new File(info.value_);
					if (fi != null){
						if(fi.isFile()){
							size = fi.length();
							fileModifyDate = fi.lastModified();
						}
					}
					
					
					// For files, the path, size and modification time are concatenated into the
					// hashed text, so editing the file changes the form id; a missing file
					// contributes 0 and 0.
					info.boundaryInfo_.append(";filename=\"").append(info.value_).append(size).append(fileModifyDate);
					info.boundaryInfo_.append("\"\r\n");

					info.boundaryInfo_.append("Content-Type:").append(Utils.getContentTypeByFileName(info.value_));

				}
				info.boundaryInfo_.append("\r\n\r\n");
				requestData_.append("\r\n");
				requestData_.append(info.boundaryInfo_.toString());
				//把value_的值写进requestData_中
				if(info.type_ != 1){
					requestData_.append(info.value_);
				}

				// The closing boundary is appended after the last part only.
				if(i == directSubmitDatas_.size() - 1){
					requestData_.append("\r\n--" + info.boundary_ + "--\r\n");
				}
			}
			// An empty or unparseable data array yields "" instead of a hash.
			if(requestData_.toString().length() > 0){
				return Utils.md5(requestData_.toString());
			}
		}
		return "";
	}
}
