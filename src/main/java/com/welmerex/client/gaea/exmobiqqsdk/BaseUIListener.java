package com.welmerex.client.gaea.exmobiqqsdk;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the reply to one QQ open-API request (scope names it, such as
 * "get_simple_userinfo") and hands it on as JSON through SdkQQEngine.getUserInfoRsp: the reply
 * itself, or {"errCode":-1} on an error or a cancel.
 */
public class BaseUIListener implements IUiListener {
	private final Context mContext;
	private final String mScope;

	public BaseUIListener(Context context, String scope) {
		mContext = context;
		mScope = scope;
	}

	@Override
	public void onComplete(Object response) {
		if (response == null) {
			doError(-1);
			return;
		}
		SdkQQEngine.getUserInfoRsp(response.toString());
	}

	@Override
	public void onError(UiError e) {
		doError(-1);
	}

	@Override
	public void onCancel() {
		doError(-1);
	}

	private void doError(int error) {
		JSONObject json = new JSONObject();
		try {
			json.put("errCode", error);
			json.put("scope", mScope);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SdkQQEngine.getUserInfoRsp(json.toString());
	}
}
