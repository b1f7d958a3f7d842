package com.welmerex.gaea.client.html.js;

import static org.junit.Assert.assertTrue;

import com.welmerex.gaea.client.html.activity.AlertCustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** confirm with a message too tall for a tall screen: it is cut where it wraps at the dialog's width, so the dialog fits. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h800dp")
public class LongConfirmScriptTest {

    @Test
    public void longMessageDialogFitsTheScreen() throws Exception {
        ScriptPages pages = new ScriptPages().start();
        pages.open("confirm.xhtml");
        pages.tap("askLong");
        AlertCustomDialog dialog = (AlertCustomDialog) ShadowDialog.getLatestDialog();
        int height = dialog.alertlinear.getLayoutParams().height;
        assertTrue(height + " px", height <= dialog.getContext().getResources().getDisplayMetrics().heightPixels);
    }
}
