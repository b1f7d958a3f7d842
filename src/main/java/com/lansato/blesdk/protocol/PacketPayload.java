/*
 * Mutable holder for the head and body arrays that PacketEncoder copies into a frame; the setters
 * store the references they are given.
 */
package com.lansato.blesdk.protocol;

public class PacketPayload {
    private byte[] head;
    private byte[] body;

    /* ---------- Setter and Getter ---------- */
    public void setHead(byte[] head) {
        this.head = head;
    }

    public byte[] getHead() {
        return head;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public byte[] getBody() {
        return body;
    }
}
