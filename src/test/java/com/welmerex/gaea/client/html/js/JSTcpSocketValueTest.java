package com.welmerex.gaea.client.html.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.Pages;
import com.welmerex.tcp.TCPEventHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.os.Looper;
import android.os.Message;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

/** A page script's TcpSocket talks to a local echo server through TCPEventHandler. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JSTcpSocketValueTest {
    private final ServerSocket echo;
    private final Thread echoThread;

    public JSTcpSocketValueTest() throws Exception {
        echo = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        echoThread = new Thread(() -> {
            try (Socket s = echo.accept()) {
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    out.flush();
                }
            } catch (Exception e) {
                // closed by the test
            }
        });
        echoThread.start();
    }

    @After
    public void tearDown() throws Exception {
        echo.close();
        echoThread.join(5000);
    }

    private static final String PAGE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<html><head><title>tcp</title>\n"
            + "<script><![CDATA[\n"
            + "var sock = new TcpSocket({host:'127.0.0.1', port:'PORT', connectFunction:'onConn',"
            + " sendFunction:'onSend', receiveFunction:'onRecv', timeout:5});\n"
            + "function onConn(r){ document.getElementById('out').innerHTML = 'conn ' + r.code; sock.send('ping 1'); }\n"
            + "function onSend(r){ document.getElementById('sent').innerHTML = 'sent ' + r.code; }\n"
            + "function onRecv(r){ document.getElementById('out').innerHTML = 'echo ' + r.data; sock.disconnect();\n"
            + " var bad = new TcpSocket({host:'127.0.0.1', port:'CLOSED', connectFunction:'onFail', timeout:2}); bad.connect(); }\n"
            + "function onFail(r){ document.getElementById('fail').innerHTML = 'refused ' + r.code; }\n"
            + "sock.connect();\n"
            + "]]></script></head>\n"
            + "<body><div id=\"out\">none</div><div id=\"sent\">none</div><div id=\"fail\">none</div></body></html>\n";

    @Test
    public void scriptConnectsSendsAndReceivesTheEcho() throws Exception {
        Pages pages = new Pages().start();
        int closed;
        try (ServerSocket free = new ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        pages.open(PAGE.replace("PORT", "" + echo.getLocalPort()).replace("CLOSED", "" + closed));
        assertTrue(Idle.until(() -> pages.launcher.draw().texts.contains("echo ping 1"), 20000));
        assertTrue(pages.launcher.draw().texts.contains("sent 0"));
        // a connection that cannot be made is reported to the script as code -1
        assertTrue(Idle.until(() -> pages.launcher.draw().texts.contains("refused -1"), 10000));

        // a server that answers once and resets the connection: the script's next send fails and
        // the lost connection is reported to the script once
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Thread resetting = new Thread(() -> {
                try (Socket s = server.accept()) {
                    byte[] buf = new byte[4096];
                    s.getOutputStream().write(buf, 0, s.getInputStream().read(buf));
                    s.setSoLinger(true, 0);
                } catch (Exception e) {
                    // the script's callbacks below fail the test
                }
            });
            resetting.start();
            pages.open(PAGE_RESET.replace("PORT", "" + server.getLocalPort()));
            assertTrue(Idle.until(() -> pages.launcher.draw().texts.contains("disc 1"), 20000));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertTrue(pages.launcher.draw().texts.contains("disc 1"));
            resetting.join(5000);
        }

        // connecting again while connected keeps one poll a second
        int[] polls = {0};
        TCPEventHandler handler = new TCPEventHandler(GaeaMain.context_, pages.page(), "127.0.0.1", echo.getLocalPort()) {
            @Override
            public void handleMessage(Message msg) {
                polls[0] += msg.what == EVENT_CHECK_MSG ? 1 : 0;
                super.handleMessage(msg);
            }
        };
        handler.sendEmptyMessage(TCPEventHandler.EVENT_CONNECTION);
        pages.idle();
        handler.sendEmptyMessage(TCPEventHandler.EVENT_CONNECTION);
        pages.idle();
        polls[0] = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(10, polls[0]);
    }

    private static final String PAGE_RESET = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<html><head><title>tcp</title>\n"
            + "<script><![CDATA[\n"
            + "var n = 0; var sock = new TcpSocket({host:'127.0.0.1', port:'PORT', connectFunction:'onConn',"
            + " receiveFunction:'onRecv', disconnectFunction:'onDisc', timeout:5});\n"
            + "function onConn(r){ sock.send('ping'); }\n"
            + "function onRecv(r){ sock.send('again'); }\n"
            + "function onDisc(r){ n++; document.getElementById('out').innerHTML = 'disc ' + n; }\n"
            + "sock.connect();\n"
            + "]]></script></head>\n<body><div id=\"out\">none</div></body></html>\n";
}
