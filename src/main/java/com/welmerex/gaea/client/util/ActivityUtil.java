/*
 * Static helpers for an Android app: they query running tasks and processes, store small values in
 * a SharedPreferences file named after the package, adjust the current window, read or free
 * memory, copy text to the clipboard and start activities. The preference methods share that one
 * file, so a value written by savePreference is read back by getPreference and deleted by
 * removePreference under the same key. The download flag pairs saveClientApkDownloadState with
 * isClientApkDowning in the same way. clickNotifyRunForeground chains the foreground check,
 * setTopApp and a fresh launch, in that order.
 */
package com.welmerex.gaea.client.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.activity.WelcomActivity;

import java.util.List;

/**
 * Lint's API-level check is switched off for the whole class, so calls newer than the minimum SDK
 * are not flagged anywhere in it.
 */
@SuppressLint("NewApi")
public class ActivityUtil {
	
	/**
     * 用于描述设备方式
     */
	public static final String TYPE_PHONE = "phone";// 手机
	public static final String TYPE_PAD = "pad";// Pad
	public static final String TYPE_PHONEHD = "phoneHD";// Phone

    /**
     * Preference key for the download flag, always written as a Boolean through savePreference.
     */
    private static final String CLIECTAPK_DOWNLOAD_STATE = "CLIECTAPK_DOWNLOAD_STATE";
	
    /**
     * 返回顶点Activity
     * @param context
     * @return
     */
	public static ComponentName findTopActivity(Context context) {
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Up to 100 tasks are returned; the loop takes the first one in list order whose base
		// activity is in this app's package.
		List<RunningTaskInfo> taskList = mActivityManager.getRunningTasks(100);
		ComponentName topActivity = null;
        for (int i = 0, size = taskList.size(); i < size; i++) {
            RunningTaskInfo rti = taskList.get(i);
            if (rti.baseActivity.getPackageName().equals(context.getApplicationInfo().packageName)) {
                topActivity = rti.topActivity;
                return topActivity;
            }
        }
        return null;
	}

