package be.mirenia.swiftp.server;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** A client's FEAT on the control connection gets the multi-line 211 reply that lists UTF8. */
@RunWith(RobolectricTestRunner.class)
public class CmdFEATTest {

    @Test
    public void featReplyListsUtf8() throws Exception {
        InetAddress local = InetAddress.getLoopbackAddress();
        try (ServerSocket listen = new ServerSocket(0, 1, local);
                Socket client = new Socket(local, listen.getLocalPort());
                Socket control = listen.accept()) {
            new CmdFEAT(new SessionThread(control), "FEAT").run();

            BufferedReader reply = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            assertEquals("211-Features supported", reply.readLine());
            assertEquals(" UTF8", reply.readLine());
            assertEquals("211 End", reply.readLine());
        }
    }
}
