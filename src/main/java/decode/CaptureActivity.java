/*
 * Runs a barcode scan screen around a zxing CaptureFragment and returns decoded text to its caller
 * in one of three modes, chosen by the type extra. Live camera results arrive through
 * analyzeCallback. Images picked from the gallery go through onActivityResult, a delayed
 * PARSE_BARCODE_START message and scanningImage, whose callbacks post back to mHandler; both paths
 * meet in handleDecodeInternally and sendContentsToActivity. In type 1 results pile up in
 * styledList until the finish button returns them, in type 2 each result is passed to
 * JSDecodeUtil.jsDecodeHolder, and otherwise the first result ends the activity. After a
 * multi-scan result, startTimer and mhandler count down from 3 before asking the fragment to
 * restart its preview.
 */
package decode;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.html.js.JSDecodeUtil;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.mobiark.uaa.MobArkAgent;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.uuzuche.lib_zxing.camera.CameraManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 扫描
 */
public class CaptureActivity extends FragmentActivity{
    /**
     * Separator between decoded text and format name in each styledList entry, so an entry reads
     * like "12345#gaea#EAN_13".
     */
    public static final String DECODESPLIT = "#gaea#";
    /**
     * What codes used by the gallery-image path through mHandler: START begins decoding, while SUC
     * and FAIL carry its outcome.
     */
    private static final int PARSE_BARCODE_SUC = 300;
    private static final int PARSE_BARCODE_FAIL = 303;
    private static final int PARSE_BARCODE_START = 304;
    /**
     * Set when the gallery picker is opened and cleared in onDestroy; being static, it is shared
     * by every instance of this activity.
     */
    public static boolean decodePhoto = false;
    private boolean isLightOn = false;// 闪光灯是否打开
    private ImageView qrcode_ok;// 完成
    private TextView photoView;// 相册图片
    private String photo_path;// 图片路径
    private Bitmap scanBitmap;
    private ProgressDialog mProgress;
    private FrameLayout photoDecodeFailLayout;

    /**
     * Read from the ScannerctrlId extra in onCreate; the result paths re-read the extra themselves
     * instead of using this field.
     */
    private int ScannerctrlId = 0;
    public int type = 0; //1多条识别， 2 js多条识别，其他单条识别
    /**
     * Only the value 1 shows photoView and wires the gallery picker.
     */
    private int photo; //是否显示相册入口 0：无，1：有
    private String sound;//识别成功出声
    /**
     * Entries of the form text + DECODESPLIT + format, appended only in type 1, returned as the
     * styledlist array by the finish button and cleared in onDestroy.
     */
    ArrayList<String> styledList = new ArrayList<String>();
    /**
     * "0" selects the exmobi_decode layout and any other value selects exmobi_decode_onedimen; an
     * empty Mode extra is treated as "0".
     */
    String mode = "0";
    /**
     * Handles the gallery-image path on the main thread; mProgress must already exist when SUC or
     * FAIL arrives, which onActivityResult ensures by creating it before posting START.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PARSE_BARCODE_SUC:
                    mProgress.dismiss();
                    handleDecodeInternally((Result) msg.obj, scanBitmap);
                    break;
                case PARSE_BARCODE_FAIL:
                    photoDecodeFailLayout.setVisibility(View.VISIBLE);
                    mProgress.dismiss();
                    // After a failed image, the camera preview stopped in onActivityResult is
                    // started again, and the fragment's decode handler, when present, is told to
                    // resume scanning.
                    CameraManager.get().startPreview();
                    if (captureFragment.getHandler() != null) {
                        captureFragment.getHandler().sendEmptyMessage(R.id.restart_preview);
                    }
                    break;
                case PARSE_BARCODE_START:
                    // scanningImage reads photo_path as it stands when this message is handled.
                    scanningImage(photo_path);
                    break;
            }
        }
    };
    private CaptureFragment captureFragment;
    private LinearLayout decode_ok_layout;
    /**
     * Set true by a successful decode and reported in each result intent; cancelDecode forces it
     * false in type 2.
     */
    private boolean decodeSucess = false;
    /**
     * Barcode format name of the latest decode, returned as typeText by the finish button.
     */
    private String mTypeText ="";
    /**
     * 倒计时结束后重新开始预览的handler
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what is the count value the timer task read. Values 3, 2 and 1 each step count
            // down, and 0 schedules restart_preview on the fragment 500 ms later and stops the
            // timer, which resets count to 3. With timeout 1000 the messages arrive at about 0,
            // 1000, 2000 and 3000 ms, so scanning resumes roughly 3.5 s after startTimer.
            switch (msg.what) {
                case 0:
                    Message message = Message.obtain();
                    message.what = R.id.restart_preview;

                    captureFragment.getHandler().sendMessageDelayed(message, 500);
                    stopTimer();
                    break;
                case 1:
                    count--;
                    break;
                case 2:
                    count--;
                    break;
                case 3:
                    count--;
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * timeout is the timer period in milliseconds, and count is the countdown value sent as each
     * message's what.
     */
    boolean timerStart = false;
    int timeout = 1000;
    int count = 3;
    TimerTask patternTask;
    Timer patternTimer;

