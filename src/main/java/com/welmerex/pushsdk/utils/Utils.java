/*
 * Static helpers for the push SDK: formatting timestamps, finding a readable external storage
 * path, reading and writing typed values in a shared-preferences file named after the application
 * package, reading the "type" field of a JSON message, and checking network, package, service, IP
 * and port state. The methods keep no state of their own. savePreference and getPreference share
 * that one preferences file, and isApkDebugable reads it through getPreference. Many methods catch
 * exceptions and fall back to an empty string, false, zero or a caller default instead of
 * throwing.
 */
package com.welmerex.pushsdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.JsonReader;

import com.welmerex.pushsdk.TCPPushConfig;
import com.welmerex.pushsdk.TCPPushService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * android utils
 *
 */
public class Utils {

	/**
	 * Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss in the default time zone, and 0 means now.
	 * A new SimpleDateFormat is built on each call so that non-thread-safe object is never shared.
	 * Any failure logs and returns the empty string.
	 */
	public static String getCurrentDateAndTime(long curTime) {
		String current = "";
		try {
			if (curTime == 0) {
				curTime = System.currentTimeMillis();
			}
			final SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			final Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTimeInMillis(curTime);
			current = sf.format(mCalendar.getTime());
		} catch (Exception e) {
			android.util.Log.e(TCPPushConfig.Tag, "getCurrentDateAndTime() " + e.getMessage());
		}
		return current;
	}

