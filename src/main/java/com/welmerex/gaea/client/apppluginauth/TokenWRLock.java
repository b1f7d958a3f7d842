/*
 * Holds one process-wide access token; readers take the read lock through getTokenWithLock and
 * release it with unLockToken, and exclusive sections pair getTokenWithWriteLock with
 * unWriteLockToken.
 */
package com.welmerex.gaea.client.apppluginauth;

import com.welmerex.gaea.client.util.Log;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TokenWRLock {
	private static String accessToken = "";
	private static ReadWriteLock lock = new ReentrantReadWriteLock();
	public static void setToken(String token) {
		synchronized(TokenWRLock.class) {
			try {
				accessToken = token;
			}catch(Exception e) {
				Log.e(e.getMessage());
			}
		}
	}
	public static void getTokenWithWriteLock() throws Exception {
			lock.writeLock().lock();
	}
	public static void unWriteLockToken() throws Exception {
			lock.writeLock().unlock();
	}
	/**
	 * Returns with the read lock still held, so the same thread must later call unLockToken; until
	 * then any thread asking for the write lock blocks.
	 */
	public static String getTokenWithLock() throws Exception {
			lock.readLock().lock();
			return accessToken;
	}
	public static void unLockToken() throws Exception {
			lock.readLock().unlock();
	}
	
}
