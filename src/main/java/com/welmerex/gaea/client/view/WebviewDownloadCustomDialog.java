package com.welmerex.gaea.client.view;

import android.content.Context;

/** The progress box of a file a web page downloads; the user may cancel it. */
public class WebviewDownloadCustomDialog extends CustomDialog {
    public WebviewDownloadCustomDialog(Context context) {
        super(context);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }
}
