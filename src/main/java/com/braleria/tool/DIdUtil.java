/*
 * Lazily creates one process-wide instance holding the application context. It builds the id on
 * first request from a random UUID with its hyphens removed.
 */
package com.braleria.tool;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device id: made once, kept in the "pushdevice" preferences, and the same on every later
 * call and start.
 */
public class DIdUtil {
	private static DIdUtil instance;
	private final Context context;

	private DIdUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized DIdUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DIdUtil(context);
		}
		return instance;
	}

	public synchronized String getDId() {
		SharedPreferences sp = context.getSharedPreferences("pushdevice", Context.MODE_PRIVATE);
		String did = sp.getString("did", "");
		if (did.isEmpty()) {
			// The 36-character UUID text minus its 4 hyphens leaves 32 hex characters.
			did = UUID.randomUUID().toString().replace("-", "");
			// commit writes synchronously, so the id is stored before it is returned, and the
			// synchronized method stops two threads from creating two ids.
			sp.edit().putString("did", did).commit();
		}
		return did;
	}
}
