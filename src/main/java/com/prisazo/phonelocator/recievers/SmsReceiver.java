package com.prisazo.phonelocator.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.prisazo.phonelocator.SettingsActivity;
import com.prisazo.phonelocator.SmsInterfaceActivity;

/**
 * Opens the incoming-SMS popup for each received message while the settings' text-message box is
 * on.
 */
public class SmsReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SettingsActivity.TEXT_MSG_CHK_PREF, true)) {
			return;
		}
		SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (parts == null || parts.length == 0) {
			return;
		}
		// A long message arrives in parts, which together make its body.
		StringBuilder body = new StringBuilder();
		for (SmsMessage part : parts) {
			body.append(part.getMessageBody());
		}
		Intent popup = new Intent(context, SmsInterfaceActivity.class);
		popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		popup.putExtra("sms_sender_number", parts[0].getOriginatingAddress());
		popup.putExtra("sms_reieved_body", body.toString());
		context.startActivity(popup);
	}
}
