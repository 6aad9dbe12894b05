/*
 * Covers the messages page (page 4), a conversation thread, and the popup shown for an incoming
 * SMS. messages() stores a contact saved without its country prefix and three messages from two
 * senders. openFirstConversation() checks that the page shows one row per sender and opens the
 * first row. popup() sends a received-SMS broadcast to the application and builds whatever
 * activity it asked to start, or returns null when none started. Tests read the popup's texts and
 * the thread id in the static selectedSms, which a tap on the popup sets.
 */
package com.prisazo.phonelocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.widget.AbsListView;


import com.prisazo.phonelocator.adapters.MessageAdapter;
import com.prisazo.phonelocator.tools.SmsString;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessagesTest extends PhoneCase {
	MainFragmentActivity main;

	/** Ann (a contact, saved without the country prefix) wrote twice, a day apart; an unknown number wrote in between. */
	void messages() throws Exception {
		PhoneStores.addContact("Ann", "212 555 0100");
		PhoneStores.addSms("+12125550100", "Are you coming?", CallLogTest.at(2026, 11, 14, 20, 15));
		PhoneStores.addSms("+14155550123", "Your parcel is on its way", CallLogTest.at(2026, 11, 15, 9, 0));
		PhoneStores.addSms("+12125550100", "See you at six", CallLogTest.at(2026, 11, 15, 17, 40));
	}

	ViewMessageActivity openFirstConversation() throws Exception {
		messages();
		main = start(MainFragmentActivity.class);
		AbsListView list = list(page(main, 4));
		// Three messages from two senders give two rows. The first shows the contact's name, even
		// though the stored address has a country prefix the saved contact lacks, and it shows
		// that sender's latest message.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(Arrays.asList("Ann", "See you at six"), texts(row(list, 0)));
		assertEquals(Arrays.asList("+14155550123", "Your parcel is on its way"), texts(row(list, 1)));
		clickRow(list, 0);
		return start(next(main), ViewMessageActivity.class);
	}

	@Test
	public void oneRowPerConversationOpensTheThreadWithDayHeaders() throws Exception {
		ViewMessageActivity thread = openFirstConversation();
		AbsListView body = (AbsListView) thread.findViewById(R.id.msg_main_body);
		// The header puts the name and the number on separate lines, each followed by a newline.
		assertEquals("Ann\n+12125550100\n", text(thread.getWindow().getDecorView(), R.id.msg_name_num));
		// The newest message comes first, and each message carries its own day header because the
		// two fall on different days.
		assertEquals(Arrays.asList("Tue, 15 December", "See you at six", "05:40 PM"), texts(row(body, 0)));
		assertEquals(Arrays.asList("Mon, 14 December", "Are you coming?", "08:15 PM"), texts(row(body, 1)));
		thread.findViewById(R.id.converse).performClick();
		Intent reply = next(thread);
		assertEquals(Intent.ACTION_SENDTO, reply.getAction());
		assertEquals("sms:+12125550100", reply.getDataString());
	}

	/** An SMS-DELIVER PDU from +12125550100 saying "See you at six", as the radio hands it on. */
	static Intent received() {
		// The PDU bytes go into the "pdus" extra as a one-element array with format "3gpp", the
		// shape an SMS_RECEIVED broadcast carries.
		byte[] pdu = hex("00040B912121550501F00000622151710400000ED37219947FD741613A689EC603");
		return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
				.putExtra("pdus", new Object[] { pdu }).putExtra("format", "3gpp");
	}

	/**
	 * Turns each pair of hex characters into one byte, for example "0B" to 11. Pairs above 7F wrap
	 * through the cast, so "FF" gives 255 and then -1. A string of odd length drops its last
	 * character.
	 */
	static byte[] hex(String text) {
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/** The broadcast goes through the app's manifest, as the phone sends it. */
	SmsInterfaceActivity popup() {
		// Sent through the application so the receiver declared in the manifest gets it; idle then
		// runs that receiver.
		RuntimeEnvironment.getApplication().sendBroadcast(received());
		idle();
		// The started activity is read from the application's shadow, because the receiver starts
		// it without an activity of its own.
		Intent started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return started == null ? null : start(started, SmsInterfaceActivity.class);
	}

	@Test
	public void incomingSmsOpensThePopupWhoseTapOpensTheThread() throws Exception {
		messages();
		SmsInterfaceActivity popup = popup();
		List<String> shown = texts(popup.findViewById(R.id.mainLayout));
		assertEquals(Arrays.asList("Ann", "+12125550100"), shown.subList(0, 2));
		// The time is not fixed by the stored messages, so only its shape is checked: a space,
		// hh:mm and AM or PM.
		assertTrue(shown.get(2), shown.get(2).matches(" \\d\\d:\\d\\d [AP]M"));
		assertEquals("See you at six", shown.get(3));
		popup.findViewById(R.id.msg_popup_layout).performClick();
		assertEquals(ViewMessageActivity.class.getName(), next(popup).getComponent().getClassName());
		// The tap sets the static selectedSms, which the thread screen reads, to the sender's
		// thread.
		assertEquals("1", ViewMessageActivity.selectedSms.thread_id);
		assertTrue(popup.isFinishing());
	}

	@Test
	public void thePopupOpensOnAnEmptyStoreAndFindsTheThreadPastADraft() throws Exception {
		// With nothing stored, the popup still opens and shows the bare number, since no contact
		// matches it.
		SmsInterfaceActivity popup = popup();
		assertEquals(Arrays.asList("+12125550100"), texts(popup.findViewById(R.id.mainLayout)).subList(0, 1));
		popup.findViewById(R.id.msg_popup_layout).performClick();
		// With an empty store, no thread is found, so the id stays null.
		assertNull(ViewMessageActivity.selectedSms.thread_id);
		messages();
		// A draft with a null address is stored last, and the popup must still find the sender's
		// thread past it.
		PhoneStores.addSms(null, "Draft", System.currentTimeMillis());
		popup().findViewById(R.id.msg_popup_layout).performClick();
		assertEquals("1", ViewMessageActivity.selectedSms.thread_id);
	}

	@Test
	public void thePagesListFollowsUpdateUI() throws Exception {
		messages();
		AbsListView list = list(page(start(MainFragmentActivity.class), 4));
		((MessageAdapter) list.getAdapter()).updateUI(new ArrayList<SmsString>(Arrays.asList(
				new SmsString(null, "5551234", "Hi", "3"), new SmsString(null, "5559876", "Yes", "4"),
				new SmsString(null, "5550001", "No", "5"))));
		// updateUI replaces the list, and the count and rows follow the new data.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(Arrays.asList("5550001", "No"), texts(row(list, 2)));
	}

	@Test
	public void thePopupHidesTheBodyOrStaysShutAsSet() throws Exception {
		messages();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(SettingsActivity.HIDE_TEXT_MSG_PREF, true).commit();
		// With the body hidden, only the name, the number and the time remain, so there are three
		// texts.
		List<String> shown = texts(popup().findViewById(R.id.mainLayout));
		assertEquals(Arrays.asList("Ann", "+12125550100"), shown.subList(0, 2));
		assertEquals(3, shown.size());
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(SettingsActivity.TEXT_MSG_CHK_PREF, false).commit();
		// With the popup turned off, the receiver starts no activity, so popup() returns null.
		assertNull(popup());
	}
}
