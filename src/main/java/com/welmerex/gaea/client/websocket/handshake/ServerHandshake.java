package com.welmerex.gaea.client.websocket.handshake;

/**
 * The server's reply to the opening handshake, as Java-WebSocket describes it.
 */
public interface ServerHandshake extends org.java_websocket.handshake.ServerHandshake {
}
