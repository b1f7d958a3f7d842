package com.welmerex.gaea.client.websocket.framing;

/**
 * A WebSocket frame, as Java-WebSocket describes it.
 */
public interface Framedata extends org.java_websocket.framing.Framedata {
}
