package com.lansato.blesdk.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lansato.blesdk.crypto.AesUtil;
import com.lansato.blesdk.crypto.SignatureCodec;

import java.util.Arrays;
import java.util.zip.CRC32;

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
        assertArrayEquals(new byte[] {0x0E, 0x20, 0x00, 0x00}, CommandCodes.ID_CODE);
    }

    @Test
    public void dataCheckValueIsCrc32OfTheDocumentedLayout() {
        // code6[2..6], code1[14], code6[0..1], code1[12], code6[13..15], code1[15], code6[7..8],
        // code1[13], code6[9..12]
        CRC32 crc32 = new CRC32();
        crc32.update("23456O01MdefP78N9abc".getBytes());

        assertEquals(crc32.getValue(), SignatureCodec.crc32A("ABCDEFGHIJKLMNOP", "0123456789abcdef"));
    }
}
