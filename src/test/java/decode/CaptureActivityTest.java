package decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welmerex.gaea.client.Launcher;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** A page scans a QR code picked from the album, and the decoded text reaches its callback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

    private static final String PAGE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<html><head><title>Scan</title><script><![CDATA[\n"
            + "function scanned(r) { document.getElementById('code').innerHTML = r.errCode + ' ' + r.codeType + ' ' + r.result; }\n"
            + "function scan() { DecodeUtil.scan({type: '0', photo: '1'}, scanned); }\n"
            + "]]></script></head><body>\n"
            + "<div id=\"code\">none</div>\n"
            + "</body></html>\n";

    private static String picture;

    /** The album: one picture. */
    public static class Album extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns.DATA});
            cursor.addRow(new Object[] {picture});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void qrCodeFromTheAlbumReachesThePage() throws Exception {
        Launcher launcher = new Launcher();
        launcher.startToFirstPage(60000);
        picture = qrPicture("door 42").getPath();
        Robolectric.setupContentProvider(Album.class, "album.test");
        Files.write(new File(Global.getFileRootPath() + "apps/demo/page/scan.xhtml").toPath(),
                PAGE.getBytes(StandardCharsets.UTF_8));
        HtmlPage home = activePage();
        home.getJS().parseScript("open('res:page/scan.xhtml', false);", false);
        for (int i = 0; i < 600 && activePage() == home; i++) {
            idle(50);
        }

        activePage().getJS().parseScript("scan();", false);
        idle(50);
        ShadowActivity host = shadowOf(launcher.top());
        ShadowActivity.IntentForResult scan = host.getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        capture.findViewById(R.id.exmobi_qrcode_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(capture).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://album.test/1")));
        idle(1000);
        assertTrue(capture.isFinishing());
        host.receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        idle(200);
        String texts = String.join("", launcher.draw().texts);
        assertTrue(texts, texts.contains("0 QR_CODE door 42"));

        // A picture that is not there answers the callback with an error code.
        activePage().getJS().parseScript("DecodeUtil.decodeImage({path: 'res:image/none.png'}, scanned);", false);
        idle(200);
        texts = String.join("", launcher.draw().texts);
        assertTrue(texts, texts.contains("-1 undefined undefined"));

        // An album row with no file path ends the scan: the progress dialog goes away.
        picture = null;
        capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        capture.findViewById(R.id.exmobi_qrcode_photo).performClick();
        pick = shadowOf(capture).getNextStartedActivityForResult();
        shadowOf(capture).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://album.test/1")));
        idle(1000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static File qrPicture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(Global.getFileRootPath(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static HtmlPage activePage() {
        WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
        return wmm.getActiveWindow().getActivePage();
    }
}
