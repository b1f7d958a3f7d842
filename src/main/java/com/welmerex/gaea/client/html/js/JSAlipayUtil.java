/*
 * Lets scripts start a payment through the Alipay SDK. pay reads the order JSON and builds a
 * quoted key=value order string. It signs the string with the config's RSA key or the Keys
 * defaults, then appends the URL-encoded signature and sign type. A background thread runs
 * PayTask.pay via reflection and posts the result string to mHandler, which calls the script's
 * success or error callback. payJson and both callbacks are fields shared by pay and the handler,
 * so a second pay before the first result arrives replaces them.
 */
package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.welmerex.alipay.Keys;
import com.welmerex.alipay.Result;
import com.welmerex.alipay.SignUtils;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Log;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

public class JSAlipayUtil extends ScriptableObject {
	/**
	 * Both codes take the same handler path, but pay only ever posts RQF_PAY.
	 */
	private static final int RQF_LOGIN = 2;
	private static final int RQF_PAY = 1;
	private static final long serialVersionUID = 112312321313L;
	Function errorCallFun;
	String payJson;
	Function successCallFun;

	public JSAlipayUtil() {
	}

	public JSAlipayUtil(JSWindowValue jsWindowValue, Object[] args) {
		glob_ = jsWindowValue;
	}

	public JSAlipayUtil(JSWindowValue jsWindowValue) {
		glob_ = jsWindowValue;
	}

