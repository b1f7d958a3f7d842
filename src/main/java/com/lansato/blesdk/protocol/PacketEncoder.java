/*
 * Builds a frame from a PacketPayload: one prefix byte, one length byte, then the head bytes and,
 * if present, the body bytes.
 */
package com.lansato.blesdk.protocol;

public class PacketEncoder {
    public static final byte[] FRAME_PREFIX = new byte[] { (byte) 0xFA };

    public static byte[] encode(PacketPayload payload) {
        // The head is required, since its length is read unconditionally; the body may be null and
        // is then left out.
        byte[] payloadHead = payload.getHead();
        byte[] payloadBody = payload.getBody();

        // The length counts the prefix and length bytes too: a 4-byte head with no body gives 1 +
        // 1 + 4 = 6.
        int totalSize = (payloadBody == null) ?
                FRAME_PREFIX.length + 1 + payloadHead.length :
                FRAME_PREFIX.length + 1 + payloadHead.length + payloadBody.length;

        // The cast keeps only the low eight bits of totalSize.
        byte[] packetSized = new byte[] { (byte) totalSize };
        byte[] packetData = new byte[totalSize];
        int idx = 0;

        System.arraycopy(FRAME_PREFIX, 0, packetData, 0, FRAME_PREFIX.length);
        idx += FRAME_PREFIX.length;
        System.arraycopy(packetSized, 0, packetData, idx, packetSized.length);
        idx += packetSized.length;
        System.arraycopy(payloadHead, 0, packetData, idx, payloadHead.length);
        idx += payloadHead.length;
        if (payloadBody != null) {
            System.arraycopy(payloadBody, 0, packetData, idx, payloadBody.length);
        }

        return packetData;
    }
}
