/* Stand-in for ToastCompat (io.github.zhitaocai.toastcompat.ToastCompat): hands the toast on to
 * android.widget.Toast. */
package io.github.zhitaocai.toastcompat;

import android.content.Context;
import android.widget.Toast;

public class ToastCompat {
    private final Toast toast;

    private ToastCompat(Toast toast) {
        this.toast = toast;
    }

    public static ToastCompat makeText(Context context, CharSequence text, int duration) {
        return new ToastCompat(Toast.makeText(context, text, duration));
    }

    public void show() {
        toast.show();
    }
}
