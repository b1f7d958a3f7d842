/* Stand-in for ToastCompat's OSJudgementUtil (io.github.zhitaocai.toastcompat.util): MIUI is told by
 * the system property ro.miui.ui.version.name being set. */
package io.github.zhitaocai.toastcompat.util;

public class OSJudgementUtil {
    public static boolean isMIUI() {
        try {
            Object name = Class.forName("android.os.SystemProperties").getMethod("get", String.class)
                    .invoke(null, "ro.miui.ui.version.name");
            return name != null && !name.toString().isEmpty();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }
}