    private static final Set<ResultMetadataType> DISPLAYABLE_METADATA_TYPES =
            new HashSet<ResultMetadataType>(5);

    static {
        DISPLAYABLE_METADATA_TYPES.add(ResultMetadataType.ISSUE_NUMBER);
        DISPLAYABLE_METADATA_TYPES.add(ResultMetadataType.SUGGESTED_PRICE);
        DISPLAYABLE_METADATA_TYPES.add(ResultMetadataType.ERROR_CORRECTION_LEVEL);
        DISPLAYABLE_METADATA_TYPES.add(ResultMetadataType.POSSIBLE_COUNTRY);
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobArkAgent.setHardwareAccelerated(CaptureActivity.this);
		// A device type of "phone" locks portrait; every other type locks landscape.
		if (Global.getGlobal().getDeviceType().equals("phone")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
        ActivityUtil.prohibitScreenShot(CaptureActivity.this);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            mode = bundle.getString("Mode", "0");
            if(mode.equals("")){
                mode = "0";
            }
            // getInt gives 0 when ScannerctrlId is absent; type and photo likewise default to 0.
            ScannerctrlId = bundle.getInt("ScannerctrlId");
            type = bundle.getInt("type", 0);
            photo = bundle.getInt("photo", 0);
            sound = bundle.getString("sound");
        }
        if(mode.equals("0")){
            setContentView(R.layout.exmobi_decode);
        }else{
            setContentView(R.layout.exmobi_decode_onedimen);
        }

        captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);

        // The fragment gets its layout and this activity's callback before the transaction commits
        // it into fl_capture_container, so live decodes reach handleDecode.
        captureFragment.setAnalyzeCallback(analyzeCallback);

        getSupportFragmentManager().beginTransaction().replace(R.id.fl_capture_container, captureFragment).commit();

        ImageView backImg = (ImageView) this.findViewById(R.id.exmobi_qrcode_close);
        photoDecodeFailLayout = (FrameLayout) this.findViewById(R.id.exmobi_decode_photo_faillayout);
        decode_ok_layout = (LinearLayout) findViewById(R.id.exmobi_decode_ok_layout);
        qrcode_ok = (ImageView) findViewById(R.id.exmobi_qrcode_ok);
        photoView = (TextView) findViewById(R.id.exmobi_qrcode_photo);
        // Only type 1 shows the layout holding the finish button, which returns the collected
        // styledList.
        if(type == 1){
            decode_ok_layout.setVisibility(View.VISIBLE);
        }


