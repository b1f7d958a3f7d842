package com.welmerex.upload;

/**
 * Bytes sent so far by an upload; the sending thread adds to it while the progress handler
 * reads it.
 */
public class SendInfo {
	private long totalSend;

	public synchronized void add(long count) {
		totalSend += count;
	}

	public synchronized long getTotalSend() {
		return totalSend;
	}
}
