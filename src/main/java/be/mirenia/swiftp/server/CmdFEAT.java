package be.mirenia.swiftp.server;

import com.welmerex.gaea.client.util.Log;

public class CmdFEAT extends FtpCmd implements
		Runnable {
	public static final String message = "TEMPLATE!!";
	private static final String TAG = CmdFEAT.class.getSimpleName();
	
	public CmdFEAT(SessionThread sessionThread, String input) {
		super(sessionThread);
	}

	public void run() {
		// FEAT reply is multi-line: "211-" opens it, each feature line starts with a space, and
		// "211 End" closes it; the dash and the space are what let the client find the end.
		sessionThread.writeString("211-Features supported\r\n");
	    sessionThread.writeString(" UTF8\r\n");
	    sessionThread.writeString("211 End\r\n");
		Log.d(TAG, "Gave FEAT response");
	}
}