	/**
	 * Returns the external storage directory's absolute path, or a readable sibling whose name
	 * contains "sd" when that directory cannot be written. The result is empty when no storage
	 * directory is reported or when the chosen path fails the final read check.
	 */
	public static String getmSdCardPath() {
        String mSdCardPath_ = "";
        if (mSdCardPath_ == null || mSdCardPath_.length() <= 0) {
            if (Environment.getExternalStorageDirectory() != null) {
                mSdCardPath_ = Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                mSdCardPath_ = "";
            }
            // external storage is not writable: look for a readable "sd" sibling directory
            if ((TextUtils.isEmpty(mSdCardPath_)
                    || !new File(mSdCardPath_).canWrite())
                    && !"".equals(mSdCardPath_)) {
                try {
                    File sdCardFile = new File(mSdCardPath_);
                    File parentFile = sdCardFile.getParentFile();
                    // A root path with no parent throws here, and the catch turns that into an
                    // empty result. listFiles returns null when the parent cannot be listed, which
                    // is why the loop below is guarded.
                    File[] files = parentFile.listFiles(new FilenameFilter() {

                        @Override
                        public boolean accept(File dir, String filename) {
                            return filename.toLowerCase().indexOf("sd") >= 0;
                        }

                    });
                    if (files != null) {
                        // The first readable match in listFiles order is taken, and that order is
                        // unspecified. For example, with an unwritable /storage/sdcard0, the
                        // entries sdcard0 and sdcard1 both match, so the same unwritable directory
                        // may be picked again.
                        for (final File f : files) {
                            String path = f.getAbsolutePath();
                            if (path != null && !TextUtils.isEmpty(path)
                                    && f.canRead()) {
                                mSdCardPath_ = path;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mSdCardPath_ = "";
                } finally {
                    // This runs after an exception too, so any path that cannot be read ends up as
                    // the empty string.
                    if (TextUtils.isEmpty(mSdCardPath_)
                            || !new File(mSdCardPath_).canRead()) {
                        mSdCardPath_ = "";
                    }
                }
            }
        }
        return mSdCardPath_;
    }


	/**
	 * Stores value under key and returns the result of commit. A null context, key or value
	 * returns false without writing. A value of any type other than String, Boolean, Float,
	 * Integer or Long is not written, yet commit still runs.
	 */
	public static boolean savePreference(final Context context, String key, Object value) {
		boolean result = false;
		if ((context != null) && (key != null) && (value != null)) {
			try {
				String projectName = context.getApplicationContext().getPackageName();
				// MODE_MULTI_PROCESS makes a later getSharedPreferences call reload the file if
				// another process of the same app changed it.
				SharedPreferences settings = context.getApplicationContext().getSharedPreferences(projectName, Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor editor = settings.edit();

				if (value instanceof String) {
					editor.putString(key, (String) value);
				} else if (value instanceof Boolean) {
					editor.putBoolean(key, (Boolean) value);
				} else if (value instanceof Float) {
					editor.putFloat(key, (Float) value);
				} else if (value instanceof Integer) {
					editor.putInt(key, (Integer) value);
				} else if (value instanceof Long) {
					editor.putLong(key, (Long) value);
				}
				// commit writes synchronously and reports success, which apply would not.
				result = editor.commit();
			} catch (Exception e) {
				android.util.Log.e(TCPPushConfig.Tag, "savePreference(): " + e.getMessage());
			}
		}
		return result;
	}
	
	/**
     * Reads the "type" field of a JSON message.
     * 
     * @param message
     */
    public static String pasermessagetype(final String message) {
        // Returns the string value of the top-level key matching "type", ignoring case. Other
        // values are skipped whole, nested objects included, and when several keys match, the last
        // one wins. A null message, input that is not a JSON object, or a type value that is an
        // object or array gives the empty string, even when an earlier match had set type.
        String type = "";

        try {
        	final InputStream inputStream = new ByteArrayInputStream(
                    message.getBytes("UTF-8"));

        	final InputStreamReader ireader = new InputStreamReader(inputStream);

        	final JsonReader json = new JsonReader(ireader);

        	if (null != json) {

        		json.beginObject();

        		while (json.hasNext()) {

        			String key = json.nextName();

        			String value;

        			if (key.equalsIgnoreCase("type")) {
        				value = json.nextString();
        				type = value;
        			} else {
        				json.skipValue();

        			}

        		}
        		json.endObject();
        	}

        } catch (final UnsupportedEncodingException e) {
            Log.e(e.getMessage());
            type = "";
        } catch (final IOException e) {
            Log.e(e.getMessage());
            type = "";
        } catch (Exception e) {
            Log.e(e.getMessage());
            type = "";
        }

        return type;
    }


	/**
	 * Picks the getter from the runtime type of defValue and uses defValue as the fallback. A null
	 * defValue or one of another type returns the empty string. context must not be null.
	 */
	public static Object getPreference(final Context context, String key, Object defValue) {
		String projectName = context.getApplicationContext().getPackageName();
		SharedPreferences settings = context.getApplicationContext().getSharedPreferences(projectName, Context.MODE_MULTI_PROCESS);
		Object value = "";
		try {
			if (defValue instanceof String) {
				value = settings.getString(key, (String) defValue);
			} else if (defValue instanceof Boolean) {
				value = settings.getBoolean(key, (Boolean) defValue);
			} else if (defValue instanceof Float) {
				value = settings.getFloat(key, (Float) defValue);
			} else if (defValue instanceof Integer) {
				value = settings.getInt(key, (Integer) defValue);
			} else if (defValue instanceof Long) {
				value = settings.getLong(key, (Long) defValue);
			}
			android.util.Log.e("TAG", value + "");
		} catch (Exception e) {
			android.util.Log.e(TCPPushConfig.Tag, "getPreference(): " + e.getMessage());
		} finally {
			// A stored value whose type differs from defValue throws ClassCastException and leaves
			// value as "". For a String default, this step then returns the default. For a Boolean
			// default the caller gets "" rather than a Boolean.
			if ((defValue != null) && (defValue instanceof String) && (TextUtils.isEmpty((String) value))) {
				value = defValue;
			}
		}
		return value;
	}

	/**
	 * Builds the client id from Global's os_ field, using "android" when os_ is null or empty. For
	 * example, an empty os_ gives "gaeaclient-android-000004".
	 */
	public static String getClientID() {
		StringBuffer clientid = new StringBuffer();
		clientid.append("gaeaclient-");
		if (Global.getGlobal().os_ != null && Global.getGlobal().os_.length() > 0) {
			clientid.append(Global.getGlobal().os_);
		} else {
			clientid.append("android");
		}
		clientid.append("-");
		clientid.append("000004");
		return clientid.toString();
	}

	/**
	 * Returns def for null, empty or unparsable text. Text containing a dot is parsed as a float
	 * and truncated toward zero, so "3.9" gives 3 and "-2.5" gives -2. The cast saturates
	 * out-of-range floats at the int limits, while an out-of-range integer string such as
	 * "2147483648" throws and yields def.
	 */
	public static int parseToInt(String s, int def) {
		if ((s == null) || (s.length() == 0)) {
			return def;
		}
		int ret = def;
		try {
			if (s.indexOf(".") != -1) {
				ret = (int) Float.parseFloat(s);
			} else {
				ret = Integer.parseInt(s);
			}

		} catch (Exception e) {
			android.util.Log.e(TCPPushConfig.Tag, "parseToInt() " + e.getMessage());
		}
		return ret;
	}

	/**
	 * Only a network in the CONNECTED state counts. A network that is merely connecting leaves the
	 * result false.
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		boolean ret = false;
		ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr != null) {
			NetworkInfo[] info = connMgr.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						ret = true;
						break;
					}
				}
			}
		}
		return ret;
	}

	public static boolean isinstalledapp(String apppackagename, Context context) {
		PackageInfo packageInfo = null;

		try {
			// Flags 0 is enough to test existence. NameNotFoundException means the package is not
			// installed, and the code logs an error and returns false.
			packageInfo = context.getPackageManager().getPackageInfo(apppackagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}

		if (packageInfo == null) {
			android.util.Log.e("pushsdk", "\u5e94\u7528\u4e0d\u5b58\u5728\uff01");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Checks whether TCPPushService runs in the package's ":pushmail" process.
	 */
	public static boolean hasServiceStarted(String apppackagename, Context context) {
		// Scans at most 100 running services for one whose component string contains the
		// TCPPushService class name and whose process is exactly the package name plus
		// ":pushmail". For example, package com.example needs process "com.example:pushmail". A
		// match in any other process does not count.
		boolean hasServiceStarted = false;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(100);
		int size = list.size();
		for (int i = 0; i < size; i++) {
			ActivityManager.RunningServiceInfo serviceInfo = list.get(i);
			if (serviceInfo.service.toString().indexOf(TCPPushService.class.getName()) > -1) {
				if (new String(apppackagename + ":pushmail").equals(serviceInfo.process)) {
					hasServiceStarted = true;
					break;
				}

			}
		}
		return hasServiceStarted;
	}

	public static boolean isboolIP(String ipAddress) {
		// matches() requires the whole input to fit, so a trailing space fails. Each octet accepts
		// values up to 255, with leading zeros allowed in short forms such as "01". A null address
		// throws.
		String ip = "(2[5][0-5]|2[0-4]\\d|1\\d{2}|\\d{1,2})\\."
				+ "(25[0-5]|2[0-4]\\d|1\\d{2}|\\d{1,2})\\." + "(25[0-5]|2[0-4]\\d|1\\d{2}|\\d{1,2})\\."
				+ "(25[0-5]|2[0-4]\\d|1\\d{2}|\\d{1,2})";
		Pattern pattern = Pattern.compile(ip);
		Matcher matcher = pattern.matcher(ipAddress);

		Log.d("ipAddress:" + ipAddress);
		return matcher.matches();
	}

	/**
	 * Accepts decimal ports 1 through 65535, so "0" gives false and "8080" gives true. Non-numeric
	 * or null text gives false. The return inside finally overrides the catch's return and
	 * discards any exception.
	 */
	public static boolean isboolPORT(String ipport) {
		boolean isport = false;
		Log.d("port:" + ipport);
		try {
			int iport = Integer.parseInt(ipport);
			if (iport<65536 && iport >0){
				isport =true;
			}

		} catch (Exception e) {
			return isport;
		} finally {
			return isport;
		}
	}

	/**
	 * Zero-pads to two characters: 7 gives "07" and 12 gives "12".
	 */
	public static String pad(int value) {
		return (value >= 10 ? "" + value : "0" + value);
	}

	/**
	 * Resolves a three-part reference such as "R.drawable.icon" to getIdentifier("icon",
	 * "drawable") in the app's own package, ignoring the first part. Blank input or any other part
	 * count returns 0, the same value getIdentifier gives when nothing is found.
	 */
	public static int getResourcesIdentifier(final Context ctx, final String res) {
		if (res == null || res.trim().length() <= 0) {
			return 0;
		}
		String[] vars = res.split("\\.");
		if (vars == null || vars.length != 3) {
			return 0;
		}
		return ctx.getResources().getIdentifier(vars[2], vars[1], ctx.getApplicationInfo().packageName);
	}

	/**
	 * Uses only the low four bits, so 0x3c gives 'c'.
	 */
	public static char Hex2Chr(byte val) {
		char[] hexPool = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		return hexPool[val & 0x0f];
	}

	/**
	 * Hashes the source bytes in the platform default charset and renders the 16-byte digest as 32
	 * lowercase hex characters, high nibble first. It returns the empty string if MD5 is
	 * unavailable.
	 */
	public static String md5(final String source) {
		String ret = new String();
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] result = md5.digest(source.getBytes());
			// two lowercase hex digits per byte
			for (int i = 0; i < result.length; i++) {
				// The shift acts on the sign-extended int, but Hex2Chr masks to four bits. For
				// byte 0xA5, the int 0xFFFFFFA5 >>> 4 becomes byte 0xFA, then 'a', and the low
				// nibble gives '5'.
				ret += Hex2Chr((byte) (result[i] >>> 4));
				ret += Hex2Chr(result[i]);
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Whether the app is debuggable or debugging was enabled via the "isdebugable" preference.
	 *
	 * @param context
	 * @return
	 */
	public static boolean isApkDebugable(Context context) {
		// A missing key returns the String default "", which keeps the cast safe. A value stored
		// under the key as a non-string also falls back to "" inside getPreference, so it reads as
		// false.
		try {
			ApplicationInfo info = context.getApplicationInfo();
			boolean debugFlag = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
			String isdebugFlag = (String) getPreference(context, "isdebugable", "");
			if (debugFlag || "true".equalsIgnoreCase(isdebugFlag)) {
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

}
