/*
 * Lets the user pick a gallery image for the key passed in the PHOTO_NUMBER extra and saves what
 * is shown on screen as a PNG plus a 20% thumbnail in the "caller id" folder. onCreate derives
 * both file names and opens the gallery picker at once. onActivityResult loads the chosen image
 * through getPhoto, which reads its bounds and requests a size fitted to the display, then places
 * it in a CustomImageView. Save renders the hosting layout into a bitmap, writes both files, asks
 * the media scanner to index them and returns to the main screen; cancel only returns.
 */
package com.prisazo.phonelocator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.prisazo.phonelocator.fragment.ContactsFrament;
import com.prisazo.phonelocator.tools.CustomImageView;
import com.prisazo.phonelocator.tools.LoadImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ChangePhotoActivity extends Activity
{
	private static final int PICK_FROM_GALLERY = 0;

	Gallery frames_gallery, filters_gallery;
	Bitmap resultImage;
/**
 * Static, so the last picked image is shared across instances and outlives this activity.
 */
public static 	Bitmap src_bitmap;
	public CustomImageView customImageView;
	RelativeLayout relLayout;
	LinearLayout edit_options, crop_btns;
	boolean saved;
	Uri mImageUri;

	/**
	 * The same folder AddFavouratesActivity reads contact thumbnails from.
	 */
	final String local_path= Environment.getExternalStorageDirectory().getAbsolutePath()+ "/caller id/";
	String file_name;
		String file_name_thumb;
	View.OnClickListener buttonClickListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.save_image:
			{

				// The saved image is a snapshot of the layout at its current on-screen size,
				// including the custom view's drawing, not the source bitmap.
				resultImage = Bitmap.createBitmap(relLayout.getWidth(),
						relLayout.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(resultImage);
				relLayout.draw(c);
				// Files are written before the main screen is started, so they exist when it
				// opens.
				save();
				Intent intent=new Intent(ChangePhotoActivity.this,
						MainFragmentActivity.class);
				startActivity(intent);
				ChangePhotoActivity.this.finish();

			}
				break;
			case R.id.save_cancle:
			{
				Intent intent=new Intent(ChangePhotoActivity.this,
						MainFragmentActivity.class);
				startActivity(intent);
				ChangePhotoActivity.this.finish();
			}
			}
		}
	};

	// ------------- on create ----------------

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		relLayout = (RelativeLayout) findViewById(R.id.customimageView);
		customImageView = new CustomImageView(this);
		relLayout.addView(customImageView);
		// Example: extra "5551234" gives "5551234.png" and "5551234_thumb.png"; a missing extra
		// concatenates as "null.png".
		file_name=getIntent().getStringExtra(ContactsFrament.PHOTO_NUMBER)+".png";
			file_name_thumb=getIntent().getStringExtra(ContactsFrament.PHOTO_NUMBER)+"_thumb"+".png";
			Intent i = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

			// The picker opens each time onCreate runs, before the user sees the editor.
			startActivityForResult(i, PICK_FROM_GALLERY);

		// save selected image
		ImageButton save_image = (ImageButton) findViewById(R.id.save_image);
		ImageButton save_cancel = (ImageButton) findViewById(R.id.save_cancle);

		save_image.setOnClickListener(buttonClickListner);
		save_cancel.setOnClickListener(buttonClickListner);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent)
	{
		// A cancelled pick, with or without an intent, leaves the current image untouched.
		if (imageReturnedIntent != null && resultCode == RESULT_OK)
		{
			Uri selectedImage = null;

			// Only PICK_FROM_GALLERY sets the URI; any other request code leaves it null.
			switch (requestCode)
			{
			case PICK_FROM_GALLERY:
				if (resultCode == RESULT_OK)
				{
					Log.d("test", "image from gallery");
					selectedImage = imageReturnedIntent.getData();
				}
				break;
			}

			Log.d("test", "image from gallery url " + selectedImage);
			// here you got uri of selected image.

			// load bitmap from selected image
			Bitmap pho_bitmap = getPhoto(selectedImage);

			// A null result, for example when the stream could not be opened, leaves the current
			// sticker unchanged.
			if (pho_bitmap != null)
			{
				src_bitmap = pho_bitmap;
				customImageView.setSticker(src_bitmap);
			}
		}
	}

	// ---------------------------------------------------------------------------
	// ------------ load bitmap from uri ------------------------------------

	Bitmap getPhoto(Uri selectedImage)
	{
		Bitmap photo_bitmap;
		InputStream inputStream = null;
		try
		{
			inputStream = getContentResolver().openInputStream(selectedImage);
		}
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
			return null;
		}

		// read the original image bounds only

		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		// With bounds-only decoding, just outWidth and outHeight are filled and no pixels are
		// allocated; the real decode is requested from LoadImage by URI.
		bitmapOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(inputStream, null, bitmapOptions);


		int width = bitmapOptions.outWidth;
		int height = bitmapOptions.outHeight;

		Log.d("test", "File image without load " + width + " , " + height);

		if (width > height)
		{

			if (width > (0.7f))
			{
				// Landscape images target 70% of the display width, e.g. a 1080-wide display and a
				// 4000x3000 image give factor 0.189 and a request of 756x567.
				float targetWidth = getWindowManager().getDefaultDisplay()
						.getWidth() * 0.7f;
				float factor = targetWidth / width;
				photo_bitmap = LoadImage.decodeSampledBitmapFromResource(this,
						selectedImage, (int) (factor * width),
						(int) (factor * height));

			}
			else
			{
				photo_bitmap = LoadImage.decodeSampledBitmapFromResource(this,
						selectedImage, width, height);
			}

		}
		else
		{

			// Portrait or square images taller than 40% of the display are scaled to that height,
			// e.g. a 1920-high display and a 3000x4000 image give factor 0.192 and 576x768.
			if (height > (0.4f) * getWindowManager().getDefaultDisplay().getHeight())
			{
				float targetHeight = (0.4f) * getWindowManager().getDefaultDisplay()
						.getHeight();
				float factor = targetHeight / height;
				photo_bitmap = LoadImage.decodeSampledBitmapFromResource(this,
						selectedImage, (int) (factor * width),
						(int) (factor * height));

			}
			else
			{
				photo_bitmap = LoadImage.decodeSampledBitmapFromResource(this,
						selectedImage, width, height);
			}

		}

		try
		{
			// Closes the stream used only for reading the bounds.
			if (inputStream != null)
				inputStream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return photo_bitmap;
	}


	// ---------------------------------------------------------------------------
	// ---------------- on Save Done --------------------------------
	// ---------------------------------------------------------------------------

	void save()
	{

		saved = saveBitmapToSDCard(resultImage);

		if (saved)
		{
			// Asks the media scanner to scan the new files so they become visible to other apps.
			MediaScannerConnection.scanFile(this, new String[] { local_path + file_name,
					local_path + file_name_thumb }, null, null);
			Toast.makeText(this, "Pic Saved in Caller ID as  "+file_name, Toast.LENGTH_LONG).show();
		}
		else
		{
			Log.d("check", "image not saved");
		}
	}

	// ---------------------------------------------------------------------------
	// -------------------- save image to sd card ----------------
	// ---------------------------------------------------------------------------

	boolean saveBitmapToSDCard(Bitmap bitmap)
	{
		boolean success = false;
		if(bitmap==null){Log.d("check", "bitmap is null");}
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{

			File file = new File(local_path);

			if (!file.exists())
			{
				file.mkdirs();
			}
			try
			{

				// The full-size file is written first and then the thumbnail, both as PNG at
				// quality 100.
				FileOutputStream outputStream = new FileOutputStream(
						local_path + file_name);

					bitmap.compress(Bitmap.CompressFormat.PNG, 100,
							outputStream);
					outputStream.flush();
					outputStream.close();
				Bitmap thumbBitmap=null;
				if (bitmap != null) {
					Matrix m = new Matrix();
					// The thumbnail is scaled to a fifth on each axis with filtering, e.g. a
					// 1080x1200 snapshot gives 216x240.
					m.setScale(0.2f,0.2f);
					thumbBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				}
				outputStream = new FileOutputStream(
						local_path + file_name_thumb);
				// The returned flag reflects only the thumbnail's compress result; any exception
				// on the way leaves it false.
				success = thumbBitmap.compress(Bitmap.CompressFormat.PNG, 100,
						outputStream);
				outputStream.flush();
				outputStream.close();
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// Without mounted storage nothing is written and false is returned, which save then
			// only logs.
			Toast.makeText(this, "Please insert SD Card", Toast.LENGTH_LONG).show();
		}
		return success;
	}
}
