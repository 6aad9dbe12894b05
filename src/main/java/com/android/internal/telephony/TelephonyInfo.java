package com.android.internal.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * What the call log needs to know of the phone's SIM slots.
 */
public class TelephonyInfo {
	private final boolean dualSIM;

	private TelephonyInfo(boolean dualSIM) {
		this.dualSIM = dualSIM;
	}

	public static TelephonyInfo getInstance(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return new TelephonyInfo(manager.getPhoneCount() > 1);
	}

	/** True when the phone has two SIM slots. */
	public boolean isDualSIM() {
		return dualSIM;
	}
}
