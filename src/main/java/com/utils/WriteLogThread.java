package com.utils;

import com.Player.Core.PlayerClient;

/**
 * Keeps the PlayerClient writing its log locally while this thread runs.
 */
public class WriteLogThread extends Thread {

	private final PlayerClient playerClient;
	private final Object lock = new Object();
	private boolean isRun = true;

	public WriteLogThread(PlayerClient playerClient) {
		this.playerClient = playerClient;
	}

	/** setRun(false) ends the thread */
	public void setRun(boolean isRun) {
		synchronized (lock) {
			this.isRun = isRun;
			lock.notifyAll();
		}
	}

	@Override
	public void run() {
		playerClient.setWriteLocal(true);
		synchronized (lock) {
			while (isRun) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}
}
