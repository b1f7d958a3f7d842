/*
 * Routes network-request events to four kinds of connection manager (foreground, background,
 * download and direct) and handles what follows when a connection fails. handleEvent switches on
 * the event type. Request events pass through isUseNetWork, which gates them and records which
 * apps use the network. dispatchMessage then converts each event where needed, queues it on the
 * manager chosen by its type, command and flags, and calls that manager's sendRequest. On a
 * failure event, processSpecialEvent scans the foreground queue to fire form fail callbacks or
 * reopen pages, clears every queue, and shows a message. A private Looper thread disposes page
 * views away from the caller's thread.
 */
package com.welmerex.gaea.client.core.conn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.apppluginauth.AppPluginAuthAgent;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.AlertShowEvent;
import com.welmerex.gaea.client.core.event.CloseHtmlPageEvent;
import com.welmerex.gaea.client.core.event.ConnectFailEvent;
import com.welmerex.gaea.client.core.event.DisposeEvent;
import com.welmerex.gaea.client.core.event.EmpReqEvent;
import com.welmerex.gaea.client.core.event.ErrorLogUpLoadEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.ExitEvent;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.HttpRequestEvent;
import com.welmerex.gaea.client.core.event.LogupLoadReqEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.NormalLogUpLoadEvent;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.QueryFormSubmitStatEvent;
import com.welmerex.gaea.client.core.event.SendCloseAppMsgEvent;
import com.welmerex.gaea.client.core.event.SendHttpReqEvent;
import com.welmerex.gaea.client.core.event.SubmitFormEvent;
import com.welmerex.gaea.client.core.event.WeiXinRequestEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.activity.AlertCustomDialog;
import com.welmerex.gaea.client.html.js.JSFormResponse;
import com.welmerex.gaea.client.html.js.JSUtil2;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.view.FormView;
import com.welmerex.gaea.client.manager.HttpReqInfo;
import com.welmerex.gaea.client.nativeapp.event.NativeGetAppCategoryListEvent;
import com.welmerex.gaea.client.nativeapp.event.NativeGetAppListEvent;
import com.welmerex.gaea.client.nativeapp.event.NativeGetOfficeAppListEvent;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

/**
 * One instance is shared through getInstance. Its fields hold cross-request state: the recorded
 * network-using apps, the default version-query flag, the pending exit type, and the script and
 * message read later by posted UI callbacks.
 */
public class ConnectModule extends com.welmerex.gaea.client.core.event.Module {

	/**
	 * Log tag used by handleDisconnectEvent.
	 */
	public static final String tag = "ConnectModule";
	/**
	 * 子线程管理类
	 * 
	 */
	class TaskThread extends Thread {
		/**
		 * Created inside run on the worker thread, so it stays null until the Looper is prepared;
		 * sends made before that are dropped.
		 */
		private Handler mHandler;

		/**
		 * True only while Looper.loop is running; it goes back to false once EVENT_EXIT quits the
		 * loop.
		 */
		private boolean inited_;

		/**
		 * 退出事件
		 */
		public static final int EVENT_EXIT = 1;
		/**
		 * This message disposes the view carried in msg.obj on the worker
		 * thread, off the caller's thread.
		 */
		public static final int EVENT_DISPOSEVIEW = 2;

		public TaskThread() {
		}

		/**
		 * 停止当前子线程
		 */
		public void stopThread() {
			// 通知子线程退出消息循环
			if (inited_ && mHandler != null) {
				// Quitting the looper makes Looper.loop return, which ends run and the thread.
				mHandler.sendEmptyMessage(EVENT_EXIT);
			}
		}

		/**
		 * Messages are silently discarded if the thread has not reached its loop yet or has
		 * already left it.
		 */
		public void sendMessage(Message msg) {
			if (inited_ && mHandler != null) {
				mHandler.sendMessage(msg);
			}
		}

		/**
		 * Same gate as sendMessage; a delayed message is also dropped when the thread is not
		 * looping.
		 */
		public void sendMessageDelayed(Message msg, long delayMillis) {
			if (inited_ && mHandler != null) {
				mHandler.sendMessageDelayed(msg, delayMillis);
			}
		}

