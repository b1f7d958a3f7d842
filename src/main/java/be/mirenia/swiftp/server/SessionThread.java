package be.mirenia.swiftp.server;

import com.welmerex.gaea.client.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * One FTP client's control connection: replies are written to it as UTF-8 text.
 */
public class SessionThread {
	private static final String TAG = SessionThread.class.getSimpleName();
	private final Socket cmdSocket;

	public SessionThread(Socket cmdSocket) {
		this.cmdSocket = cmdSocket;
	}

	/** Sends the text; a failed write closes the connection. */
	public void writeString(String str) {
		try {
			OutputStream out = cmdSocket.getOutputStream();
			out.write(str.getBytes("UTF-8"));
			out.flush();
		} catch (IOException e) {
			Log.e(TAG, "writeString failed: " + e.getMessage());
			try {
				cmdSocket.close();
			} catch (IOException ignored) {
			}
		}
	}
}
