/*
 * Shows a phone dialpad whose twelve grid buttons insert characters at the cursor of a read-only
 * text field, and filters a contact list as that text changes. onCreate starts a background load
 * of device contacts that have phone numbers, and the loaded rows reach the search adapter in
 * batches through a lock-guarded staging list. Tapping a listed contact or the call button places
 * a call directly, and the add button hands the dialed text to a contact editor. A shared flag
 * records whether the keypad grid is showing, and the transparent overlay, the text field and the
 * hide button each read and flip it.
 */
package com.prisazo.phonelocator.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.prisazo.phonelocator.AddContactActivity;
import com.prisazo.phonelocator.R;
import com.prisazo.phonelocator.SettingsActivity;
import com.prisazo.phonelocator.adapters.SearchContactsAdapter;
import com.prisazo.phonelocator.tools.CustomFavourates;

import java.io.File;
import java.util.ArrayList;

@SuppressLint({"ValidFragment", "ClickableViewAccessibility"})
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DialpadFragment extends Fragment {

	// Labels in grid order, row by row; index 9 is the combined star/plus key, which inserts "*"
	// on a tap and "+" on a long press rather than its own label.
	String[] numberArr = {"1","2","3","4","5","6","7","8","9","* +","0","#"};

	GridView gridView;
	EditText dialview;
	ImageButton backButton,addContact,hideButton;    
	Button callButton;
	Context mContext;
	Animation slideup, slidedown;
	// True while the keypad grid is shown; set in onCreateView and toggled afterwards only by
	// buttonClickListener.
	Boolean visiblity;
	// Written from the touch listener and read by the delete-repeat thread, whose loop ends once
	// this turns false.
	boolean backpressed;
	ButtonAdapter buttonAdapter;
	// A drawable resource id kept in preferences, used as the background of the keypad, add and
	// hide buttons.
	int buttonResource;
	View view;
	RelativeLayout dialpad;
	// Contacts already handed to the search adapter; only touched on the UI thread in
	// onProgressUpdate.
	ArrayList<CustomFavourates> contacts = new ArrayList<CustomFavourates>();
	// Staging buffer filled by the background loader and drained by onProgressUpdate; both sides
	// lock on this list.
	ArrayList<CustomFavourates> local_contacts = new ArrayList<CustomFavourates>();
	SearchContactsAdapter contactAdapter;
	ListView contactlist;
	AsyncTask<Integer, Void, ArrayList<CustomFavourates>> asyn;
	SharedPreferences preferences;
	ImageView transparentView;




	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();    

		buttonAdapter = new ButtonAdapter(mContext);
		// Built here, before any view exists, because the load started below feeds its rows into
		// this adapter.
		contactAdapter = new SearchContactsAdapter(mContext, R.layout.add_fav_item, contacts);

		preferences=PreferenceManager.getDefaultSharedPreferences(mContext);

		buttonResource = preferences.getInt(SettingsActivity.DIALPAD_BUTTON_THEME, R.drawable.dial_button);
		slideup = AnimationUtils.loadAnimation(mContext, R.drawable.slide_in_up);
		slidedown = AnimationUtils.loadAnimation(mContext, R.drawable.slide_out_up);

		readContacts();

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.dialpad_layout, container, false);
		gridView = (GridView) view.findViewById(R.id.number_grid);
		dialview = (EditText) view.findViewById(R.id.dialview);
		backButton = (ImageButton) view.findViewById(R.id.backPress);
		callButton = (Button) view.findViewById(R.id.callButton);	            
		addContact = (ImageButton) view.findViewById(R.id.addButton);
		hideButton = (ImageButton) view.findViewById(R.id.hideButton);

		dialpad = (RelativeLayout)view.findViewById(R.id.dialpad);

		contactlist = (ListView) view.findViewById(R.id.listView1);
		transparentView = (ImageView) view.findViewById(R.id.transparent_view);

		addContact.setOnClickListener(buttonClickListener);
		backButton.setOnClickListener(buttonClickListener);
		callButton.setOnClickListener(buttonClickListener);
		hideButton.setOnClickListener(buttonClickListener);

		

		addContact.setBackgroundResource(buttonResource);
		callButton.setBackgroundResource(R.drawable.recv_call_btn);
		callButton.setTextColor(Color.GREEN);
		callButton.setText("CALL");
		hideButton.setBackgroundResource(buttonResource);


		gridView.setAdapter(buttonAdapter);
		gridView.setVisibility(View.VISIBLE);
		// The grid starts visible, matching visiblity = true set below.
		gridView.startAnimation(slideup);
		transparentView.setOnClickListener(buttonClickListener);
		dialview.setOnClickListener(buttonClickListener);
		
		visiblity = true;
		contactlist.setAdapter(contactAdapter);
		contactlist.setTextFilterEnabled(true);
		// TYPE_NULL keeps the soft keyboard from opening, so input comes only from the keypad; the
		// field is then made selectable so the user can move the cursor, since the keypad and the
		// delete button both act at the selection start.
		dialview.setInputType(InputType.TYPE_NULL); 
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			dialview.setRawInputType(InputType.TYPE_CLASS_TEXT);
			dialview.setTextIsSelectable(true); 
		}


		// Returning true below consumes every touch, so this listener, not the click listener
		// added earlier, handles the delete button.
		backButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					backpressed = true;
					// The Handler is created on the UI thread here, so the posted edits run there
					// while the worker thread only sleeps.
					final Handler handler=new Handler();
					// Deletes one character every 200 ms while the button is held.
					Thread thread=new Thread(){
						public void run(){
							// The first edit is posted before the first sleep, so even a quick tap
							// deletes one character; after release the loop ends within one 200 ms
							// pause.
							while(backpressed)
							{
								handler.post(new Runnable(){

									@Override
									public void run() {

										String s = dialview.getText().toString();
										int position = dialview.getSelectionStart();
										// Removes the character just before the cursor: text "123"
										// with the cursor at 3 becomes "12" with the cursor at 2;
										// at position 0 nothing changes.
										if(position>0)
										{     
											String finalS = s.substring(0, position - 1) +
													s.substring(position);           
											dialview.setText(finalS);
											dialview.setSelection(position - 1);
										}
									}
								});

								try
								{
									Thread.sleep(200);
								}
								catch (InterruptedException e)
								{

									e.printStackTrace();
								}
							}
						}
					};
					thread.start();
					break;

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					backpressed = false;
					break;

				}
				return true;

			}
		});

		dialview.addTextChangedListener(new TextWatcher()
		{
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{  
				// Each change re-filters the contact list by the whole dialed string.
				contactAdapter.getFilter().filter(s.toString());   
				contactAdapter.notifyDataSetChanged();
			}

			public void beforeTextChanged(CharSequence arg0, int start, int count, int after){

			}

			public void afterTextChanged(Editable arg0){

			}
		});

		contactlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int pos,
					long id) 
			{
				// ACTION_CALL dials at once without a confirmation screen, using the number stored
				// on the chosen entry.
				CustomFavourates localContact = contactAdapter.getItem(pos);

				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + localContact.PhoneNumbers));
				mContext.startActivity(callIntent);
			}
		}); 

		return view;
	}


	public void readContacts() {

		asyn = new AsyncTask<Integer, Void, ArrayList<CustomFavourates>>() {

			@Override
			protected ArrayList<CustomFavourates> doInBackground(Integer... arg) 
			{

				String[] projection = {
						ContactsContract.Contacts._ID, 
						ContactsContract.Contacts.DISPLAY_NAME,
						ContactsContract.Contacts.HAS_PHONE_NUMBER
				};

				ContentResolver cr = mContext.getContentResolver();
				// Contacts come sorted by display name, and only the id, name and has-number flag
				// are read from this cursor.
				Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, 
						projection, null, null, ContactsContract.Contacts.DISPLAY_NAME);

				Bitmap bitmap = null;
				if (cur.getCount() > 0) 
				{
					while (cur.moveToNext()) 
					{
						String id = cur.getString(
								cur.getColumnIndex(ContactsContract.Contacts._ID));
						String name = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));

						if(name!=null)
						{
							// The photo is looked up by display name, not by contact id.
							bitmap = getContactPhoto(name);
						}
						// Phone rows are fetched only for contacts flagged as having a number,
						// with one query per contact matched on CONTACT_ID.
						if (Integer.parseInt(cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) 
						{


							Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
							while (pCur.moveToNext()) {
								String phone = pCur.getString(pCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
								if(phone!=null){
									synchronized (local_contacts) {
										// Every non-null number becomes its own entry, so a
										// contact with two numbers appears twice in the list.
										local_contacts.add(new CustomFavourates(id, name, phone, bitmap));
									}
									// Each row triggers a progress update, so the list fills while
									// loading continues.
									publishProgress();
								}
								// Cleared after the first phone row, so only the first of a
								// contact's numbers carries the photo.
								bitmap = null;
							}
							pCur.close();
						}
					}
				} 
				cur.close();

				return local_contacts;
			}

			@Override
			protected void onProgressUpdate(Void... values) {
				super.onProgressUpdate(values);

				// Copying and clearing under the lock the worker adds under means no row added
				// between these two steps is lost.
				synchronized (local_contacts) {
					for(int j=0; j < local_contacts.size();j++)
					{
						contacts.add(local_contacts.get(j));
					}
					//setting Contacts to adapter.
					contactAdapter.updateUI(contacts);
					local_contacts.clear();    
				}

			}       

		};

		asyn.execute(1);

	}

	// Builds external storage + "/caller id/" + key + "_thumb.png", so key "Ann" gives .../caller
	// id/Ann_thumb.png, and decodes it only when that file exists; otherwise returns null.
	public Bitmap getContactPhoto(String key){

		Bitmap bitmap = null;
		String imageInSD=null;
		try{
			imageInSD=Environment.getExternalStorageDirectory().getAbsolutePath()+"/caller id/"+key+"_thumb"+".png";

		}catch(Exception ex){} 
		File imgFile = new  File(imageInSD);
		if(imgFile.exists()){
			bitmap = BitmapFactory.decodeFile(imageInSD);    		               
		}

		return bitmap;

	}

	OnClickListener buttonClickListener = new OnClickListener(){

		// Routes clicks by view id; ids with no case here do nothing.
		public void onClick(View v) {
			switch(v.getId())
			{
			// Tapping the overlay only hides the keypad and never shows it.
			case R.id.transparent_view:
				if(visiblity)
				{
					gridView.startAnimation(slidedown);
					gridView.setVisibility(View.GONE);
					transparentView.setVisibility(ImageView.GONE);
					visiblity = false;
				}
				break;

			// Tapping the text field only brings the keypad back, and also slides in the
			// surrounding dialpad.
			case R.id.dialview:
				if(!visiblity)
				{
					gridView.startAnimation(slideup);
					dialpad.startAnimation(slideup);
					gridView.setVisibility(View.VISIBLE);
					transparentView.setVisibility(View.VISIBLE);
					visiblity = true;
				}
				break;

			// The hide button toggles between the two states handled above.
			case R.id.hideButton:
				if(visiblity)
				{
					gridView.startAnimation(slidedown);
					gridView.setVisibility(View.GONE);
					transparentView.setVisibility(View.GONE);
					visiblity = false;
				}
				else
				{
					gridView.startAnimation(slideup);
					dialpad.startAnimation(slideup);
					gridView.setVisibility(View.VISIBLE);
					transparentView.setVisibility(View.VISIBLE);
					visiblity = true;
				}

				break;

			case R.id.callButton:
				// An empty field places no call.
				if(dialview.getText().length() > 0)
				{
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					// fromParts encodes the number, so a "#" stays part of it.
					callIntent.setData(Uri.fromParts("tel", dialview.getText().toString(), null));
					callIntent.putExtra("callmode", "callloggenerator class");
					mContext.startActivity(callIntent);
				}
				break;

			// The current text is passed along even when it is empty.
			case R.id.addButton:
				Intent addIntent = new Intent(mContext, AddContactActivity.class);
				addIntent.putExtra("PhoneNumber", dialview.getText().toString());
				mContext.startActivity(addIntent);
				break;
			}
		}

	};

	// Supplies one Button per label in numberArr; the position doubles as item, item id and view
	// id, so ids run from 0 to 11.
	public class ButtonAdapter extends BaseAdapter
	{
		private Context context;

		public ButtonAdapter(Context context)
		{
			this.context = context;

		}

		@Override
		public int getCount() {
			return numberArr.length;
		}

		@Override
		public Object getItem(int position) {         
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Button btn;
			// A reused convertView gets this position's label and listeners again, so every
			// button shows and inserts the key at its own position.
			if(convertView == null)
			{
				btn = new Button(context);
			}
			else
			{
				btn = (Button)convertView;

			}
			btn.setText(numberArr[position]);
			btn.setTextColor(mContext.getResources().getColor(R.color.whitish));
			btn.setBackgroundResource(buttonResource);
			btn.setGravity(Gravity.CENTER);
			btn.setTextSize(30);
			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) 
				{
					// Inserts at the selection start, so a key press lands at the cursor rather
					// than always at the end.
					int start = dialview.getSelectionStart();
					String s = null;

					if(position == 9)
						s = "*";
					else
						s = numberArr[position];

					dialview.getText().insert(start, s);

				}
			});

			btn.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {

					int start = dialview.getSelectionStart();
					String s = null;

					if(position == 9)
						s = "+";
					else
						s = numberArr[position];

					dialview.getText().insert(start, s);

					return true;
				}
			});

			btn.setId(position);
			return btn;
		}

	}

}
