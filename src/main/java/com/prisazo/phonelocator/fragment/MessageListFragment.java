/*
 * Reads every SMS newest first and keeps only the first row seen for each thread id. The resulting
 * SmsString list goes to a MessageAdapter for the list view. A tap stores the chosen item in
 * ViewMessageActivity's static selectedSms before starting that activity.
 */
package com.prisazo.phonelocator.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prisazo.phonelocator.R;
import com.prisazo.phonelocator.SmsInterfaceActivity;
import com.prisazo.phonelocator.ViewMessageActivity;
import com.prisazo.phonelocator.adapters.MessageAdapter;
import com.prisazo.phonelocator.tools.SmsString;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The Messages page: one row per conversation, newest first, with the latest message. A tap opens
 * the conversation.
 */
public class MessageListFragment extends Fragment {

	MessageAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = (ListView) inflater.inflate(R.layout.message_list_view, container, false);
		// The conversations are read once, here, so the list shows the messages as they were when
		// the view was created.
		adapter = new MessageAdapter(getActivity(), R.layout.message_row, readConversations());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ViewMessageActivity.selectedSms = adapter.getItem(position);
				startActivity(new Intent(getActivity(), ViewMessageActivity.class));
			}
		});
		return list;
	}

	/**
	 * The newest message of each thread, named after the contact where the number is one.
	 */
	ArrayList<SmsString> readConversations() {
		ArrayList<SmsString> conversations = new ArrayList<SmsString>();
		HashSet<String> threads = new HashSet<String>();
		// Columns come back in projection order: index 0 is the address, 1 the body and 2 the
		// thread id. Sorting by date descending puts each thread's newest message before its older
		// ones.
		Cursor cursor = getActivity().getContentResolver().query(Uri.parse("content://sms"),
				new String[] { "address", "body", "thread_id" }, null, null, "date DESC");
		while (cursor.moveToNext()) {
			String number = cursor.getString(0);
			String threadId = cursor.getString(2);
			// add returns false for a thread already seen, so only the first and newest row of
			// each thread is kept. For example, a thread with rows at 10:00 and 09:00 yields only
			// the 10:00 row.
			if (threads.add(threadId)) {
				String name = SmsInterfaceActivity.getContactName(getActivity().getContentResolver(), number);
				conversations.add(new SmsString(name, number, cursor.getString(1), threadId));
			}
		}
		cursor.close();
		return conversations;
	}
}
