package com.welmerex.xloc.http;

import android.os.Handler;
import android.os.Message;

import com.welmerex.xloc.http.event.LocRspEvent;
import com.welmerex.xloc.http.event.ReqUploadImmXlocDataEvt;
import com.welmerex.xloc.http.event.ReqUploadXlocLogEvt;
import com.welmerex.xloc.http.event.RspLocationinfoEvt;
import com.welmerex.xloc.http.event.XLocEvent;
import com.welmerex.xloc.location.Log;
import com.welmerex.xloc.model.XLocConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * Posts one location request's JSON to the upload URL (the request's own, else the stored
 * configuration's), or a log upload's file to its own URL, and hands the parsed reply to the
 * handler: what is the request's type code, obj the RspLocationinfoEvt carrying the request's
 * callback and location flags.
 */
public class HttpThread extends Thread {
	private final Handler mHandler;
	private final XLocEvent event;

	public HttpThread(Handler handler, XLocEvent event) {
		mHandler = handler;
		this.event = event;
	}

	@Override
	public void run() {
		RspLocationinfoEvt rspEvent = new RspLocationinfoEvt();
		String url;
		byte[] body = null;
		if (event instanceof ReqUploadXlocLogEvt) {
			url = ((ReqUploadXlocLogEvt) event).uploadUrl;
			body = readFile(((ReqUploadXlocLogEvt) event).uploadLogPath);
		} else if (event instanceof ReqUploadImmXlocDataEvt) {
			ReqUploadImmXlocDataEvt req = (ReqUploadImmXlocDataEvt) event;
			url = req.uploadUrl_;
			rspEvent.callBack_ = req.callBack_;
			rspEvent.isPushLoc_ = req.isPushLoc_;
			rspEvent.isBaiduLocSucess = req.isBaiduLocSucess;
			rspEvent.isGpsLocSucess = req.isGpsLocSucess;
		} else {
			url = XLocConfig.loadSetting(event.mcontext).uploadUrl;
		}
		rspEvent.mContext = event.mcontext;
		rspEvent.reporttype_ = event.reporttype_;
		try {
			LocRspEvent rsp = post(url, body != null ? body : event.getEventJson().getBytes("UTF-8"));
			rspEvent.setReqStateCode(rsp.statusCode);
			rspEvent.parserResponseJson(rsp);
		} catch (Exception e) {
			Log.debugMessageLoc("xloc upload failed: " + e.getMessage());
			rspEvent.setisValid(false);
			rspEvent.setDetailMsg(e.getMessage());
		}
		Message msg = new Message();
		msg.what = event.getType();
		msg.obj = rspEvent;
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}

	private static byte[] readFile(String path) {
		try {
			return Files.readAllBytes(new File(path).toPath());
		} catch (Exception e) {
			return new byte[0];
		}
	}

	private static LocRspEvent post(String url, byte[] body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			LocRspEvent rsp = new LocRspEvent();
			rsp.statusCode = conn.getResponseCode();
			InputStream is = rsp.statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			if (is != null) {
				byte[] b = new byte[4096];
				int n;
				while ((n = is.read(b)) > 0) {
					buf.write(b, 0, n);
				}
				is.close();
			}
			rsp.httpBody = buf.toByteArray();
			return rsp;
		} finally {
			conn.disconnect();
		}
	}
}
