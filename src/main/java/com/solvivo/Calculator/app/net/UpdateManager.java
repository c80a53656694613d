/*
 * Checks for a newer app version on a new thread. Only a non-null Upgrade is sent, to the given
 * Handler as MSG_UPGRADE with the Upgrade as obj, so the handler's thread receives it.
 */
package com.solvivo.Calculator.app.net;

import android.os.Handler;

import com.solvivo.Calculator.app.entity.Upgrade;

import java.util.HashMap;

/**
 * Asks the server for a newer version of the app.
 */
public class UpdateManager {

	/**
	 * The message that carries the server's Upgrade answer to the handler.
	 */
	public static final int MSG_UPGRADE = 1001;

	private Handler mHandler;

	public UpdateManager(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Runs off the main thread; the server compares the "version" header with its newest version.
	 * A failed or empty answer posts nothing.
	 */
	public void checkForUpDate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("messagename", "checkupdate");
					// Sends messagename "checkupdate" and parses the answer into an Upgrade.
					Upgrade upgrade = HttpApi.getBeanByPullXml(map, Upgrade.class);
					if (upgrade != null) {
						// obtainMessage sets this handler as the target, so sendToTarget queues
						// the message on the handler's looper.
						mHandler.obtainMessage(MSG_UPGRADE, upgrade).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
