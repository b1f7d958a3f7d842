/* Stand-in for lib_zxing (com.uuzuche.lib_zxing.activity.CaptureFragment). The camera is a device, so
 * this fragment shows the layout it was given (CodeUtils.setFragmentArgs) and starts and stops the
 * stand-in camera's preview with its own life; no frames come from it, so it decodes nothing by itself. */
package com.uuzuche.lib_zxing.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.uuzuche.lib_zxing.camera.CameraManager;

public class CaptureFragment extends Fragment {
    static final String LAYOUT_ID = "layout_id";

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // any message (restart preview among them) puts the preview back on
            CameraManager.get().startPreview();
        }
    };

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getArguments() == null ? 0 : getArguments().getInt(LAYOUT_ID, 0);
        if (layoutId != 0) {
            return inflater.inflate(layoutId, container, false);
        }
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        CameraManager.get().startPreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        CameraManager.get().stopPreview();
    }
}
