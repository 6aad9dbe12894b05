/*
 * Shows one movable sticker over a white background, with an optional frame bitmap on top. Touches
 * move, pinch-scale and two-finger-rotate that sticker. Each touch event goes first to the scale
 * and gesture detectors, then through a switch that updates the sticker and redraws. initX/initY
 * hold the last finger position, so each move applies only the distance since the previous event.
 * preAngle does the same for the two-finger angle.
 */
package com.prisazo.phonelocator.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class CustomImageView extends View 
{
	public CustomImage selectedPhoto;
	int selectedSticker=-1;
	float scaleValue=1.0f; //scale factor
	public static int image_touched=-1;
	public static boolean edited=false;
	
	float preAngle;

	//-- other useful variables for gesture recognition
	float initX; float initY;

	Bitmap frame;
	
	//------------for gesture recognition
	GestureDetector myGestureDetector;
	GestureDetector.SimpleOnGestureListener myGestureListener;
	boolean erase;
	//-- for rescaling
	ScaleGestureDetector mScaleDetector;
	
	Paint paint = new Paint();
	public Drawable themeDrawable;

	public CustomImageView(Context context) {
		super(context);
		init(context);
	}

	void init(Context context) {
		paint.setColor(Color.WHITE);
		//---- to handle scaling by pinching fingers
		mScaleDetector = new ScaleGestureDetector(context,new ScaleGestureListener());
		//---- to handle gestures such as double tap, fling, long press,...
		myGestureListener=new GestureDetector.SimpleOnGestureListener(){
			@Override
			public void onLongPress(MotionEvent e) {
				super.onLongPress(e);
			}
		};
		myGestureDetector=new GestureDetector(context,myGestureListener);
	}

	private class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			scaleValue*=detector.getScaleFactor();
			// The running scale is clamped to 0.5 to 5.0; for example, 4.0 times a pinch factor of
			// 1.5 gives 6.0, which becomes 5.0.
			scaleValue=Math.max(0.5f, Math.min(scaleValue, 5.0f));
			if (selectedPhoto!=null) selectedPhoto.setScalefactor(scaleValue);
			invalidate();
			return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
				//---draw the background color
				canvas.drawRect(0f, 0f, getWidth(), getHeight(), paint);
				//---draw the photo
				if (selectedPhoto!=null) {
					selectedPhoto.drawPhoto(canvas);
				}	
				//---draw the frame over the photo
				if (frame != null) {
					canvas.drawBitmap(frame, 0f, 0f, null);
				}
				
	}
	
	public void setSticker(Bitmap mySticker)
	{
		// The centre is set to half the sticker's size, in integer division, so the sticker starts
		// with its top-left corner near the view's origin. The view's scaleValue is not reset, so
		// the next pinch continues from the old scale.
		selectedPhoto=new CustomImage(mySticker,mySticker.getWidth()/2,mySticker.getHeight()/2);
	invalidate();
	}
	public void setFrame(Bitmap myframe){
		// The frame is stretched to the view's current width and height, so it covers the whole
		// view when drawn at the origin.
		frame=Bitmap.createScaledBitmap(myframe, getWidth(), getHeight(), true);
		invalidate();
	}
	
	public Drawable getThemeDrawable() {
		return themeDrawable;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		mScaleDetector.onTouchEvent(event);
		myGestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()){
		case MotionEvent.ACTION_DOWN:
				initX=event.getX(); initY=event.getY();
			    invalidate();
				// Returning true on the first touch keeps the rest of the gesture's events coming
				// to this view.
				return true;			
		case MotionEvent.ACTION_UP:
		   invalidate();
			break;
		// When one of two fingers lifts, the drag goes on from the finger that stays.
		case MotionEvent.ACTION_POINTER_UP:
			int staying = event.getActionIndex() == 0 ? 1 : 0;
			initX=event.getX(staying); initY=event.getY(staying);
			break;
		case MotionEvent.ACTION_MOVE:
			if (selectedPhoto!=null) {
				if (event.getPointerCount()<2){
						selectedPhoto.displacePosition(event.getX()-initX, event.getY()-initY);
				} else {
					float newAngle=rotationAngle(event);
					// Only the change since the previous event is passed, because setAngle adds to
					// the stored angle. A jump over 20 degrees, such as one against a stale
					// preAngle when a second finger lands, is dropped by setAngle.
					selectedPhoto.setAngle(newAngle-preAngle);
					preAngle=newAngle;
				}
			}
		         invalidate();	
		         initX=event.getX(); 
		         initY=event.getY();
			break;
		   }
		return super.onTouchEvent(event);
	}	
	private float rotationAngle(MotionEvent event){
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		// atan2 gives the direction from the second pointer to the first, which becomes -180 to
		// 180 degrees after conversion.
		double radians = Math.atan2(delta_y, delta_x);
		return (float)Math.toDegrees(radians);
	}	
}