		@Override
		/**
		 * 子线程事件处理
		 */
		public void run() {
			try {
				// Must come before the Handler is built, because the no-argument Handler binds to
				// the current thread's Looper.
				Looper.prepare();
				mHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {

						if (EVENT_EXIT == msg.what) {
							Looper.myLooper().quit();
						} else if (EVENT_DISPOSEVIEW == msg.what) {

							try {

								// A null obj is ignored. Any error from dispose is only logged, so
								// a single failing view does not end the loop.
								if (msg.obj != null) {
									com.welmerex.gaea.client.html.view.View rootView_;
									rootView_ = (com.welmerex.gaea.client.html.view.View) msg.obj;
									rootView_.dispose();
								}
							} catch (Throwable t) {
								Log.e(t.getMessage());
							}
						}

						else {
							// Any other what code gets the default Handler behaviour.
							super.handleMessage(msg);
						}
					}
				};
				// Set only after mHandler is assigned, so a sender that sees true also has a
				// handler to post to.
				inited_ = true;
				Looper.loop();
				inited_ = false;
			} catch (Throwable t) {
				Log.e(t.getMessage());
			}
		}

	}

	/**
	 * Selects the manager for a SendHttpReqEvent and the DirectConnectManager instance: 1 is
	 * download, 2 is background, 3 is foreground.
	 */
	public static class ConnectManagerType {
		public final static int DownLoad = 1;
		public final static int BackGround = 2;
		public final static int ForeGround = 3;
	}

	/**
	 * Once true, handleHttpReqEvent stops putting the automatic command-12 version query in front
	 * of requests.
	 */
	public boolean isSendDefaultGetClientVersionReq_ = false;
	/**
	 * Set by the connect-fail event 49 and cleared by the disconnect event 24.
	 */
	public boolean isConnectFailed_;

	public byte[] lock = new byte[0];
	/**
	 * Set to "" during failure handling when no app is specified or an init error is found. The
	 * ask dialog's OK listener reads it at click time and runs it only if it is non-empty.
	 */
	private String script = null;
	/**
	 * Chosen by processSpecialEvent and read later by the runnables it posts.
	 */
	private String failMsg = null;
	private int transactionID_;
	/**
	 * Lazily filled by getInstance.
	 */
	private static ConnectModule httpModuleInstance_;
	public TaskThread hThread_;
	/**
	 * Stays -1 until hanldeExitEvent records exit type 1 or 4. A later connect failure (event 49)
	 * exits the client when the value is 1, 2 or 4.
	 */
	public int exitType_ = -1;
	/**
	 * When non-empty, passed to Utils.processAppUpdateFile on exit type 4.
	 */
	public String clientPath_ = "";

	/**
	 * App ids recorded by isUseNetWork. They are compared case-insensitively and each is stored at
	 * most once.
	 */
	private ArrayList<String> useNetWorkAppList_ = new ArrayList<String>(0);

	/**
	 * hThread_ is always null in a fresh instance, so every constructed instance starts its own
	 * worker thread.
	 */
	public ConnectModule() {

		if (null == hThread_) {

			hThread_ = new TaskThread();
			hThread_.start();
		}
	}

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static ConnectModule getInstance() {
		if (httpModuleInstance_ == null) {
			httpModuleInstance_ = new ConnectModule();
		}
		return httpModuleInstance_;
	}

	/**
	 * 处理连接失败：通知前台连接中等待的请求，清空所有请求并提示失败信息
	 */
	public void processSpecialEvent(EventObj msg, final Context context) {
		// Code 7001 is the default and 403 is used when the device reports no network. It becomes
		// the form response status, and 403 also picks the network-specific failure message.
		boolean isNetConn = Utils.checkNetWorkInfoIsConnect(context);
		int errorcode = 7001;
		if (!isNetConn)// 没有网络！
		{
			errorcode = 403;
		}
		ConnectFailEvent event = (ConnectFailEvent) msg;
		// An event without an app id is attributed to the app that is current now.
		if (event.appId == null || event.appId.length() <= 0) {
			event.appId = Global.getGlobal().currentApp_;
		}

		// Outcome flag: 0 shows the generic failure message, 1 shows a system alert, and 2 or -1
		// show nothing more. For 2 the default page has been opened; for -1 a form fail callback
		// has been called.
		int typeDispose = 0;
		boolean isInitError = false;

		// This is the live foreground queue, so the scan has to finish before clearAllReqs empties
		// it below.
		ArrayList<HttpReqInfo> list = ForeGroundConnectManager.getInstance().requestList_;
		for (int i = 0; i < list.size(); i++) {
			final HttpReqInfo httpReq = list.get(i);
			// For a command-5 request whose header map has action "1", the request is marked
			// action_ 1 and its list-response completion is posted to the UI handler. The calling
			// thread then pauses 300 ms for each such request.
			if (httpReq.command_ == 5) {

				String action = httpReq.hashMap_.get("action");
				if (action != null && action.equals("1")) {
					typeDispose = 1;// 需要显示弹出框
					httpReq.action_ = 1;

					Utils.openPageHander.post(new Runnable() {
						@Override
						public void run() {
							httpReq.recvSrvmngListRspComplete(context);
						}

					});
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						Log.e(e.getMessage());
					}
				}

			} else if (httpReq.command_ == 12
					&& httpReq.isDefaultQueryLatestClient_) {
				if (i + 1 < list.size()) {
					HttpReqInfo nextReq = list.get(i + 1);

					if (nextReq.command_ == 10) {
						nextReq.command_ = -1;
						String filePath = Utils.getAppIdFilePath(
								nextReq.appId, "config.xml");
						AppDataInfo ai = Utils.getAppDataInfo(filePath, context);
						if (ai.homeurl_.startsWith("http://")) {
							if (ai.defaultSrc_.length() > 0
									&& ai.defaultSrc_.startsWith("res:")) {
								typeDispose = 2;
								filePath = Utils.getFileFullPath(
										nextReq.appId,
										ai.defaultSrc_.substring(4), "", null);

								final OpenPageEvent openPage = new OpenPageEvent();
								openPage.isNewWindow_ = true;
								openPage.appId_ = nextReq.appId;

								StringBuffer sb = new StringBuffer();
								FileUtils.readTxtFile(filePath, sb);

								openPage.xhtml_ = sb.toString();
								Utils.openPageHander.post(new Runnable() {
									public void run() {

										// If the top activity is a Gaea page, the window manager
										// opens the page; otherwise the app is entered with it.
										if (Utils.isGaeaProcessorActivity(GaeaMain.context_)) {
											EventManager.getInstance().postEvent(
													Module.MODULE_WINMANAGER,
													openPage, context);

										} else {

											Utils.enterApp(openPage, context);
										}
									}

								});
							}
						} else if (ai.homeurl_.startsWith("res:")) {
							// A home url of "res:" form is treated as an init error, which forces
							// script to "" below.
							isInitError = true;
						}

					}
				}

			} else if (httpReq.command_ == 10) {

				String filePath = Utils.getAppIdFilePath(httpReq.appId,
						"config.xml");
				AppDataInfo ai = Utils.getAppDataInfo(filePath, context);
				if (ai.homeurl_.startsWith("http://")) {

				} else if (ai.homeurl_.startsWith("res:")) {

				}

			} else if (httpReq.command_ == 7
					|| httpReq.command_ == 24) {
				// handleHttpReqEvent assigns command 7 to form submits and 24 to submit-status
				// queries. A response with a fail callback or a non-empty failStr gets the default
				// fail XML if its text is empty, gets the error status, and has its form's
				// callback called. getFail wins over getFailStr. A later request without callbacks
				// resets typeDispose to 0, so the last such request decides the outcome.
				if (httpReq.jsFormRsp != null) {
					JSFormResponse rsp = httpReq.jsFormRsp;
					if (rsp.getFail() != null
							|| (rsp.getFailStr() != null && rsp.getFailStr()
									.length() > 0)) {
						if (rsp.getResponseText() == null
								|| rsp.getResponseText().length() <= 0) {
							rsp.setResponseText(Utils.getRequestFailXml());

						}
						rsp.setStatus(errorcode);
						FormView form = rsp.getForm();
						if (rsp.getFail() != null) {
							if (form != null) {
								typeDispose = -1;
								JScript js = form.getPage().getJS();
								js.callJSFunction(form.getFail(),
										new Object[] { rsp });
							}

						} else {
							if (form != null) {
								typeDispose = -1;
								JScript js = form.getPage().getJS();
								js.callJSFunction(form.getFailStr(),
										new Object[] { rsp });
							}
						}

					} else
						typeDispose = 0;

				}
			}
		}

		// Every queued request in all three managers is discarded after the scan, whatever
		// typeDispose ended as.
		ForeGroundConnectManager.getInstance().clearAllReqs();
		DownLoadConnectManager.getInstance().clearAllReqs();
		BackGroundConnectManager.getInstance().clearAllReqs();

		// Otherwise script keeps whatever value it already had.
		if (Global.getGlobal().specifiedAppid_.length() <= 0 || isInitError) {
			script = "";
		}

		failMsg = Utils.getString(R.string.exmobi_res_msg_connectfail);
		if (errorcode == 403) {
			failMsg = Utils.getString(R.string.exmobi_res_msg_netconnectfail);
		}

		if (typeDispose == 0) {

			// The top activity belongs to this client. With an app id the HTML fault page is
			// shown; without one, an info alert goes to the window manager.
			if (Utils.isGaeaProcessorActivity(context)) {//判断手机最顶上的activity是不是掌灵界面

				if (event.appId != null && event.appId.length() > 0) {
					// The fault page always receives code "7001" here; the no-network case shows
					// up only through failMsg.
					Utils.showHtmlFault(failMsg,
							String.valueOf(7001),
							event.appId, context, script);
				} else {
					final AlertShowEvent ase = new AlertShowEvent(
							UIbase.AlertType.ALERT_INFO,
							Utils.getString(R.string.exmobi_res_msg_tip),
							failMsg, script, "", null);
					Utils.openPageHander.post(new Runnable() {
						public void run() {
							aSend(Module.MODULE_WINMANAGER, ase, context);
						}
					});
				}

			} else {

				// The client is not on top. The fault page is used only when the failing app is
				// the current app; otherwise an ask dialog is posted.
				if (Global.getGlobal().currentApp_.length() > 0
						&& event.appId != null
						&& event.appId
								.equalsIgnoreCase(Global.getGlobal().currentApp_)) {
					Utils.showHtmlFault(failMsg,
							String.valueOf(7001),
							event.appId, context, script);
				} else {

					Utils.openPageHander.post(new Runnable() {
						@Override
						public void run() {
							AlertCustomDialog dialog = new AlertCustomDialog(
									GaeaMain.context_, UIbase.AlertType.ALERT_ASK,
									failMsg, context
											.getString(R.string.exmobi_res_msg_ask),
									Global.getGlobal().currentApp_);

							WinManagerModule wmg = (WinManagerModule) EventManager
									.getInstance().getModule(Module.MODULE_WINMANAGER);
							// Any open ncView_ is closed before the dialog is shown.
							if (null != wmg.ncView_) {
								wmg.ncView_.close();
							}
							dialog.show();
							dialog.setOkClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The script is read when OK is clicked and sent as an
									// ExecuteScriptEvent to module 2.
									if (script != null && script.length() > 0) {
										ExecuteScriptEvent executeEvent = new ExecuteScriptEvent();
										executeEvent.script_ = script;
										EventManager.getInstance()
												.sendEvent(
														(short) 2,
														executeEvent, context);
									}
								}
							});
						}
					});

				}
			}

		} else if (typeDispose == 1) {
			// A final copy is taken so the posted runnable shows the message chosen now.
			final String failMessage = failMsg;
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					WinManagerModule wmg = (WinManagerModule) EventManager
							.getInstance().getModule(Module.MODULE_WINMANAGER);
					if (null != wmg.ncView_) {
						wmg.ncView_.close();
					}
					Utils.showSysAlertInfo(UIbase.AlertType.ALERT_INFO, failMessage,
							context.getString(R.string.exmobi_res_msg_tip), "",
							context);
				}
			});
		}
	}

	/**
	 * Types with a case return the result of their handler. Types 36 and 24, type 49 when no exit
	 * follows, and any type without a case all return false.
	 */
	@Override
	/**
	 * ConnectModel总处理方法，事件消息通过该方法进入
	 * 
	 * @param event，本次事件消息
	 * 
	 * @param context，掌灵上下文环境
	 */
	public boolean handleEvent(EventObj event, Context context) {
		int eventType = event.getEventType();

		switch (eventType) {
		case 1: {
			return handleInitEvent();
		}
		case 3: {
			return hanldeExitEvent(event, context);
		}

		case 39: {

			return handleExitAppEvent(event, context);
		}
		// Form submits (30), Gaea requests (46) and submit-status queries (76) share the
		// server-address and network gate.
		case 30:

		case 46:
		case 76: {

			return handleHttpReqEvent(event, context);
		}

		// Log uploads (80, 81) and native app list requests (112 to 114) are gated only by
		// isUseNetWork.
		case 80:
		case 81:
		case 112:
		case 113:
		case 114: {

			return handleEmpHttpReqEvent(event, context);
		}
		case 116: {
			return handleWeiXinHttpReqEvent(event, context);
		}

		// The background manager drops the requests that belong to the closed page.
		case 36: {
			CloseHtmlPageEvent closeEvent = (CloseHtmlPageEvent) event;
			BackGroundConnectManager.getInstance().handleClosePageEvent(
					closeEvent.appid_, closeEvent.htmlPageUniqueIdentifier_);
			break;
		}
		case 24: {
			handleDisconnectEvent();
		}
			break;
		case 29: {
			return handleInterruptEvent(event, context);
		}
		case 57: {
			return handleDisposeEvent(event, context);
		}
		// The order is: mark the failure, close the initialization view if it is still open,
		// process the failure, then exit if an exit of type 1, 2 or 4 was recorded earlier.
		case 49: {
			isConnectFailed_ = true;
			WinManagerModule pWinManagerModule = (WinManagerModule) EventManager
					.getInstance().getModule(Module.MODULE_WINMANAGER);
			if (!pWinManagerModule.isCloseInitializationMap()) {
				pWinManagerModule.closeInitializationMap();
			}
			processSpecialEvent(event, context);
			if (exitType_ == 1 || exitType_ == 4 || exitType_ == 2) {

				EventManager.getInstance().exitClient(context);

				return true;
			}
		}
			break;
		// Event 64 is dispatched without the network gate.
		case 64: {

			return handleHttpRequsetEvent(event, context);

		}
		case 48: {
			return handleSendHttpReqEvent(event, context);
		}

		}
		return false;
	}

	/**
	 * 处理微信http请求，交给后台连接管理器发送
	 * 
	 * @param event本次请求消息事件
	 * @param context
	 * @return
	 */
	public boolean handleWeiXinHttpReqEvent(EventObj event, Context context) {
		if (event.getEventType() == 80) {
			WeiXinRequestEvent reqEvent = (WeiXinRequestEvent) event;
			int command = reqEvent.command_;

		}

		// Forwarded to dispatchMessage without the isUseNetWork check; the result is always true.
		dispatchMessage(event, context);

		return true;
	}

	private boolean handleHttpRequsetEvent(EventObj event, final Context context) {

		dispatchMessage(event, context);

		return true;
	}

	/**
	 * 处理断开连接事件，重置连接管理器，重置cookie值
	 */
	private void handleDisconnectEvent() {
		// Clears the failure flag, calls changeConnect on all three managers and clears the global
		// cookie.
		isConnectFailed_ = false;
		ForeGroundConnectManager.getInstance().changeConnect();
		DownLoadConnectManager.getInstance().changeConnect();
		BackGroundConnectManager.getInstance().changeConnect();
		Global.getGlobal().setCookie(null);
		Log.e(tag, "handleDisconnectEvent(): cookie is set to null!");
	}

	/**
	 * 处理发送http请求事件
	 * 
	 * @param event
	 * @param context
	 * @return
	 */
	private boolean handleSendHttpReqEvent(EventObj event, final Context context) {

		SendHttpReqEvent sendReqEvent = (SendHttpReqEvent) event;

		// A command-12 request not aimed at the background manager is first queued on the
		// background manager. It then also reaches its own manager through the switch below.
		if (sendReqEvent.command_ == 12
				&& sendReqEvent.connectManagerType_ != ConnectManagerType.BackGround) {

			if (AppPluginAuthAgent.isGetAppPluginToken == false && Global.getGlobal().getappplugintoken == true) {
			    AppPluginAuthAgent.initEx(GaeaMain.context_, event);
		    	StringBuffer sb = new StringBuffer();
				sb.append(Global.getOaSetInfo().isUseHttps_ ? "https://" : "http://").append(Global.getOaSetInfo().mngIp_).append(":").append(Global.getOaSetInfo().isUseHttps_ ? Global.getOaSetInfo().mngSslPort_ : Global.getOaSetInfo().mngPort_);
				AppPluginAuthAgent.getTokenEx(GaeaMain.context_,sb.toString());
				return true;
			}
			ForeGroundConnectManager.isGetClient = false;
			BackGroundConnectManager.getInstance().handleSendHttpReqEvent(
					sendReqEvent, context);
			BackGroundConnectManager.getInstance().sendRequest(context);

		}

		// An unknown manager type queues nothing, but the method still returns true.
		switch (sendReqEvent.connectManagerType_) {

		case ConnectManagerType.ForeGround: {

			ForeGroundConnectManager.getInstance().handleSendHttpReqEvent(
					sendReqEvent, context);
			ForeGroundConnectManager.getInstance().sendRequest(context);
			break;
		}
		case ConnectManagerType.BackGround: {

			BackGroundConnectManager.getInstance().handleSendHttpReqEvent(
					sendReqEvent, context);
			BackGroundConnectManager.getInstance().sendRequest(context);
			break;
		}
		case ConnectManagerType.DownLoad: {

			DownLoadConnectManager.getInstance().handleSendHttpReqEvent(
					sendReqEvent, context);
			DownLoadConnectManager.getInstance().sendRequest(context);
			break;
		}
		}

		return true;

	}

	/**
	 * 处理http请求事件：检测服务器ip port信息和是否使用代理，必要时先发送客户端版本查询请求
	 * 
	 * @param event本次请求消息事件
	 * @param context
	 * @return
	 */
	public boolean handleHttpReqEvent(EventObj event, final Context context) {

		int command = 0;
		String appid = "";

		OaSetInfo oaInfo = Global.getOaSetInfo();
		String ipStr = oaInfo.mngIp_;
		int port = oaInfo.mngPort_;
		// 演示模式或直连请求不需要服务器ip port信息
		if (!Global.getGlobal().isDemo) {
			if ((ipStr.length() <= 0 || port <= 0) && !event.isDirectReq)
				return false;
		}

		// For submits, the app id comes from the form data "appid" when breakpoint upload is on,
		// falling back to appId_. The command is 7, or 108 when the event's cmd_ is 108.
		if (event.getEventType() == 30) {
			SubmitFormEvent submitEvent = (SubmitFormEvent) event;
			if (Global.getGlobal().breakpointupload_)
				appid = submitEvent.datas_.get("appid");
			if (appid == null || appid.length() <= 0) {
				appid = submitEvent.appId_;
			}
			command = 7;
			if (submitEvent.cmd_ == 108) {
				command = 108;
			}
		}

		else if (event.getEventType() == 76) {

			QueryFormSubmitStatEvent statEvent = (QueryFormSubmitStatEvent) event;
			appid = statEvent.params_.get("appid");
			command = 24;

		} else {

			// Event 46 carries its own app id and command.
			GaeaReqEvent httpReq = (GaeaReqEvent) event;
			appid = httpReq.appId_;
			command = httpReq.command_;
		}

		// A refused app ends here without dispatch, but the method still returns true.
		if (isUseNetWork(appid, command)) {
			// show() does not block, so with a Wi-Fi proxy the request is still dispatched. The
			// process is killed only when the user confirms the dialog.
			if (NetworkUtil.isWifiProxy(context)) {
				new AlertDialog.Builder(context).setMessage("禁止代理访问网络").setNegativeButton("确定", new DialogInterface.OnClickListener() {
					
				    public void onClick(DialogInterface dialog, int whichButton) {
				        dialog.dismiss();
				        GaeaMain.removeAllActivity();
				        android.os.Process.killProcess(android.os.Process.myPid());
				        ((Activity) context).finish();
				    }
				}).create().show();
			}

			// A one-time command-12 version query is dispatched first, ahead of the request, when:
			// it has not been sent before, all three managers have no requests, the command is
			// neither 22 nor 12, no APN or VPN is set, and the SDK is not initialized.
			if(isSendDefaultGetClientVersionReq_ == false &&
					ForeGroundConnectManager.getInstance().getHttpRequestCount() == 0
					&& BackGroundConnectManager.getInstance()
							.getHttpRequestCount() == 0
					&& DownLoadConnectManager.getInstance()
							.getHttpRequestCount() == 0
					&& 22 != command
					&& !Utils.isSetApn()
					&& !Utils.isSetVpn()
					&& !GaeaMain.isSDKInit
					&& 12 != command) {
				
				JSUtil2.clientUpdateStatus = 3;
				isSendDefaultGetClientVersionReq_ = true;
				GaeaReqEvent reqEvt = new GaeaReqEvent(appid,
						12);
				reqEvt.isDefaultQueryLatestClient_ = true;
				dispatchMessage(reqEvt, context);
		
			} else if (12 == command) {
				isSendDefaultGetClientVersionReq_ = true;
				JSUtil2.clientUpdateStatus = 3;			
	
			}

			dispatchMessage(event, context);

		}

		return true;
	}

	/**
	 * 处理企业http请求，包含的剧本包括：EMP内置应用列表获取 掌灵应用日志获取和发送
	 * 
	 * @param event
	 * @param context
	 * @return
	 */
	public boolean handleEmpHttpReqEvent(EventObj event, final Context context) {
		// Each event type supplies the app id and command used for the gate. Type 81 always uses
		// command 28.
		int command = 0;
		String appid = "";
		if (event.getEventType() == 80) {

			ErrorLogUpLoadEvent logupLoadEvent = (ErrorLogUpLoadEvent) event;
			appid = logupLoadEvent.appid_;
			command = logupLoadEvent.command_;

		} else if (event.getEventType() == 81) {
			NormalLogUpLoadEvent logupLoadEvent = (NormalLogUpLoadEvent) event;
			appid = logupLoadEvent.appid_;
			command = 28;

		} else if (event.getEventType() == 112) {
			NativeGetAppCategoryListEvent appListEvent = (NativeGetAppCategoryListEvent) event;
			appid = appListEvent.appid_;
			command = appListEvent.command_;

		} else if (event.getEventType() == 113) {

			NativeGetAppListEvent appListEvent = (NativeGetAppListEvent) event;
			appid = appListEvent.appid_;
			command = appListEvent.command_;
		}

		else if (event.getEventType() == 114) {

			NativeGetOfficeAppListEvent appListEvent = (NativeGetOfficeAppListEvent) event;
			appid = appListEvent.appid_;
			command = appListEvent.command_;
		}

		else if (event.getEventType() == 81) {
			NormalLogUpLoadEvent logupLoadEvent = (NormalLogUpLoadEvent) event;
			appid = logupLoadEvent.appid_;
			command = 28;
		} else {
			EmpReqEvent httpReq = (EmpReqEvent) event;
			appid = httpReq.appId_;
			command = httpReq.command_;

		}
		if (isUseNetWork(appid, command)) {
			dispatchMessage(event, context);
		}
		return true;
	}

	/**
	 * 连接调度函数，根据事件类型把http请求交给不同的连接管理器处理
	 * 
	 * @param event
	 * @param context
	 * @return
	 */
	public int dispatchMessage(EventObj event, final Context context) {

		// Returns the chosen manager's sendRequest result, or 0 when the type or command matches
		// no case.
		int ret = 0;
		int type = event.getEventType();
		switch (type) {
		// Event 64 is rebuilt as a GaeaReqEvent with command 606 when cmd_ is 606 and 18
		// otherwise. Its header, URL, body and callback fields are copied, and the result goes to
		// the download manager.
		case 64: {
			HttpRequestEvent reqEvt = (HttpRequestEvent) event;

			GaeaReqEvent ev;
			if (reqEvt.cmd_ == 606) {

				ev = new GaeaReqEvent(reqEvt.appid_,
						606);
			} else {
				ev = new GaeaReqEvent(reqEvt.appid_,
						18);
			}

			ev.hashMap_ = reqEvt.httpHeader_;
			ev.url_ = reqEvt.severUrl_;
			ev.appId_ = reqEvt.appid_;
			ev.htmlPageUniqueIdentifier_ = reqEvt.htmlPageUniqueIdentifier_;
			ev.lParam_ = reqEvt.lParam_;
			ev.wParam_ = reqEvt.wParam_;
			ev.apn_ = reqEvt.apn_;
			ev.data_ = reqEvt.body_;
			ev.srcModule_ = reqEvt.srcModule_;
			ev.dlgid_ = reqEvt.dlgid_;
			ev.showNCViewType_ = reqEvt.showNCViewType_;
			ev.pCallBack_ = reqEvt.pCallBack_;
			ev.requestData = reqEvt.requestData;
			ev.isShowAppProgress = reqEvt.isShowAppProgress;
			DownLoadConnectManager.getInstance().handleGaeaReqEvent(ev);
			ret = DownLoadConnectManager.getInstance().sendRequest(context);
		}
			break;

		// Error-log and normal-log uploads become LogupLoadReqEvents without progress display and
		// go to the background manager.
		case 80: {
			ErrorLogUpLoadEvent erEvent = (ErrorLogUpLoadEvent) event;
			int command = erEvent.command_;
			LogupLoadReqEvent logEvent = new LogupLoadReqEvent(
					erEvent.appid_, command);
			logEvent.isShowProgress_ = false;
			logEvent.requestData = erEvent.requestData;
			BackGroundConnectManager.getInstance().handleLoguploadEvent(
					logEvent);
			ret = BackGroundConnectManager.getInstance().sendRequest(context);
		}
			break;
		case 81: {
			NormalLogUpLoadEvent norEvent = (NormalLogUpLoadEvent) event;
			int command = norEvent.command_;
			LogupLoadReqEvent logEvent = new LogupLoadReqEvent(
					norEvent.appid_, command);
			logEvent.isShowProgress_ = false;
			logEvent.requestData = norEvent.requestData;
			BackGroundConnectManager.getInstance().handleLoguploadEvent(
					logEvent);
			ret = BackGroundConnectManager.getInstance().sendRequest(context);
		}
			break;

		// Category lists (112) go to the background manager. App lists (113, which also carries
		// categoryType) and office app lists (114) go to the foreground manager.
		case 112: {
			NativeGetAppCategoryListEvent appListEvent = (NativeGetAppCategoryListEvent) event;

			EmpReqEvent empReqEvent = new EmpReqEvent(appListEvent.appid_,
					appListEvent.command_);
			empReqEvent.requestData = appListEvent.requestData;

			BackGroundConnectManager.getInstance().handleNativeAppReqEvent(
					empReqEvent);
			ret = BackGroundConnectManager.getInstance().sendRequest(context);
		}
			break;

		case 113: {
			NativeGetAppListEvent appListEvent = (NativeGetAppListEvent) event;
			EmpReqEvent empReqEvent = new EmpReqEvent(appListEvent.appid_,
					appListEvent.command_);
			empReqEvent.requestData = appListEvent.requestData;
			empReqEvent.categoryType = appListEvent.categoryType;
			ForeGroundConnectManager.getInstance().handleNativeAppReqEvent(
					empReqEvent);
			ret = ForeGroundConnectManager.getInstance()
					.sendRequest(context);
		}
			break;

		case 114: {
			NativeGetOfficeAppListEvent appListEvent = (NativeGetOfficeAppListEvent) event;
			EmpReqEvent empReqEvent = new EmpReqEvent(appListEvent.appid_,
					appListEvent.command_);
			empReqEvent.requestData = appListEvent.requestData;
			ForeGroundConnectManager.getInstance().handleNativeAppReqEvent(
					empReqEvent);
			ret = ForeGroundConnectManager.getInstance()
					.sendRequest(context);
		}
			break;

		case 116:

		{
			WeiXinRequestEvent reqEvent = (WeiXinRequestEvent) event;
			BackGroundConnectManager.getInstance().handleWeiXinEvent(reqEvent);
			ret = BackGroundConnectManager.getInstance().sendRequest(context);
		}
			break;

		// Gaea requests are routed by command. Commands not listed are ignored and leave ret at 0.
		case 46: {
			GaeaReqEvent httpReq = (GaeaReqEvent) event;
			final int command = httpReq.command_;
			switch (command) {

			// Commands 3, 10, 14, 17 and 605 always go to the background manager.
			case 3:
			case 10:
			case 14:
			case 17:
			case 605: {
				BackGroundConnectManager.getInstance().handleGaeaReqEvent(
						httpReq);
				ret = BackGroundConnectManager.getInstance().sendRequest(
						context);
				break;
			}

			// Commands 4, 5, 12 and 25 always go to the foreground manager.
			case 4:
			case 5:
			case 12:
			case 25: {
				ForeGroundConnectManager.getInstance().handleGaeaReqEvent(
						httpReq);
				ret = ForeGroundConnectManager.getInstance()
						.sendRequest(context);
				break;
			}

			// Command 6 goes to the background manager for image requests and to the foreground
			// manager otherwise.
			case 6: {
				if (httpReq.isGetImgReq_) {
					BackGroundConnectManager.getInstance().handleGaeaReqEvent(
							httpReq);
					ret = BackGroundConnectManager.getInstance().sendRequest(
							context);
				} else {
					ForeGroundConnectManager.getInstance().handleGaeaReqEvent(
							httpReq);
					ret = ForeGroundConnectManager.getInstance()
							.sendRequest(context);
				}
				break;
			}

			// Commands 8 and 23 go to the foreground manager when progress is shown and to the
			// background manager otherwise.
			case 8:
			case 23: {
				if (httpReq.isShowProgress_) {
					ForeGroundConnectManager.getInstance().handleGaeaReqEvent(
							httpReq);
					ret = ForeGroundConnectManager.getInstance()
							.sendRequest(context);
				} else {
					BackGroundConnectManager.getInstance().handleGaeaReqEvent(
							httpReq);
					ret = BackGroundConnectManager.getInstance().sendRequest(
							context);
				}
				break;
			}

			// downLoadType_ 2 selects the foreground manager, 3 the background manager, and any
			// other value the download manager.
			case 9: {
				if (httpReq.downLoadType_ == 2) {

					ForeGroundConnectManager.getInstance().handleGaeaReqEvent(
							httpReq);
					ret = ForeGroundConnectManager.getInstance()
							.sendRequest(context);
				} else if (httpReq.downLoadType_ == 3) {

					BackGroundConnectManager.getInstance().handleGaeaReqEvent(
							httpReq);
					ret = BackGroundConnectManager.getInstance().sendRequest(
							context);

				} else {
					DownLoadConnectManager.getInstance().handleGaeaReqEvent(
							httpReq);
					ret = DownLoadConnectManager.getInstance().sendRequest(
							context);
				}
			}
				break;

			case 15:
			case 26:
			case 27:
			{
				DownLoadConnectManager.getInstance().handleGaeaReqEvent(
						httpReq);
				ret = DownLoadConnectManager.getInstance().sendRequest(
						context);
				break;
			}

			// A fresh event is queued with only the app id, command 22 and the default-query flag;
			// no other field of the incoming event is carried over.
			case 22: {
				GaeaReqEvent reqEvt = new GaeaReqEvent(httpReq.appId_,
						22);
				reqEvt.isDefaultQueryLatestClient_ = true;
				
				BackGroundConnectManager.getInstance().handleGaeaReqEvent(
						reqEvt);
				ret = BackGroundConnectManager.getInstance().sendRequest(
						context);
				break;
			}

			// Direct requests use the DirectConnectManager instance for the foreground or the
			// background type, depending on isShowProgress_.
			case 104:
			case 105:
			case 107:
			case 109: {

				if (httpReq.isShowProgress_) {
					DirectConnectManager.getInstance(
							ConnectManagerType.ForeGround)
							.handleDirectHttpReqEvent(httpReq);
					ret = DirectConnectManager.getInstance(
							ConnectManagerType.ForeGround).sendRequest(
							context);
				} else {
					DirectConnectManager.getInstance(
							ConnectManagerType.BackGround)
							.handleDirectHttpReqEvent(httpReq);
					ret = DirectConnectManager.getInstance(
							ConnectManagerType.BackGround).sendRequest(
							context);

				}
			}
				break;
				
			// Direct form submits use the foreground direct instance in both branches.
			case 106:{
				if (httpReq.isShowProgress_) {
					DirectConnectManager.getInstance(
							ConnectManagerType.ForeGround)
							.handleDirectFormSubmitRequest(httpReq);
					ret = DirectConnectManager.getInstance(
							ConnectManagerType.ForeGround).sendRequest(
							context);
				} else {
					DirectConnectManager.getInstance(
							ConnectManagerType.ForeGround)
							.handleDirectFormSubmitRequest(httpReq);
					ret = DirectConnectManager.getInstance(
							ConnectManagerType.ForeGround).sendRequest(
							context);

				}
				break;
			}
			default:
				break;

			}
		}
			break;
		// Submits with the progress bar hidden go to the background manager; all other submits go
		// to the foreground manager.
		case 30: {
			SubmitFormEvent submitEvt = (SubmitFormEvent) event;

			if (submitEvt.isHideProcessBar) {
				BackGroundConnectManager.getInstance().handleSubmitReqEvent(
						event);
				ret = BackGroundConnectManager.getInstance()
						.sendRequest(context);
			} else {

				ForeGroundConnectManager.getInstance().handleSubmitReqEvent(
						event);
				ret = ForeGroundConnectManager.getInstance()
						.sendRequest(context);
			}
		}
			break;

		// Status queries are split the same way as submits, by isHideProcessBar.
		case 76: {

			QueryFormSubmitStatEvent statEvent = (QueryFormSubmitStatEvent) event;
			if (statEvent.isHideProcessBar) {
				BackGroundConnectManager.getInstance()
						.handleQueryFormSubmitStatEvent(event);
				ret = BackGroundConnectManager.getInstance().sendRequest(
						context);
			} else {

				ForeGroundConnectManager.getInstance()
						.handleQueryFormSubmitStatEvent(event);
				ret = ForeGroundConnectManager.getInstance().sendRequest(
						context);
			}
		}
			break;
		}

		return ret;
	}

	/**
	 * 判断应用是否可以使用网络，并记录使用网络的应用
	 * 
	 */
	public boolean isUseNetWork(String appId, int command) {
		// An empty or null id is refused. The built-in home app id is accepted without being
		// recorded.
		if (appId == null || appId.length() <= 0) {
			return false;
		}
		if (appId.equalsIgnoreCase("home_exmobi@welmerex")) {
			return true;
		}

		WinManagerModule pWinManagerModule = (WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);
		// The window manager decides first; an app it rejects is refused whatever the command.
		boolean isUseNetWork = pWinManagerModule.isAppUseNetWork(appId,
				GaeaMain.getContext());
		if (isUseNetWork) {
			// Command 14 (the app-close message sent by handleExitAppEvent) passes only for a
			// recorded app, and removes it from the list. For example, with list [A, B], a close
			// for "a" returns true and leaves [B]; a second close for "a" returns false.
			if (command == 14) {
				// 应用退出后无法再从窗口管理器判断其是否使用网络，所以按记录的列表判断
				boolean findApp = false;
				for (int i = 0; i < useNetWorkAppList_.size(); i++) {
					String AppId = useNetWorkAppList_.get(i);
					if (AppId.equalsIgnoreCase(appId)) {
						findApp = true;
						useNetWorkAppList_.remove(i);
						break;
					}
				}
				if (!findApp) {
					return false;
				}
				return true;
			} else if (command == 10) {
				return true;
			} else {
				// Any other command records the app once. For example, [B] plus a request from "C"
				// becomes [B, C], and a second request from "c" leaves the list unchanged.
				boolean findApp = false;
				for (int i = 0; i < useNetWorkAppList_.size(); i++) {
					String AppId = useNetWorkAppList_.get(i);
					if (AppId.equalsIgnoreCase(appId)) {
						findApp = true;
						break;
					}
				}
				if (!findApp) {
					useNetWorkAppList_.add(appId);
				}
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * The root view is handed to the worker thread for disposal. The result is false in every
	 * case.
	 */
	public boolean handleDisposeEvent(EventObj event, Context context) {
		DisposeEvent dEvent = (DisposeEvent) event;
		if (dEvent == null)
			return false;
		if (hThread_ != null) {
			Message msg = new Message();
			msg.what = TaskThread.EVENT_DISPOSEVIEW;
			msg.obj = dEvent.rootView;
			hThread_.sendMessage(msg);

		}

		return false;
	}

	/**
	 * Calling each getInstance creates the managers up front. Only the background direct instance
	 * is created here.
	 */
	public boolean handleInitEvent() {
		DownLoadConnectManager.getInstance();
		BackGroundConnectManager.getInstance();
		ForeGroundConnectManager.getInstance();
		DirectConnectManager.getInstance(ConnectManagerType.BackGround);
		return false;
	}

	/**
	 * Type 1 records the exit and exits the client at once. Type 4 records it, applies any pending
	 * update file, and exits 3000 ms later on the UI handler. Type 6 stops the worker thread,
	 * tells the three managers to exit, and returns true.
	 */
	public boolean hanldeExitEvent(EventObj event, final Context context) {
		ExitEvent Event = (ExitEvent) event;
		switch (Event.exitType_) {
		case 1: {
			exitType_ = Event.exitType_;
			EventManager.getInstance().exitClient(context);
		}
			break;
		case 4: {

			exitType_ = Event.exitType_;
			if (clientPath_.length() > 0) {

				Utils.processAppUpdateFile(clientPath_);
			}

			Utils.openPageHander.postDelayed(new Runnable() {
				public void run() {
					EventManager.getInstance().exitClient(context);
				}
			}, 3000);

		}
			break;

		case 6: {
			if (hThread_ != null) {
				hThread_.stopThread();
			}
			ForeGroundConnectManager.getInstance().exitClient();
			DownLoadConnectManager.getInstance().exitClient();
			BackGroundConnectManager.getInstance().exitClient();

			return true;
		}

		}

		return false;
	}

	/**
	 * Returns the current value, then increments it, wrapping to 0 at 2,000,000,000. For example,
	 * a counter at 1,999,999,999 returns that value and resets to 0.
	 */
	public int getTransactionID() {

		int ret = transactionID_;

		transactionID_++;

		if (transactionID_ >= 2000000000)
			transactionID_ = 0;
		return ret;
	}

	/**
	 * Drops the app's requests from the foreground, download and background managers. If asked, it
	 * then sends a command-14 close message to the connect module, using the BCS server URL or,
	 * when that is blank, the management server URL.
	 */
	public boolean handleExitAppEvent(EventObj event, Context context) {
		SendCloseAppMsgEvent closeEvent = (SendCloseAppMsgEvent) event;

		String appid = closeEvent.appid_;
		// 在当前连接池中中删除 处于结束状态的 与APPID关联的页面上的请求
		ForeGroundConnectManager.getInstance().handleExitAppEvent(appid,
				context);
		DownLoadConnectManager.getInstance().handleExitAppEvent(appid, context);
		BackGroundConnectManager.getInstance().handleExitAppEvent(appid,
				context);

		if (closeEvent.isNeedSendCloseMsg_) {

			// 向服务器发送应用关闭消息
			GaeaReqEvent httpReq = new GaeaReqEvent(appid,
					14);
			httpReq.hashMap_ = new LinkeHashMap();

			httpReq.dlgid_ = -1;
			httpReq.srcModule_ = Module.MODULE_WINMANAGER;
			httpReq.isGetImgReq_ = false;
			httpReq.htmlPageUniqueIdentifier_ = "";
			httpReq.url_ = Global.getGlobal().getBcsServerUrl();
			if (httpReq.url_ == null || httpReq.url_.trim().length() <= 0) {
				httpReq.url_ = Global.getGlobal().getMngServerUrl();
			}
			aSend(Module.MODULE_CONNECT, httpReq, context);
		}
		return true;
	}

	/**
	 * 依次交给各连接管理器处理中断事件
	 * 
	 * @param event
	 * @param context
	 * @return
	 */
	public boolean handleInterruptEvent(EventObj event, Context context) {
		// The managers are tried in the order background, foreground, download; the first one that
		// handles the event stops the chain.
		return (BackGroundConnectManager.getInstance() != null && BackGroundConnectManager
				.getInstance().handleInterruptEvent(event, context))
				|| (ForeGroundConnectManager.getInstance() != null && ForeGroundConnectManager
						.getInstance().handleInterruptEvent(event, context))
				|| (DownLoadConnectManager.getInstance() != null && DownLoadConnectManager
						.getInstance().handleInterruptEvent(event, context));
	}

	// 判断是否还有应用在使用网络
	public boolean isAnyAppsConnectedSecver() {
		// With one window or none left, the recorded app list is cleared, so the method reports
		// false.
		WinManagerModule pWinManagerModule = (WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);
		if (pWinManagerModule.getWindowsCount() <= 1) {
			useNetWorkAppList_.clear();
		}
		if (useNetWorkAppList_.size() <= 0) {
			return false;
		}
		return true;
	}

}