	@Override
	public String getClassName() {
		return "JSAlipayUtil";
	}

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * creating this object, and the callbacks run there. A Result status of "9000" calls the
	 * success callback with the order object; any other status calls the error callback with the
	 * status and the order object.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Result resultObj = new Result((String) msg.obj);
			String resultStatus = resultObj.resultStatus;
			switch (msg.what) {
			case RQF_PAY:
			case RQF_LOGIN:
				if (TextUtils.equals(resultStatus, "9000")) {
					if (successCallFun != null) {
						NativeJson object = new NativeJson(payJson);
						successCallFun.call(new Object[] { object });
					}

				} else {
					if (errorCallFun != null) {
						NativeJson object = new NativeJson(payJson);
						errorCallFun.call(new Object[] { resultStatus, object });
					}
				}
				break;

			default:
				break;
			}
		};
	};

	/*
	 * pay(orderInfo, successCallBackFun, failCallBackFun)
	 * 
	 * orderInfo: { orderId, subject, body, totalFee, config:{ partner, seller,
	 * notifyURL, rsaPriKey } }
	 * 
	 * 成功回调参数为 orderInfo 对象；失败回调参数为 (结果状态码, orderInfo 对象)，
	 * 签名或组装订单失败时状态码为 4000。
	 */
	public void jsFunction_pay(Object[] objs) {

		final Context context = GaeaMain.getContext();
		// The script order object becomes JSON text and is kept in payJson, so both callbacks can
		// be given it back.
		payJson = org.mozilla.javascript.Context.jsonToString(objs[0]);
		successCallFun = JSUtil.getParamFunction(objs, 1);
		errorCallFun = JSUtil.getParamFunction(objs, 2);
		JSONObject orderInfoJson = null;
		try {
			orderInfoJson = new JSONObject(payJson);
		} catch (JSONException e3) {
			Log.e(e3.getMessage());
		}

		String orderId = "";
		try {
			orderId = orderInfoJson.getString("orderId");
		} catch (JSONException e3) {
			Log.e(e3.getMessage());
		}
		String subject = "";
		try {
			subject = orderInfoJson.getString("subject");
		} catch (JSONException e3) {
			Log.e(e3.getMessage());
		}
		String body = "";
		try {
			body = orderInfoJson.getString("body");
		} catch (JSONException e3) {
			Log.e(e3.getMessage());
		}
		String totalFee = "";
		try {
			totalFee = orderInfoJson.getString("totalFee");
		} catch (JSONException e3) {
			Log.e(e3.getMessage());
		}
		JSONObject config = null;
		try {
			config = orderInfoJson.getJSONObject("config");
		} catch (JSONException e3) {
			Log.e(e3.getMessage());
		}

		try {
			String orderInfo = "";
			String sign = "";
			// A config with a non-empty partner selects the seven-argument order and the config's
			// rsaPriKey. Otherwise the Keys-based overload is used. A missing config key throws
			// JSONException into the outer catch, which reports status "4000".
			if (config != null && config.getString("partner") != null
					&& config.getString("partner").length() > 0) {
				orderInfo = getOrderInfo(subject, body, totalFee,
						config.getString("partner"), config.getString("seller"),
						config.getString("notifyURL"), orderId);
				sign = sign(orderInfo, config.getString("rsaPriKey"));
			} else {
				orderInfo = getOrderInfo(subject, body, totalFee, orderId);
				sign = sign(orderInfo);
			}

			try {
				// 仅需对sign 做URL编码
				sign = URLEncoder.encode(sign, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Log.e(e.getMessage());
			}

			// 完整的符合支付宝参数规范的订单信息
			final String payInfo = orderInfo + "&sign=" + "\"" + sign + "\""
					+ "&" + getSignType();
			Log.i("info = ",payInfo);
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					Class<?> cls1 = null;
					Object obj1 = null;
					try {
						// The SDK class is looked up at runtime. If it or its instance is missing,
						// result stays "" and the message is still posted.
						cls1 = Class.forName("com.alipay.sdk.app.PayTask");
					} catch (ClassNotFoundException e1) {
					   
						Log.e(e1.getMessage());

					}

					if (cls1 != null) {
						try {
							Constructor<?> cons;
							cons = cls1.getDeclaredConstructor(Activity.class);

							// The constructor needs an Activity, so GaeaMain.getContext() must
							// return one.
							obj1 = cons.newInstance((Activity) context);

						} catch (IllegalArgumentException e1) {
							Log.e(e1.getMessage());
						} catch (InstantiationException e1) {
							Log.e(e1.getMessage());
						} catch (IllegalAccessException e1) {
							Log.e(e1.getMessage());
						} catch (InvocationTargetException e1) {
							Log.e(e1.getMessage());
						} catch (NoSuchMethodException e) {
							Log.e(e.getMessage());
						}

					}

					String result = "";
					try {
						if (cls1 != null && obj1 != null) {
							Method method_login = cls1.getMethod("pay",
									new Class[] { String.class, boolean.class, });
							method_login.setAccessible(true);
							// The second argument true is passed to the SDK's pay(String,
							// boolean).
							result = (String) method_login.invoke(obj1,
									new Object[] { payInfo, true });

						}

						Log.i("orderInfo = ",payInfo);
					} catch (Exception e) {
						Log.e(e.getMessage());
					}
					Log.i("result = "  ,result);
					// Posting to mHandler moves the callbacks off payThread and onto the handler's
					// thread.
					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (Exception e) {
			// Any failure while building or signing the order reports "4000" to the error callback
			// along with the order object.
			if (errorCallFun != null) {
				NativeJson object = new NativeJson(payJson);
				errorCallFun.call(new Object[] { "4000", object });
			}

			Log.e(e.getMessage());
		}
	}

	public String sign(String content) {
		// Signs with SignUtils and Keys.PE.
		return SignUtils.sign(content, Keys.PE);
	}

	public String sign(String content, String rsaPriKey) {
		return SignUtils.sign(content, rsaPriKey);
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String subject, String body, String price,
			String out_trade_no) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + Keys.D_P + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + Keys.D_S + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + out_trade_no + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + Keys.N_U + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";
		// Each value is wrapped in double quotes and joined with &, giving the same fixed fields
		// as the seven-argument overload. For example, subject "Tea" adds `&subject="Tea"`.
		return orderInfo;
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String subject, String body, String price,
			String partner, String seller, String notifyURL,
			String out_trade_no) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + partner + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + seller + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + out_trade_no + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notifyURL + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. 获取外部订单号
	 * 
	 */
	public String getOutTradeNo() {
		// The pattern gives 10 digits (month, day, hour, minute, second). A random int is appended
		// and the first 15 characters are kept, so the last 5 come from the random number.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
