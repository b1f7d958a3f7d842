package be.mirenia.swiftp.server;

/**
 * One FTP command, run against the session that received it.
 */
public abstract class FtpCmd implements Runnable {
	protected SessionThread sessionThread;

	public FtpCmd(SessionThread sessionThread) {
		this.sessionThread = sessionThread;
	}
}
