/*
 * Sends a face image to a remote HTTPS recognition service and returns the service's reply as a
 * string, with an age endpoint and a kpl endpoint each reached from either an in-memory Bitmap or
 * an image file path. Bitmap variants encode the image through BitmapUtil and post it at once.
 * Path variants first run validatePictureSize, then read and Base64-encode the file bytes and add
 * HWCloudManager.UID to the body. Failures before the request come back as JSON strings with code
 * and result fields taken from ErrorCode, and an exception during the work yields null. The class
 * keeps no state, so the methods can be called in any order.
 */
package com.gardanex.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.gardanex.ErrorCode;
import com.gardanex.HWCloudManager;
import com.gardanex.utils.BitmapUtil;
import com.gardanex.utils.FileUtil;
import com.gardanex.utils.HttpUtil;
import com.gardanex.utils.ResultUtil;
import com.gardanex.utils.StringUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class FaceRecognizer {

	/**
	 * Null-checks all three arguments, then posts the encoded bitmap as the data field of a JSON
	 * body, with pCode and pAddrList in the query string. It returns whatever HttpUtil.postHttps
	 * yields, the image-data error JSON when encoding gives null, or null when any step throws.
	 */
	public static String ageRecognizeFromBitmap(Bitmap pBitmap, String pCode, String pAddrList) {
		String res = null;
		if (pCode == null || pBitmap == null || pAddrList == null) {
			res = ResultUtil.getParamErrorResult();
		} else {
			try {
				String dataBuff = null;
				dataBuff = BitmapUtil.encodeBitmapData(pBitmap);
				if (dataBuff != null) {
					JSONObject subObj = new JSONObject();
					subObj.put("data", dataBuff);
					res = HttpUtil.postHttps("https://api.gardanex.com/rt/ws/v1/face/age/recg?key=" + pCode + "&code=2f873139-c6d0-462c-81d9-3623f96ecaa8&whitelist=" + pAddrList, subObj.toString());
				} else {
					JSONObject obj = new JSONObject();
					obj.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
					obj.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getResult());
					res = obj.toString();
				}
			} catch (Exception e) {
				// res has not been assigned on any path that reaches here, so the method returns
				// null.
				e.printStackTrace();
			}
		}
		return res;
	}
	
	// returns null when the file size and resolution are acceptable, otherwise an error JSON
	private static String validatePictureSize(String pImgPath) throws JSONException {
		String res = null;
		// File.length() is 0 for a missing path, so such a path fails the lower size bound below
		// instead of throwing.
		File f = new File(pImgPath);
		
		long size = f.length();
		// The accepted range is 51200 to 1258292 bytes inclusive; a 40000-byte file gets the size
		// error, and decoding is skipped.
		if (size > 1258292L || size < 51200L) {
			Log.e("hanvoncloud", "picture size required 50K ~ 1.2M");
			
			JSONObject obj = new JSONObject();
			obj.put("code", ErrorCode.IMAGE_DATA_SIZE_IS_ERROE.getCode());
			obj.put("result", ErrorCode.IMAGE_DATA_SIZE_IS_ERROE.getResult());
			return obj.toString();
		}
		
		// Decodes the whole image only to read its dimensions; if decodeFile cannot decode the
		// file it yields null, the getWidth call throws, and the calling method's catch turns that
		// into a null result.
		Bitmap bitmap = BitmapFactory.decodeFile(pImgPath);
		int bitmapSize = bitmap.getWidth() * bitmap.getHeight();
		// Pixels are released as soon as the product is taken, because the bitmap is not used
		// again.
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		
		// The pixel count is width times height: 640 x 480 gives 307200, inside 61490..3916490, so
		// it passes; 200 x 200 gives 40000 and is rejected.
		if (bitmapSize > 3916490 || bitmapSize < 61490) {
			Log.e("hanvoncloud", "picture resolution is unexpected");
			
			JSONObject obj = new JSONObject();
			obj.put("code", ErrorCode.IMAGE_SIZE_IS_ERROE.getCode());
			obj.put("result", ErrorCode.IMAGE_SIZE_IS_ERROE.getResult());
			return obj.toString();
		}
		return res;
	}
	
	/**
	 * Returns the validation error JSON unchanged when the file fails validatePictureSize;
	 * otherwise it posts the Base64 file bytes together with HWCloudManager.UID to the age
	 * endpoint.
	 */
	public static String ageRecognizeFromPath(String pImgPath, String pCode, String pAddrList) {
		String res = null;
		if (pCode == null || pImgPath == null || pAddrList == null) {
			res = ResultUtil.getParamErrorResult();
		} else {
			try {
				// The assignment inside the test keeps the validator's result in res, so a
				// non-empty error string skips the upload and is returned as it is.
				if (StringUtil.isEmpty(res = validatePictureSize(pImgPath))) {
					// read image bytes from local file.
					byte[] buff = FileUtil.readFile(pImgPath);
					// base64 encode
					String encodeData = Base64.encodeToString(buff, Base64.DEFAULT);
					// Base64.DEFAULT wraps its output with line breaks, and that text is sent as
					// is inside the data field.
					if (encodeData != null) {
						JSONObject subObj = new JSONObject();
						subObj.put("uid", HWCloudManager.UID);
						subObj.put("data", encodeData);
						res = HttpUtil.postHttps("https://api.gardanex.com/rt/ws/v1/face/age/recg?key=" + pCode + "&code=2f873139-c6d0-462c-81d9-3623f96ecaa8&whitelist=" + pAddrList, subObj.toString());
					} else {
						JSONObject obj = new JSONObject();
						obj.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
						obj.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getResult());
						res = obj.toString();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Cleared so that a failure during validation, file reading or the upload returns
				// null rather than whatever res held before.
				res = null;
			}
		}
		return res;
	}

	/**
	 * Same flow as ageRecognizeFromBitmap, but posts to the kpl endpoint with its own code
	 * parameter.
	 */
	public static String kplRecognizeFromBitmap(Bitmap pBitmap, String pCode, String pAddrList) {
		String res = null;
		if (pCode == null || pBitmap == null || pAddrList == null) {
			res = ResultUtil.getParamErrorResult();
		} else {
			try {
				String dataBuff = null;
				dataBuff = BitmapUtil.encodeBitmapData(pBitmap);
				if (dataBuff != null) {
					JSONObject subObj = new JSONObject();
					subObj.put("data", dataBuff);
					res = HttpUtil.postHttps("https://api.gardanex.com/rt/ws/v1/face/kpl/recg?key=" + pCode + "&code=7815ff0e-aac8-4d74-8b7e-b190398cc649&whitelist=" + pAddrList, subObj.toString());
				} else {
					JSONObject obj = new JSONObject();
					obj.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
					obj.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getResult());
					res = obj.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	/**
	 * Path-based counterpart of kplRecognizeFromBitmap: validates size and resolution first, then
	 * uploads the Base64 file bytes with HWCloudManager.UID. It returns the validation error, the
	 * service reply, or null on an exception.
	 */
	public static String kplRecognizeFromPath(String pImgPath, String pCode, String pAddrList) {
		String res = null;
        if (pCode == null || pImgPath == null || pAddrList == null)
        {
            res = ResultUtil.getParamErrorResult();
        }
        else
        {
            try
            {   
                // As in the age path variant, a non-empty validation result is returned without an
                // upload.
                if (StringUtil.isEmpty(res = validatePictureSize(pImgPath))) {
                    // read image bytes from local file.
                    byte[] buff = FileUtil.readFile(pImgPath);
                    // base64 encode
                    String encodeData = Base64.encodeToString(buff, Base64.DEFAULT);
                    if (encodeData != null)
                    {
                        JSONObject subObj = new JSONObject();
                        subObj.put("uid", HWCloudManager.UID);
                        subObj.put("data", encodeData);
                        res = HttpUtil.postHttps("https://api.gardanex.com/rt/ws/v1/face/kpl/recg?key=" + pCode + "&code=7815ff0e-aac8-4d74-8b7e-b190398cc649&whitelist=" + pAddrList, subObj.toString());
                    }
                    else
                    {
                        JSONObject obj = new JSONObject();
                        obj.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                        obj.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getResult());
                        res = obj.toString();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                res = null;
            }
        }
        return res;
	}
	
	/**
	 * Builds and posts the same request as ageRecognizeFromBitmap, to the same endpoint with the
	 * same code parameter, so its results match that method.
	 */
	public static String ageRecognizeSecureFromBitmap(Bitmap pBitmap, String pCode, String pAddrList) {
		String res = null;
		if (pCode == null || pBitmap == null || pAddrList == null) {
			res = ResultUtil.getParamErrorResult();
		} else {
			try {
				String dataBuff = null;
				dataBuff = BitmapUtil.encodeBitmapData(pBitmap);
				if (dataBuff != null) {
					JSONObject subObj = new JSONObject();
					subObj.put("data", dataBuff);
					res = HttpUtil.postHttps("https://api.gardanex.com/rt/ws/v1/face/age/recg?key=" + pCode + "&code=2f873139-c6d0-462c-81d9-3623f96ecaa8&whitelist=" + pAddrList, subObj.toString());
				} else {
					JSONObject obj = new JSONObject();
					obj.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
					obj.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getResult());
					res = obj.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return res;
	}
	
	/**
	 * Sends the same request as ageRecognizeFromPath, including validation and the uid field.
	 */
	public static String ageRecognizeSecureFromPath(String pImgPath, String pCode, String pAddrList) {
		String res = null;
		if (pCode == null || pImgPath == null || pAddrList == null) {
			res = ResultUtil.getParamErrorResult();
		} else {
			try {
				if (StringUtil.isEmpty(res = validatePictureSize(pImgPath))) {
					// read image bytes from local file.
					byte[] buff = FileUtil.readFile(pImgPath);
					// base64 encode
					String encodeData = Base64.encodeToString(buff, Base64.DEFAULT);
					if (encodeData != null) {
						JSONObject subObj = new JSONObject();
						subObj.put("uid", HWCloudManager.UID);
						subObj.put("data", encodeData);
						res = HttpUtil.postHttps("https://api.gardanex.com/rt/ws/v1/face/age/recg?key=" + pCode + "&code=2f873139-c6d0-462c-81d9-3623f96ecaa8&whitelist=" + pAddrList, subObj.toString());
					} else {
						JSONObject obj = new JSONObject();
						obj.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
						obj.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getResult());
						res = obj.toString();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				res = null;
			}
		}
		return res;
	}
	
	/**
	 * Sends the same request as kplRecognizeFromBitmap.
	 */
	public static String kplRecognizeSecureFromBitmap(Bitmap pBitmap, String pCode, String pAddrList) {
		String res = null;
		if (pCode == null || pBitmap == null || pAddrList == null) {
			res = ResultUtil.getParamErrorResult();
		} else {
			try {
				String dataBuff = null;
				dataBuff = BitmapUtil.encodeBitmapData(pBitmap);
				if (dataBuff != null) {
					JSONObject subObj = new JSONObject();
					subObj.put("data", dataBuff);
					res = HttpUtil.postHttps("https://api.gardanex.com/rt/ws/v1/face/kpl/recg?key=" + pCode + "&code=7815ff0e-aac8-4d74-8b7e-b190398cc649&whitelist=" + pAddrList, subObj.toString());
				} else {
					JSONObject obj = new JSONObject();
					obj.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
					obj.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getResult());
					res = obj.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return res;
	}
	
	/**
	 * Sends the same request as kplRecognizeFromPath, including validation and the uid field.
	 */
	public static String kplRecognizeSecureFromPath(String pImgPath, String pCode, String pAddrList) {
		String res = null;
        if (pCode == null || pImgPath == null || pAddrList == null)
        {
            res = ResultUtil.getParamErrorResult();
        }
        else
        {
            try
            {   
                if (StringUtil.isEmpty(res = validatePictureSize(pImgPath))) {
                    // read image bytes from local file.
                    byte[] buff = FileUtil.readFile(pImgPath);
                    // base64 encode
                    String encodeData = Base64.encodeToString(buff, Base64.DEFAULT);
                    if (encodeData != null)
                    {
                        JSONObject subObj = new JSONObject();
                        subObj.put("uid", HWCloudManager.UID);
                        subObj.put("data", encodeData);
                        res = HttpUtil.postHttps("https://api.gardanex.com/rt/ws/v1/face/kpl/recg?key=" + pCode + "&code=7815ff0e-aac8-4d74-8b7e-b190398cc649&whitelist=" + pAddrList, subObj.toString());
                    }
                    else
                    {
                        JSONObject obj = new JSONObject();
                        obj.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                        obj.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getResult());
                        res = obj.toString();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                res = null;
            }
        }
        return res;
	}
}
