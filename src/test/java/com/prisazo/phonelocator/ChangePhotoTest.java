/*
 * Drives the photo editor that is opened from a contact's hold dialog on the contacts page.
 * pickedForAnn answers the editor's pick intent with a 400x300 red PNG. The tests then check that
 * saving writes a full photo and a thumbnail under a caller id folder on external storage, sends
 * both files to the media scanner, and shows them on the contacts, favourites and details screens.
 * Further tests check that one- and two-finger gestures move, scale and turn the photo, that a
 * frame is drawn over it, and that cancelling or missing storage writes nothing.
 */
package com.prisazo.phonelocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.prisazo.phonelocator.fragment.ContactsFrament;
import com.prisazo.phonelocator.tools.CustomImage;
import com.prisazo.phonelocator.tools.CustomImageView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Native graphics make bitmaps decode, compress and report real pixels, which the size and colour
 * checks rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangePhotoTest extends PhoneCase {
	MainFragmentActivity main;
	Intent pick;
	File folder = new File(Environment.getExternalStorageDirectory(), "caller id");

	/** Ann's photo editor, opened from her dialog on the contacts page, with a 400x300 image picked. */
	ChangePhotoActivity pickedForAnn() throws Exception {
		PhoneStores.addContact("Ann", "5551234");
		main = start(MainFragmentActivity.class);
		longClickRow(list(page(main, 2)), 0);
		click(dialog(), R.id.dialog_text3);
		ChangePhotoActivity editor = start(next(main), ChangePhotoActivity.class);
		// The editor starts the image pick as it opens, so the next intent is that pick request.
		pick = next(editor);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Bitmap image = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.RED);
		File picked = File.createTempFile("picked", ".png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Delivers the picked file's uri to the editor as the result of that same pick intent.
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		idle();
		return editor;
	}

	@Test
	public void savedPhotoAndFifthSizeThumbnailShowEverywhere() throws Exception {
		ChangePhotoActivity editor = pickedForAnn();
		assertEquals(224, editor.customImageView.selectedPhoto.getPhoto().getWidth());
		editor.findViewById(R.id.save_image).performClick();
		assertEquals(MainFragmentActivity.class.getName(), next(editor).getComponent().getClassName());
		Bitmap full = BitmapFactory.decodeFile(new File(folder, "Ann.png").getPath());
		Bitmap thumb = BitmapFactory.decodeFile(new File(folder, "Ann_thumb.png").getPath());
		// The thumbnail is a fifth of the full size, rounded. For example, a width of 224 would
		// give 44.8, which rounds to 45.
		assertEquals(Math.round(full.getWidth() / 5f), thumb.getWidth());
		assertEquals(Math.round(full.getHeight() / 5f), thumb.getHeight());
		assertEquals(Color.RED, thumb.getPixel(2, 2));
		// Exactly these two files, and no others, reach the media scanner.
		assertEquals(new HashSet<String>(Arrays.asList(new File(folder, "Ann.png").getPath(), new File(folder, "Ann_thumb.png").getPath())),
				ShadowMediaScannerConnection.getSavedPaths());

		// A new main activity loads the saved photo from storage, first for the contacts row and
		// then, after Add to Favourites, for the favourites row.
		MainFragmentActivity again = start(MainFragmentActivity.class);
		assertTrue(((ImageView) row(list(page(again, 2)), 0).findViewById(R.id.contact_photo)).getDrawable() instanceof BitmapDrawable);
		longClickRow(list(page(again, 2)), 0);
		click(dialog(), R.id.dialog_text4);
		assertTrue(((ImageView) row(list(page(again, 3)), 0).findViewById(R.id.contact_photo)).getDrawable() instanceof BitmapDrawable);
		// The details screen is started directly, with the contact handed over through
		// ContactsFrament's static field.
		ContactsFrament.selectedContact = new com.prisazo.phonelocator.tools.CustomContacts("1", "Ann", "5551234");
		ViewContactActivity details = start(ViewContactActivity.class);
		// The details screen shows the full photo rather than the thumbnail, so the two widths
		// match.
		assertEquals(full.getWidth(), ((BitmapDrawable) ((ImageView) details.findViewById(R.id.ContactImage)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void dragPinchAndTwistMoveScaleAndTurnThePhoto() throws Exception {
		ChangePhotoActivity editor = pickedForAnn();
		com.prisazo.phonelocator.tools.CustomImage photo = editor.customImageView.selectedPhoto;
		float cx = photo.getCx();
		editor.customImageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		editor.customImageView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
		// The one-finger move from x 50 to x 80 shifts the centre by 30.
		assertEquals(cx + 30, photo.getCx(), 0.01);
		MotionEvent.PointerProperties[] fingers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		fingers[1].id = 1;
		// Shifting 1 left by 8 puts pointer index 1 into the action. So the second finger goes
		// down at 100,20 while the first stays at 100,300.
		editor.customImageView.dispatchTouchEvent(twoFingers(fingers, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 20, 100, 300, 100, 20));
		editor.customImageView.dispatchTouchEvent(twoFingers(fingers, MotionEvent.ACTION_MOVE, 40, 100, 300, 100, 20));
		// The fingers spread apart and the line between them tilts. They start 280 pixels apart
		// straight up and down and end about 321 pixels apart with a 20-pixel sideways lean, so
		// the photo both scales and turns.
		editor.customImageView.dispatchTouchEvent(twoFingers(fingers, MotionEvent.ACTION_MOVE, 60, 90, 330, 110, 10));
		editor.customImageView.dispatchTouchEvent(twoFingers(fingers, MotionEvent.ACTION_MOVE, 80, 85, 345, 115, 5));
		assertNotEquals(0f, photo.getAngle(), 0.01);
		assertNotEquals(1f, photo.getScalefactor(), 0.01);
		cx = photo.getCx();
		// ACTION_POINTER_UP with no index bits lifts pointer index 0. The finger left is the one
		// at x 115, so the move to x 120 shifts the photo by 5.
		editor.customImageView.dispatchTouchEvent(twoFingers(fingers, MotionEvent.ACTION_POINTER_UP, 90, 85, 345, 115, 5));
		editor.customImageView.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 120, 5, 0));
		assertEquals("the drag goes on from the finger that stays", cx + 5, photo.getCx(), 0.01);
	}

	@Test
	public void aFrameSetAfterLayoutIsDrawnOverThePhoto() throws Exception {
		CustomImageView view = pickedForAnn().customImageView;
		Bitmap frame = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.BLUE);
		view.setFrame(frame);
		// Drawing into a bitmap of the view's own size reads back exactly what the view paints.
		Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shown));
		assertEquals(Color.BLUE, shown.getPixel(5, 5));
	}

	static MotionEvent twoFingers(MotionEvent.PointerProperties[] fingers, int action, long time, float x0, float y0, float x1, float y1) {
		MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
		a.x = x0; a.y = y0; b.x = x1; b.y = y1;
		// Builds an event with two pointers, no meta state or buttons, precision 1 on both axes,
		// and device, edge flags, source and flags all set to 0.
		return MotionEvent.obtain(0, time, action, 2, fingers, new MotionEvent.PointerCoords[] { a, b }, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void cancelWritesNothing() throws Exception {
		ChangePhotoActivity editor = pickedForAnn();
		CustomImage photo = editor.customImageView.selectedPhoto;
		// A cancelled result arrives after a successful pick.
		shadowOf(editor).receiveResult(pick, Activity.RESULT_CANCELED, new Intent());
		assertSame("a cancelled pick keeps the photo", photo, editor.customImageView.selectedPhoto);
		editor.findViewById(R.id.save_cancle).performClick();
		// Cancel returns to the main screen and closes the editor.
		assertEquals(MainFragmentActivity.class.getName(), next(editor).getComponent().getClassName());
		assertTrue(editor.isFinishing());
		assertFalse(new File(folder, "Ann.png").exists());
	}

	@Test
	public void withNoStorageSaveWritesNothingAndSaysSo() throws Exception {
		ChangePhotoActivity editor = pickedForAnn();
		// With the storage removed, save warns with a toast and writes no file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		editor.findViewById(R.id.save_image).performClick();
		assertEquals("Please insert SD Card", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(folder, "Ann.png").exists());
	}
}
