/*
 * Keeps a bitmap with a centre point, a scale and a rotation angle, draws it around that centre
 * and tests whether a touch lands on it. Drawing and hit testing both treat (cx, cy) as the
 * bitmap's middle, so moving the image only shifts that centre. The angle is in degrees and
 * changes in small steps through setAngle.
 */
package com.prisazo.phonelocator.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

public class CustomImage 
{
	private Bitmap photo;
	float cx;
	float cy;
	private float width;
	private float height;
	private float scalefactor=1f;
	private float angle;
	private Paint paint = new Paint();
	public CustomImage(Bitmap s, float cx_, float cy_){
		photo=s;
		this.cx=cx_;
		this.cy=cy_;
		paint.setAntiAlias(true);
	}
	void drawPhoto(Canvas canvas){
		if (photo==null){
			Log.d("Collage","photo null");
		}
		else {
			canvas.save();
			// Rotation and scale both pivot on the centre, and restore undoes them so later
			// drawing on the same canvas is not transformed.
			canvas.rotate(angle, cx, cy);
			canvas.scale(scalefactor, scalefactor, cx, cy);
			canvas.drawBitmap(photo,(float)(cx-photo.getWidth()*0.5),(float)(cy-photo.getHeight()*0.5),paint);
			canvas.restore();
		}
		}
	boolean isTouched(float x, float y){
		return isPointInsideRectangle((int)x,(int)y);
	}
	void displacePosition(float dx,float dy){
		cx+=dx;
		cy+=dy;
		}

public Bitmap getPhoto() {
	return photo;
}

public void setPhoto(Bitmap photo) {
	this.photo = photo;
}

public float getCx() {
	return cx;
}

public void setCx(float cx) {
	this.cx = cx;
}

public float getCy() {
	return cy;
}

public void setCy(float cy) {
	this.cy = cy;
}

public float getWidth() {
	return width;
}

public void setWidth(float width) {
	this.width = width;
}

public float getHeight() {
	return height;
}

public void setHeight(float height) {
	this.height = height;
}

public float getScalefactor() {
	return scalefactor;
}

public void setScalefactor(float scalefactor) {
	this.scalefactor = scalefactor;
}

public float getAngle() {
	return angle;
}

public void setAngle(float dAngle) {
	// Despite its name, setAngle adds a change rather than setting the angle, and a step over 20
	// degrees either way is dropped; for example, 5 then 30 leaves angle at 5.
	if (Math.abs(dAngle)>20)
		return;
	angle+=dAngle;
}

public Paint getPaint() {
	return paint;
}

public void setPaint(Paint paint) {
	this.paint = paint;
}

// rotates the point back by the image angle and tests it against the scaled, unrotated bounds
boolean isPointInsideRectangle(int x_, int y_){
	double xx=(x_-cx)*Math.cos(-angle*Math.PI/180)-(y_-cy)*Math.sin(-angle*Math.PI/180);
	double yy=(x_-cx)*Math.sin(-angle*Math.PI/180)+(y_-cy)*Math.cos(-angle*Math.PI/180);
	xx+=cx;
	yy+=cy;
	// Bounds are the bitmap size times scalefactor; a 100-wide photo at scale 2 centred at x 50
	// spans x from -50 to 150.
	double xStart=cx-photo.getWidth()*scalefactor/2;
	double xEnd  =cx+photo.getWidth()*scalefactor/2;
	double yStart=cy-photo.getHeight()*scalefactor/2;
	double yEnd  =cy+photo.getHeight()*scalefactor/2;
	if (xStart<=xx){
		if (xx<=xEnd) {
			if (yStart<=yy){
				if (yy<=yEnd) return true;
			}
		}
	}
	return false;
}
}
