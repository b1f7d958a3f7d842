package com.lansato.blesdk.protocol;

import static org.junit.Assert.assertArrayEquals;

import com.lansato.blesdk.crypto.AesUtil;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The frames that an open writes: prefix 0xFA, total length, one head byte, then the AES body.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenPacketTest {

    @Test
    public void keyRequestFrameIsPrefixLengthHeadBody() {
        byte[] body = AesUtil.encrypt("1234567890ABCDEF".getBytes(), "0123456789abcdef");
        PacketPayload payload = new PacketPayload();
        payload.setHead(CommandCodes.SEND_GET_KEY_2);
        payload.setBody(body);

        byte[] frame = PacketEncoder.encode(payload);

        byte[] expected = new byte[19];
        expected[0] = (byte) 0xFA;
        expected[1] = 19;
        expected[2] = 2;
        System.arraycopy(body, 0, expected, 3, 16);
        assertArrayEquals(expected, frame);
        assertArrayEquals("1234567890ABCDEF".getBytes(),
                AesUtil.decrypt(Arrays.copyOfRange(frame, 3, frame[1]), "0123456789abcdef"));
    }
}
