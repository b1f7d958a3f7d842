/*
 * Loads the Alipay credential strings into five public static fields, so constructing a Keys
 * instance is what fills them for every reader. First it decrypts five child nodes of an XML asset
 * with KAesUtil, using the exmobi_k string resource as the key. If the seller resource is set, it
 * then overrides those values: each resource string is Base64-decoded and decrypted with the
 * exmobi_ali_yes key. If that fails, the raw resource text is used instead.
 */
package com.welmerex.alipay;

import android.content.Context;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.KAesUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class Keys {
	/**
	 * These stay empty until a constructor runs, and each later construction overwrites them for
	 * the whole process.
	 */
	public static String D_S = "";
	public static String D_P = "";
	public static String N_U = "";
	public static String PE = "";
	public static String PC = "";
	
	public Keys(Context context) {
		String seller = Utils.getString(context, R.string.exmobi_alipay_seller);
		Log.e("exmobi_alipay_seller====" + seller);

		String xmlPath = "assets:/data/sys/settingila.xml";
		DomElement dom = DomParser.parseXmlFile(xmlPath, context);

		String key = context.getString(R.string.exmobi_k);

		try {
			// 解密，并且赋值
			D_P = KAesUtil.decrypt(dom.selectChildNode("dp").getText(), key);
			D_S = KAesUtil.decrypt(dom.selectChildNode("ds").getText(), key);
			N_U = KAesUtil.decrypt(dom.selectChildNode("nu").getText(), key);
			PE = KAesUtil.decrypt(dom.selectChildNode("pr").getText(), key);
			PC = KAesUtil.decrypt(dom.selectChildNode("pu").getText(), key);
		} catch (NoSuchAlgorithmException e) {
			D_S = "";
			D_P = "";
			PC = "";
			PE = "";
			Log.e(e.getMessage());
		} catch (NoSuchPaddingException e) {
			D_S = "";
			D_P = "";
			PC = "";
			PE = "";
			Log.e(e.getMessage());
		} catch (InvalidKeyException e) {
			D_S = "";
			D_P = "";
			PC = "";
			PE = "";
			Log.e(e.getMessage());
		} catch (IllegalBlockSizeException e) {
			D_S = "";
			D_P = "";
			PC = "";
			PE = "";
			Log.e(e.getMessage());
		} catch (BadPaddingException e) {
			D_S = "";
			D_P = "";
			PC = "";
			PE = "";
			Log.e(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			D_S = "";
			D_P = "";
			PC = "";
			PE = "";
			Log.e(e.getMessage());
		} catch (InvalidAlgorithmParameterException e) {
			D_S = "";
			D_P = "";
			PC = "";
			PE = "";
			Log.e(e.getMessage());
		} catch (InvalidKeySpecException e) {
			D_S = "";
			D_P = "";
			PC = "";
			PE = "";
			Log.e(e.getMessage());
		}

		// Resource values take over only when seller is non-empty and not the exact text
		// ALI_SELLER; an empty seller leaves the XML-derived values in place.
		if (seller.length() > 0 && !seller.equals("ALI_SELLER")) {
			String partner = context.getString(R.string.exmobi_alipay_partner);
			String public3 = context.getString(R.string.exmobi_alipay_public);
			String private3 = context.getString(R.string.exmobi_alipay_private);
			String notify3 = context.getString(R.string.exmobi_alipay_notifyurl);
			String t1 = context.getString(R.string.exmobi_ali_yes);
			String t2 = null;

			// Notify is decrypted last, so when any earlier step throws, N_U keeps the value from
			// the XML pass.
			try {
				t2 = Utils.base64Decode(seller);
				D_S = KAesUtil.decrypt(t2, t1);
				t2 = Utils.base64Decode(partner);
				D_P = KAesUtil.decrypt(t2, t1);
				t2 = Utils.base64Decode(public3);
				PC = KAesUtil.decrypt(t2, t1);
				t2 = Utils.base64Decode(private3);
				PE = KAesUtil.decrypt(t2, t1);
				t2 = Utils.base64Decode(notify3);
				N_U = KAesUtil.decrypt(t2, t1);
			} catch (InvalidKeyException e) {
				D_S = seller;
				D_P = partner;
				PC = public3;
				PE = private3;
				Log.e(e.getMessage());
			} catch (NoSuchAlgorithmException e) {
				D_S = seller;
				D_P = partner;
				PC = public3;
				PE = private3;
				Log.e(e.getMessage());
			} catch (NoSuchPaddingException e) {
				D_S = seller;
				D_P = partner;
				PC = public3;
				PE = private3;
				Log.e(e.getMessage());
			} catch (IllegalBlockSizeException e) {
				D_S = seller;
				D_P = partner;
				PC = public3;
				PE = private3;
				Log.e(e.getMessage());
			} catch (BadPaddingException e) {
				D_S = seller;
				D_P = partner;
				PC = public3;
				PE = private3;
				Log.e(e.getMessage());
			} catch (UnsupportedEncodingException e) {
				D_S = seller;
				D_P = partner;
				PC = public3;
				PE = private3;
				Log.e(e.getMessage());
			} catch (InvalidAlgorithmParameterException e) {
				D_S = seller;
				D_P = partner;
				PC = public3;
				PE = private3;
				Log.e(e.getMessage());
			} catch (InvalidKeySpecException e) {
				D_S = seller;
				D_P = partner;
				PC = public3;
				PE = private3;
				Log.e(e.getMessage());
			}
		}
	}
}
