package com.galsaria.gui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;

/**
 * Button that hops up when touched, settles back, then waits 14 frames before it takes another
 * touch.
 */
public class TouchButton {

	private Bitmap myImage;
	private Canvas myCanvas;

	// Location and size of the button on the screen
	private int x, y, w, h;
	private int startY;
	
	// AI Data for going up/down when pressed/released
	private int aiState;
	private int aiCountDown;
	private boolean touchReleased;
	
	private int yIncrease,ySpeed;
	
	/*
	 * constructor of the Game button
	 */
	public TouchButton(int left, int top, int width, int height) {
		x = left;
		y = top;
		// startY is the rest position; the bounce always ends there and reset returns to it.
		startY = y;
		w = width;
		h = height;
		aiState=0;
		aiCountDown=0;
		touchReleased=true;
	}
	
	public void setX(int px) {
		x = px;
	}
	
	public void setY(int py) {
		y = py;
		startY = y;
	}
	
	public int getX() {
		return x;
	}
	
	public int getY() {
		return y;
	}
	
	public void setBitmap(Resources res, int ResID) {
		// Copies only the top-left w x h of the resource into the button image; anything larger is
		// cut off.
		myImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		myCanvas = new Canvas(myImage);
		myCanvas.drawBitmap(BitmapFactory.decodeResource(res,ResID), 0, 0, null);
	}
	
	/*
	 * Set up the button image from the w x h area of the resource at the given offset
	 */
	public void setBitmap(Resources res, int ResID, int xOffset, int yOffset) {
		myImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		myCanvas = new Canvas(myImage);
		// Negative offsets shift the source so the w x h window at (xOffset, yOffset) lands at
		// 0,0.
		myCanvas.drawBitmap(BitmapFactory.decodeResource(res,ResID), -xOffset, -yOffset, null);
	}
	
	public Bitmap getBitmap() {
		return myImage;
	}
	
	public Canvas getCanvas() {
		return myCanvas;
	}
	
	/**
	 * Call once per frame with the current touch point; the hit area is the button grown by 4
	 * pixels on each side.
	 */
	public void paint(Canvas theCanvas, float touchX, float touchY, Paint myPaint) {
		
		// ai when not pressed
		if (aiState==0) {
			
			// did someone do a touch on the button ?
			if ((touchX >= (x-4)) && (touchX <= ((x+w)+4)) && (touchY >= (y-4)) && (touchY <= ((y+h)+4))) {
				touchReleased=false;
				aiState = 1;
				yIncrease = -6;
				// Speed goes -6, -4, -2, 0, +2 ... so the button rises and then comes back down to
				// startY.
				ySpeed=yIncrease;
			}
		}

		// while button is pressed, bounce up and come back down
		if (aiState==1) {
			
			if (ySpeed<6) { ySpeed+=2; }
			
			y+=ySpeed;
			if (y>=startY) {
				
				y=startY;
				aiState=2;
				// While in this state the button is at rest and cannot be pressed again.
				aiCountDown = 14;
			}
			
			// keep track if we lift our finger
			if ((touchX >= (x-4)) && (touchX <= ((x+w)+4)) && (touchY >= (y-4)) && (touchY <= ((y+h)+4))) {
			} else {
				// Leaving the hit area marks the touch as released, which is what isTouched waits
				// for.
				touchReleased=true;
			}
		}
		
		// wait for the countdown before the button can be pressed again
		if (aiState==2) {
			if (aiCountDown>0) {
				aiCountDown--;
			} else {
				aiState = 0;
			}
			
			if ((touchX >= (x-4)) && (touchX <= ((x+w)+4)) && (touchY >= (y-4)) && (touchY <= ((y+h)+4))) {
			} else {
				touchReleased=true;
			}
		}
		theCanvas.clipRect(x, y, x+w, y+h, Region.Op.REPLACE);
		theCanvas.drawBitmap(myImage, x, y, myPaint);
	}
	
	// if the button was pressed and we lifted up our finger
	public boolean isTouched() {
		// True from release until the 14-frame wait ends, so it can report true on several frames.
		return (aiState>0&&touchReleased);
	}
	
	// let's reset the buttons state and position to the original state passed into the constructor
	public void reset() {
		aiState = 0;
		// Does not clear touchReleased.
		y = startY;
	}
	
}