	/**
	 * 设置无标题
	 * @param activity
	 */
	public static void setNoTitle(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * 读取本地的内容
	 * @param activity
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static String getPreference(Context activity, String key, String defaultValue) {
		//获取应用在系统中的名子
		String project_name = activity.getPackageName();
		// The file name is the package name, the same file the other preference methods use.
		SharedPreferences settings = activity.getSharedPreferences(project_name, Activity.MODE_PRIVATE);
		
		//根据key取出本地配置信息
		return settings.getString(key, defaultValue);
	}

	/**
	 * 本地存储数据，根据value属性自动判断类型，只有需要额外的类型另做考虑
	 * @param activity
	 * @param key
	 * @param value
	 */
	public static void savePreference(Context activity, String key, Object value) {
		
		// A null argument stores nothing; a value of any type other than the five below also
		// stores nothing, though commit still runs.
		if (activity == null || key == null || value == null) {
			return;
		}
		String project_name = activity.getApplicationContext().getPackageName();
		SharedPreferences settings = activity.getSharedPreferences(project_name, Activity.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = settings.edit();
		try{
			if (value instanceof String) {
				mEditor.putString(key, (String) value);
			} else if (value instanceof Boolean) {
				mEditor.putBoolean(key, (Boolean) value);
			} else if (value instanceof Float) {
				mEditor.putFloat(key, (Float) value);
			} else if (value instanceof Integer) {
				mEditor.putInt(key, (Integer) value);
			} else if (value instanceof Long) {
				mEditor.putLong(key, (Long) value);
			}
			// commit writes synchronously; its boolean result is ignored.
			mEditor.commit();
		}catch(Exception e){
			Log.e("ActivityU sPreference", e.getMessage());
		}
	}

	/**
	 * A String default binds to the String overload at compile time, so this version is reached
	 * for Boolean, Float, Integer and Long defaults, or for a String typed as Object. A null or
	 * other-typed default, or a stored value whose type differs from the default's, which makes
	 * the getter throw, returns "" rather than the default.
	 */
	public static Object getPreference(Context activity, String key, Object defaultValue) {
		String project_name = activity.getPackageName();
		SharedPreferences settings = activity.getSharedPreferences(project_name, Activity.MODE_PRIVATE);
		Object value = "";
		try{
			if (defaultValue instanceof String) {
				value = settings.getString(key, (String) defaultValue);
			} else if (defaultValue instanceof Boolean) {
				value = settings.getBoolean(key, (Boolean) defaultValue);
			} else if (defaultValue instanceof Float) {
				value = settings.getFloat(key, (Float) defaultValue);
			} else if (defaultValue instanceof Integer) {
				value = settings.getInt(key, (Integer) defaultValue);
			} else if (defaultValue instanceof Long) {
				value = settings.getLong(key, (Long) defaultValue);
			}
		}catch(Exception e){
			Log.e("ActivityU getPreference", e.getMessage());
		}
		return value;
	}

	/**
	 * 清除系统通知
	 * @param context
	 */
	public static void cancelNotification(Context context) {
		NotificationManager nfManager = (NotificationManager) context.getSystemService(Service.NOTIFICATION_SERVICE);
		// Cancels the notification whose id equals this drawable's resource id, so it only matches
		// one posted with that same int.
		nfManager.cancel(R.drawable.exmobi_xpush_logo);
	}

	/**
	 * 关闭程序
	 */
	public static void exitProgram(Activity activity) {
		
		if(activity != null){
			activity.finish();
		}
		
		// After finish, the package is restarted through the activity manager and System.exit(0)
		// ends the process, so no code after this method runs.
		ActivityManager manager = (ActivityManager)activity.getSystemService(activity.ACTIVITY_SERVICE);
		manager.restartPackage(activity.getPackageName());
		
		System.exit(0);
	}
	
	
	public static void exitProgram(Context activity) {
		
		// Only an Activity can be finished; any other Context goes straight to the restart and
		// exit.
		if(activity != null && activity instanceof Activity){
			((Activity)activity).finish();
		}
		
		ActivityManager manager = (ActivityManager)activity.getSystemService(activity.ACTIVITY_SERVICE);
		manager.restartPackage(activity.getPackageName());
		
		System.exit(0);
	}
	
	/**
	 * 
	 * 说明 ：向本地化存储中存储是否正在下载客户端程序 true:正在下载 false:下载完成或尚未下载
	 * 
	 * @param context
	 *            上下文
	 * @param isDownState
	 *            true:正在下载 ； false:下载完成或尚未下载
	 */
	public static void saveClientApkDownloadState(Context context, boolean isDownState) {
		savePreference(context, CLIECTAPK_DOWNLOAD_STATE, isDownState);
	}

	/**
	 * 
	 * 说明 ：获取本地存储区的客户端下载状态
	 * 
	 * @param context
	 *            上下文
	 * 
	 * @return true:正在下载 false:尚未下载或者下载完毕
	 */
	public static boolean isClientApkDowning(Context context) {
		boolean isCientApkDowning = false;
		// Passing a Boolean selects the Object overload; anything that comes back not as a
		// Boolean, such as "" after a type clash, counts as false.
		Object object = getPreference(context, CLIECTAPK_DOWNLOAD_STATE, Boolean.valueOf(false));
		if (object instanceof Boolean) {
			Boolean isClientDonwState = (Boolean) object;
			isCientApkDowning = isClientDonwState.booleanValue();
		}
		return isCientApkDowning;
	}
	
	/**
	 * 将dip转换为px
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 =
		// 5.0, so 5 px.
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * 显示启动新的Activity
	 * @param activity
	 * @param launchAct
	 */
	public static void openActivity(Context activity,String launchAct) {
        // A null or empty name does nothing; an unknown class name prints a stack trace and
        // nothing starts.
        if (!TextUtils.isEmpty(launchAct)) {
            try {
                // The class is looked up by fully qualified name, and the intent carries no
                // NEW_TASK flag.
                Intent i = new Intent(activity,
                        Class.forName(launchAct));
                activity.startActivity(i);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
	
	/**
	 * 判断点是不是在view中
	 * @param x
	 * @param y
	 * @param view
	 * @return
	 */
    public static boolean isPointInView(float x, float y, View view) {
        if(view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            Log.d("View", "x:" + location[0] + ",y:" + location[1]);
            int top = view.getTop();
            int left = view.getLeft();
            int right = view.getRight();
            int bottom = view.getBottom();
            int width = view.getWidth();
            int height = view.getHeight();
            // Edges count as inside; the bounds are the view's left, top, right and bottom within
            // its parent, while the screen location is only logged.
            boolean isInView = (x >= left && x <= right && y >= top && y <= bottom);
            Log.d("View",
                    ", x: " + x + ", left: " + left + ", right: " + right + ", y: " + y + ", top: "
                            + top + ", bottom: " + bottom + ", width: " + width + ", height: "
                            + height + ", result: " + isInView);

            return isInView;
        } else {
            throw new IllegalArgumentException("view is null!");
        }

    }
    
    /**
     * 返回顶部的activity
     * @param context
     * @return
     */
    public static String getTopActivity(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks only for the most recent task; a null or empty list gives null.
		List<RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
			ComponentName cn = runningTaskInfos.get(0).topActivity;
			return cn.getClassName();
		} else {
			return null;
		}
	}
	
	/**
	 * 
	 * 说明 ：是否为其它页面
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isOtherActivity(Context context) {
		String activityName = getTopActivity(context);
		// Example: with package com.a, a top class com.a.ui.Main gives false and another app's
		// class gives true; no top activity also gives false.
		if(!TextUtils.isEmpty(activityName)) {
			String packageName = context.getPackageName();
			if(activityName.startsWith(packageName)) {
				return false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * 把进程置前
	 * @param context
	 * @return
	 */
	public static boolean setTopApp(Context context) {
	    boolean result = false;
        ActivityManager activtyManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    // The first task whose top activity is in this package is moved to the front with no
	    // flags, and the loop stops there.
	    List<RunningTaskInfo> taskInfoList = activtyManager.getRunningTasks(100);
	    for (RunningTaskInfo taskInfo : taskInfoList) {
	        if (taskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
	            activtyManager.moveTaskToFront(taskInfo.id, 0);
	            result = true;
	            break;
	        }
	    }
	    return result;
	}
	
	/**
	 * 判断是否运行在前台
	 * @param context
	 * @return
	 */
	public static boolean isRunningForeground(Context context){
	    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
	    for (RunningAppProcessInfo appProcessInfo : appProcessInfos){
	        if(appProcessInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
	            // Matches on the application's process name, unlike isAppOnForeground, which
	            // compares with the package name and also allows a null list.
	            if(appProcessInfo.processName.equals(context.getApplicationInfo().processName)){
	                return true;
	            }
	        }
	    }
	    return false;
	}
	
	/**
	 * 点击状态栏的通知，先把进程置前，如果进程置前失败，则创建新的进程显示welcom
	 * @param context
	 */
	public static void clickNotifyRunForeground(Context context){
	    // Already in the foreground means nothing happens; otherwise an existing task is raised
	    // first, and only when none is found is a new one started.
	    if(!isRunningForeground(context)) {
	        if(!ActivityUtil.setTopApp(context)) {
	            Intent intent = new Intent(context, WelcomActivity.class);
	            // NEW_TASK is needed because the context here may not be an Activity.
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            context.startActivity(intent);
	        }
	    }
	}
	
	/**
	 * 应用是否在前台运行
	 * @param context
	 * @return
	 */
	public static boolean isAppOnForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 获取视频缩略图
	 * @param vidioPath 视频文件地址
	 * @param width 目标缩略图比例宽
	 * @param height 目标缩略图比例高
	 * @param kind 
	 * @return 视频缩略图bitmap
	 */
	public static Bitmap getVideoThumbnail(String vidioPath, int width, int height, int kind) {  
		// kind is passed straight to the platform as the thumbnail size class.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(vidioPath, kind);  
	    // Scales and center-crops to width by height; the recycle option lets the platform recycle
	    // the source when it makes a new bitmap.
	    Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);  
	    // A null source means the video gave no frame; the check guards the recycle call and
	    // keeps a source that is itself the thumbnail.
	    if(bitmap != null && bitmap != thumbnail){
	    	bitmap.recycle();
	    }
	    return thumbnail;  
	} 

	/**
	 * 获取 android SDK 版本
	 * 
	 * @return
	 */
	public static int getAndroidSDKVersion() {
		int version = 0;
		try {

			// The result is 0 only if reading SDK_INT throws.
			version = Build.VERSION.SDK_INT;
			Log.d("os VERSION.SDK_INT", "" + version);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;

	}
	
	/**
	 * 复制内容到剪切板
	 * @param context
	 * @param text
	 */
	@SuppressWarnings("deprecation")
	public static void copyToClipboard(Context context,String text) { 
		   int sdk = getAndroidSDKVersion();
		   // HONEYCOMB is API 11, so API 12 and above use ClipData, while 11 and below use the
		   // text clipboard.
		   if (sdk > Build.VERSION_CODES.HONEYCOMB) {
			   ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	           ClipData mClipData = ClipData.newPlainText(null, text);
	           // 将ClipData内容放到系统剪贴板里。
	           clipboardManager.setPrimaryClip(mClipData);
		  	   
	       } else {
	    	   android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
			   // Only this branch trims, so "  a " is stored as "a" here but as given in the other
			   // branch.
			   clipboard.setText(text.trim());
	       }    
    }
	
	/**
	 * @param bgAlpha 背景不透明度
	 */
	public static void backgroundAlpha(float bgAlpha, Activity activity) {
		if (activity != null) {
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			lp.alpha = bgAlpha;
			// Changes to the attributes object take effect only once it is set back on the window.
			activity.getWindow().setAttributes(lp);
		}
	}

	/**
	 * Keeps the window out of screenshots and the recent-apps picture when the setting
	 * prohibitscreenshot is on.
	 */
	public static void prohibitScreenShot(Activity activity) {
		// Settings are read at each call; null settings or a null activity leave the window
		// unchanged.
		com.welmerex.gaea.client.setting.OaSetInfo oa = com.welmerex.gaea.client.os.Global.getOaSetInfo();
		if (activity != null && oa != null && oa.prohibitscreenshot) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
	}

	/** The memory the system still has free, in MB. */
	public static int getAvailMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// availMem is in bytes and the integer division truncates, so 1,572,864 bytes gives 1 MB.
		return (int) (mi.availMem / (1024 * 1024));
	}

	/**
	 * The free memory in MB; with clean, background processes of other apps are asked to end
	 * first.
	 */
	public static int getMemoryInfo(Context context, boolean clean) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (clean) {
			List<RunningAppProcessInfo> list = am.getRunningAppProcesses();
			if (list != null) {
				for (RunningAppProcessInfo p : list) {
					// Higher importance numbers mean less important, so only processes ranked
					// below a service are considered, and this app's own package is skipped.
					if (p.importance > RunningAppProcessInfo.IMPORTANCE_SERVICE && p.pkgList != null) {
						for (String pkg : p.pkgList) {
							if (!pkg.equals(context.getPackageName())) {
								am.killBackgroundProcesses(pkg);
							}
						}
					}
				}
			}
		}
		return getAvailMemory(context);
	}

	public static void removePreference(Context activity, String key) {
		SharedPreferences settings = activity.getSharedPreferences(activity.getPackageName(), Activity.MODE_PRIVATE);
		// Same file as savePreference; removing a key that is absent changes nothing.
		settings.edit().remove(key).commit();
	}

	/** Starts the activity a page needs, telling it the link target and the page's index. */
	public static void startActivity(Context context, int target, int index, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("target", target);
		intent.putExtra("index", index);
		// A non-Activity context has no task of its own, so NEW_TASK is added only then.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
