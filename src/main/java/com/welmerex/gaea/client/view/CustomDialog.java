package com.welmerex.gaea.client.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welmerex.gaea.client.util.Utils;

/**
 * The progress box of connections, downloads and installs: a turning wheel with the task text,
 * then the amount and a bar once the size is known.
 */
public class CustomDialog extends Dialog {
    private final TextView info;
    private final TextView percentInfo;
    private final ProgressBar bar;

    public CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = Utils.changeDipToPx(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
        root.addView(new ProgressBar(context));
        info = new TextView(context);
        info.setTextColor(Color.WHITE);
        info.setGravity(Gravity.CENTER);
        root.addView(info);
        percentInfo = new TextView(context);
        percentInfo.setTextColor(Color.LTGRAY);
        percentInfo.setGravity(Gravity.CENTER);
        root.addView(percentInfo);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        bar.setVisibility(android.view.View.GONE);
        root.addView(bar, new LinearLayout.LayoutParams(Utils.changeDipToPx(200), LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** The task text ("connecting", "installing" ...). */
    public void setProgressInfo(String text) {
        info.setText(text);
    }

    public void setProgressPesentInfo(String text) {
        percentInfo.setText(text);
    }

    /** The amount received when the total is unknown. */
    public void setText(String text) {
        percentInfo.setText(text);
    }

    /** The amount ("512K/2M") and the share done, 0 to 100. */
    public void changeview(String text, int percent) {
        percentInfo.setText(text == null || text.length() == 0 ? percent + "%" : text);
        bar.setVisibility(android.view.View.VISIBLE);
        bar.setProgress(Math.max(0, Math.min(100, percent)));
    }
}