        qrcode_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns every collected result: styledlist holds the styledList entries as a
                // String array, or an empty array when nothing was decoded. The -1 passed to
                // setResult equals RESULT_OK, and onclickok is set only here, never by
                // cancelDecode.
                startTimer();
                Intent intent = new Intent();
                Bundle bundle = getIntent().getExtras();
                // ScannerctrlId stays -1 only when the intent has no extras; a bundle without the
                // key yields 0.
                int ScannerctrlId = -1;
                if (bundle != null) {
                    ScannerctrlId = bundle.getInt("ScannerctrlId");
                }
                intent.putExtra("ScannerctrlId", ScannerctrlId);
                intent.putExtra("type", type);
                if (styledList.size() > 0) {
                    String[] resList = new String[styledList.size()];
                    for (int i = 0; i < styledList.size(); i++) {
                        resList[i] = styledList.get(i);
                    }
                    intent.putExtra("styledlist", resList);
                } else {
                    intent.putExtra("styledlist", new String[0]);
                }

                intent.putExtra("decodeSucess", decodeSucess);
                intent.putExtra("typeText",mTypeText);
                intent.putExtra("onclickok",true);//是否点击“完成按钮”
                Bundle resbundle = new Bundle();
                intent.putExtras(resbundle);
                setResult(-1, intent);

