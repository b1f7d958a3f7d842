package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.util.CallRecordUtil;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

import java.util.ArrayList;

/**
 * Script "CallRecord": getCallRecord(type) reads the phone's call log (type as in
 * CallRecordUtil.getCallRecord: 0 all, 1 unanswered, 2 answered, 3 outgoing, 4 rejected) into
 * CallRecord objects, whose getters read one entry.
 */
public class JSCallRecordValue extends ScriptableObject {

	private static final long serialVersionUID = 112312321324L;

	CallRecordUtil.CallRecord record_ = new CallRecordUtil.CallRecord();

	public JSCallRecordValue() {
	}

	public JSCallRecordValue(JSWindowValue win) {
		glob_ = win;
	}

	public JSCallRecordValue(JSWindowValue win, Object[] args) {
		glob_ = win;
	}

	@Override
	public String getClassName() {
		return "CallRecord";
	}

	public NativeArray jsFunction_getCallRecord(Object[] args) {
		Integer type = JSUtil.getParamInteger(args, 0);
		ArrayList<CallRecordUtil.CallRecord> records = CallRecordUtil.getCallRecord(type == null ? 0 : type);
		NativeArray result = new NativeArray();
		for (CallRecordUtil.CallRecord record : records) {
			JSCallRecordValue value = new JSCallRecordValue(glob_);
			value.record_ = record;
			result.arrayList_.add(value);
		}
		return result;
	}

	public String jsGet_phoneNumber() {
		return record_.phoneNumber;
	}

	public String jsGet_name() {
		return record_.name;
	}

	public String jsGet_callType() {
		return record_.callType;
	}

	public String jsGet_startTime() {
		return record_.startTime;
	}

	public String jsGet_endTime() {
		return record_.endTime;
	}
}
