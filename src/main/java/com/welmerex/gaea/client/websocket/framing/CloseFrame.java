package com.welmerex.gaea.client.websocket.framing;

/**
 * WebSocket close frame and close codes (NORMAL, GOING_AWAY ...), those of Java-WebSocket.
 */
public class CloseFrame extends org.java_websocket.framing.CloseFrame {
}