                finish();
            }
        });
        // Closing still reports RESULT_OK, through cancelDecode, before finishing.
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDecode();
                finish();
            }
        });

        // 开启关闭闪光灯
        ImageView lightImg = (ImageView) findViewById(R.id.exmobi_qrcode_light);
        final TextView lightonText = (TextView) findViewById(R.id.exmobi_qrcode_light_text);
        lightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag, then mirrors it in the icon, the label text and the torch
                // through CodeUtils.isLightEnable.
                if (isLightOn == true) {
                    isLightOn = false;
                } else {
                    isLightOn = true;
                }

                if (isLightOn) {
                    v.setBackgroundResource(R.drawable.exmobi_qrcode_light_click);
                    lightonText.setText(R.string.exmobi_qrcode_light_stop_text);
                    CodeUtils.isLightEnable(true);
                } else {
                    v.setBackgroundResource(R.drawable.exmobi_qrcode_light);
                    lightonText.setText(R.string.exmobi_qrcode_light_on_text);
                    CodeUtils.isLightEnable(false);
                }
            }
        });

        if (photo == 1) {
            photoView.setVisibility(View.VISIBLE);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides any earlier failure notice and opens the image picker; request code
                    // 21001 is matched in onActivityResult.
                    photoDecodeFailLayout.setVisibility(View.GONE);
                    decodePhoto = true;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 21001);
                }
            });
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed (returns true) after reporting a cancel result and finishing; other
        // keys return false without calling super.onKeyUp.
        boolean isKeyDown = true;
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                cancelDecode();
                startTimer();
                finish();
                break;
            default:
                isKeyDown = false;
                break;
        }
        return isKeyDown;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, and other request codes, are ignored, so the live preview
        // is left running.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 21001:
                    if (data != null) {
                        // The live preview is stopped while the picked image is scanned; the FAIL
                        // case of mHandler restarts it.
                        CameraManager.get().stopPreview();
                        Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null); // 根据Uri从数据库中找
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                // If the cursor is empty or has no DATA column, photo_path keeps
                                // its earlier value, and a null or empty path makes scanningImage
                                // post FAIL.
                                int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                                if (dataIndex >= 0) {
                                    photo_path = cursor.getString(dataIndex); // 获取图片路径
                                }
                            }
                            cursor.close();
                        }
                        // The user cannot cancel the dialog; only the SUC and FAIL cases of
                        // mHandler dismiss it.
                        mProgress = new ProgressDialog(CaptureActivity.this);
                        mProgress.setMessage("正在扫描...");
                        mProgress.setCancelable(false);
                        mProgress.show();
                        if (mHandler != null) {
                            // Decoding begins 500 ms later on the main thread, through the
                            // PARSE_BARCODE_START case.
                            mHandler.sendEmptyMessageDelayed(PARSE_BARCODE_START, 500);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Decodes a still image file. An empty path posts a failure message.
     */
    public void scanningImage(String path) {
        if (TextUtils.isEmpty(path)) {
            mHandler.sendEmptyMessage(PARSE_BARCODE_FAIL);
            return;
        }
        // Both outcomes are posted to mHandler, so view and dialog work happens in its
        // handleMessage. The decoded bitmap is kept in scanBitmap for the SUC case and recycled in
        // onDestroy.
        CodeUtils.analyzeBitmap(path, new CodeUtils.AnalyzeCallback() {

            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {

            }

            @Override
            public void onAnalyzeSuccess(Bitmap bitmap, Result result) {
                Message m = mHandler.obtainMessage();
                scanBitmap = bitmap;
                m.what = PARSE_BARCODE_SUC;
                m.obj = result;
                mHandler.sendMessage(m);
            }

            @Override
            public void onAnalyzeFailed() {
                Message m = mHandler.obtainMessage();
                m.what = PARSE_BARCODE_FAIL;
                m.obj = "Scan failed!";
                mHandler.sendMessage(m);
            }
        });
    }

    /**
     * Live camera callback: only the Result overload acts, so failed frames and string results
     * produce no response here.
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, Result result) {

            handleDecode(result, mBitmap);
        }

        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String s) {

        }

        @Override
        public void onAnalyzeFailed() {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared static flag and cancels any countdown before the bitmap from the
        // gallery path is recycled.
        decodePhoto = false;
        stopTimer();

        if (scanBitmap != null && !scanBitmap.isRecycled()) {
            scanBitmap.recycle();
            scanBitmap = null;
        }
        qrcode_ok = null;
        styledList.clear();

        super.onDestroy();
    }

    public void handleDecode(Result obj, Bitmap barcode) {
        handleDecodeInternally(obj, barcode);
    }

    /**
     * Wraps the decoded text in a SpannableStringBuilder and forwards it with the format name.
     * typeText is always passed as an empty string, so the later log lines print it empty.
     */
    private void handleDecodeInternally(Result rawResult, Bitmap bitmap) {
        Map<ResultMetadataType, Object> metadata = rawResult.getResultMetadata();

        if (metadata != null) {
            StringBuilder metadataText = new StringBuilder(20);
            for (Map.Entry<ResultMetadataType, Object> entry : metadata.entrySet()) {
                if (DISPLAYABLE_METADATA_TYPES.contains(entry.getKey())) {
                    metadataText.append(entry.getValue()).append('\n');
                }
            }
            if (metadataText.length() > 0) {
                metadataText.setLength(metadataText.length() - 1);
            }
        }
        Bitmap sbarcode = bitmap;
        // The BarcodeFormat enum name, such as QR_CODE, becomes both formatText and mTypeText.
        String formatText = rawResult.getBarcodeFormat().toString();
        String typeText = "";
        SpannableStringBuilder sstyled = new SpannableStringBuilder();

        sstyled.append(rawResult.getText());
        sendContentsToActivity(sbarcode, formatText, typeText, sstyled);
    }

    /**
     * Builds the result for close and back: RESULT_OK with ScannerctrlId, type and decodeSucess,
     * but no decoded text. In type 2 decodeSucess is reported as false and the field is reset.
     * Callers still have to finish the activity themselves.
     */
    private void cancelDecode() {
        Intent intent = new Intent();
        Bundle bundle = getIntent().getExtras();

        int ScannerctrlId = -1;
        if (bundle != null) {
            ScannerctrlId = bundle.getInt("ScannerctrlId");
        }
        intent.putExtra("ScannerctrlId", ScannerctrlId);
        intent.putExtra("type", type);
        if (type == 2) {
            decodeSucess = false;
        }
        intent.putExtra("decodeSucess", decodeSucess);
        setResult(RESULT_OK, intent);
    }

    private void sendContentsToActivity(Bitmap bardecode,
                                        String formatText,
                                        String typeText,
                                        SpannableStringBuilder styled) {

        Intent intent = new Intent();
        Bundle bundle = getIntent().getExtras();
        int ScannerctrlId = -1;

        // Set on every decode before branching; the branch on type decides whether the activity
        // stays open.
        mTypeText = formatText;//条形码类型
        if (bundle != null) {
            ScannerctrlId = bundle.getInt("ScannerctrlId");
        }
        decodeSucess = true;
        if (type == 1) {//多条识别
            if (ScannerctrlId != -1) {
                // Text 12345 read as EAN_13 gives "12345#gaea#EAN_13". Nothing is stored when the
                // intent had no extras, because ScannerctrlId then stays -1.
                String result = styled.toString() + DECODESPLIT + formatText;
                styledList.add(result);
            }
            Log.v("CapTureActivity_____________________________________formatText = ", formatText);
            Log.v("CapTureActivity_______________________________________typeText = ", typeText);
            Log.v("CapTureActivity_________________________________________styled = ", styled.toString());
            Log.v("CapTureActivity__________________________________ScannerctrlId = ", "" + ScannerctrlId);
            // The activity stays open for further codes, and this countdown restarts the preview.
            startTimer();
        } else if (type == 2) {//js多条识别
            Log.v("CapTureActivity_____________________________________formatText = ", formatText);
            Log.v("CapTureActivity_______________________________________typeText = ", typeText);
            Log.v("CapTureActivity_________________________________________styled = ", styled.toString());
            Log.v("CapTureActivity__________________________________ScannerctrlId = ", "" + ScannerctrlId);
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The decoded text, scan time, format name and control id go to the holder; when no
            // holder is set the result is dropped, but the countdown still runs.
            if (JSDecodeUtil.jsDecodeHolder != null) {
                JSDecodeUtil.jsDecodeHolder.afterReturn(true,  styled.toString(), sf.format(calendar.getTime()), mTypeText, ScannerctrlId);
            }
            startTimer();
        } else {//单条识别
            // Decoded fields are added only when ScannerctrlId is not -1, while type and
            // decodeSucess are always sent; the activity then finishes on this first code.
            if (ScannerctrlId != -1) {
                intent.putExtra("ScannerctrlId", ScannerctrlId);
                intent.putExtra("formatText", formatText);// formatText 条码类型
                intent.putExtra("typeText", mTypeText);// typeText 条码类型
                intent.putExtra("styled", styled);// styled 条码内容
            }

            Log.v("CapTureActivity_____________________________________formatText = ", formatText);
            Log.v("CapTureActivity_______________________________________typeText = ", typeText);
            Log.v("CapTureActivity_________________________________________styled = ", styled.toString());
            Log.v("CapTureActivity__________________________________ScannerctrlId = ", "" + ScannerctrlId);
            intent.putExtra("type", type);
            intent.putExtra("decodeSucess", decodeSucess);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Replaces any running timer with a new one that fires at once and then every timeout ms,
     * posting the current count to mhandler. count is not reset here, so a restart in the middle
     * of a countdown continues from the current value.
     */
    private void startTimer() {
        try {
            if (patternTimer != null) {
                patternTimer.purge();
                patternTimer.cancel();
            }
            if (patternTask != null) {
                patternTask.cancel();
            }
            timerStart = true;
            patternTimer = new Timer();
            patternTask = new TimerTask() {
                @Override
                public void run() {
                    // run executes on the Timer's own thread, so it only posts to mhandler and
                    // never touches views.
                    mhandler.sendEmptyMessage(count);
                }
            };
            patternTimer.schedule(patternTask, 0, timeout);
        } catch (Exception ex) {
            Log.e(ex.getMessage());
        }
    }

    /**
     * Cancels the timer and its task, resets count to 3 and drops both references, so the next
     * startTimer builds fresh ones; with nothing running it only resets the state.
     */
    private void stopTimer() {
        try {
            if (patternTimer != null) {
                patternTimer.purge();
                patternTimer.cancel();
            }
            if (patternTask != null) {
                patternTask.cancel();
            }
            count = 3;
            timerStart = false;

            patternTimer = null;
            patternTask = null;
        } catch (Exception ex) {
            Log.e(ex.getMessage());
        }
    }


}
