package com.welmerex.gaea.client.core.plugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.lansato.blesdk.sdk.BluetoothLeService;
import com.welmerex.gaea.client.Launcher;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * A page loads the door plug-ins by their element, calls them from its script and gets their
 * replies in its callbacks, on a phone with Bluetooth on and no door nearby.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeComponentPageTest {

    private static final String PAGE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<html><head><title>Door</title><script><![CDATA[\n"
            + "var ble = [];\n"
            + "function InBleResult(str) { var r = JSON.parse(str); ble.push(r.method + ' ' + r.code + ' ' + r.msg);"
            + " document.getElementById('ble').innerHTML = ble.join(', '); }\n"
            + "function HDTResult(str) { var r = JSON.parse(str);"
            + " document.getElementById('hdt').innerHTML = r.method + ' ' + r.code; }\n"
            + "]]></script></head><body>\n"
            + "<nativecomponent id=\"door\" type=\"InBleX\"/>\n"
            + "<nativecomponent id=\"lock\" type=\"InComponent\"/>\n"
            + "<div id=\"ble\">none</div><div id=\"hdt\">none</div>\n"
            + "</body></html>\n";

    @Test
    public void pageCallsThePluginsAndTheirRepliesReachItsCallbacks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().enable();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        // The door service's start reaches outside servers; here it is not bound.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, BluetoothLeService.class));
        Launcher launcher = new Launcher();
        launcher.startToFirstPage(60000);
        Files.write(new File(Global.getFileRootPath() + "apps/demo/page/door.xhtml").toPath(),
                PAGE.getBytes(StandardCharsets.UTF_8));
        HtmlPage home = activePage();
        home.getJS().parseScript("open('res:page/door.xhtml', false);", false);
        long end = System.currentTimeMillis() + 30000;
        while (activePage() == home && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        activePage().getJS().parseScript("document.getElementById('door').call('Scan');"
                + " document.getElementById('door').call('ScanById', '12345678', 'GUEST');"
                + " document.getElementById('lock').call('Open');", false);
        String texts = "";
        while (!(texts.contains("Scan ") && texts.contains("Open ")) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            texts = String.join("", launcher.draw().texts);
        }
        assertTrue(texts, texts.contains("ScanById 20002"));
        assertTrue(texts, texts.contains("Scan 20001"));
        assertTrue(texts, texts.contains("Open 20002"));
    }

    private static HtmlPage activePage() {
        WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
        return wmm.getActiveWindow().getActivePage();
    }
}
