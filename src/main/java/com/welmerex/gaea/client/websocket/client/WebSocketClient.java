package com.welmerex.gaea.client.websocket.client;

import com.welmerex.gaea.client.websocket.framing.Framedata;
import com.welmerex.gaea.client.websocket.handshake.ServerHandshake;

import org.java_websocket.enums.ReadyState;

import java.net.URI;
import java.util.Iterator;

/**
 * WebSocket client of Java-WebSocket, with the client's own handshake type, isConnecting and
 * the per-fragment callback. Java-WebSocket joins fragments itself and hands whole messages to
 * onMessage, so onFragment is called only for frames that a subclass passes to it.
 */
public abstract class WebSocketClient extends org.java_websocket.client.WebSocketClient {

	public WebSocketClient(URI serverUri) {
		super(serverUri);
	}

	public abstract void onOpen(ServerHandshake handshakedata);

	@Override
	public final void onOpen(final org.java_websocket.handshake.ServerHandshake handshakedata) {
		if (handshakedata instanceof ServerHandshake) {
			onOpen((ServerHandshake) handshakedata);
			return;
		}
		onOpen(new ServerHandshake() {
			public short getHttpStatus() {
				return handshakedata.getHttpStatus();
			}

			public String getHttpStatusMessage() {
				return handshakedata.getHttpStatusMessage();
			}

			public Iterator<String> iterateHttpFields() {
				return handshakedata.iterateHttpFields();
			}

			public String getFieldValue(String name) {
				return handshakedata.getFieldValue(name);
			}

			public boolean hasFieldValue(String name) {
				return handshakedata.hasFieldValue(name);
			}

			public byte[] getContent() {
				return handshakedata.getContent();
			}
		});
	}

	public void onFragment(Framedata frame) {
	}

	/** True until the connection is open or has been closed. */
	public boolean isConnecting() {
		return getReadyState() == ReadyState.NOT_YET_CONNECTED;
	}
}
