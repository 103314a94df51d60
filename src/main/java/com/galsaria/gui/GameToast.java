/*
 * Shows a timed message box that fades in, holds, then fades out, moved one step per paint call.
 * makeText loads the text and restarts the fade state machine; paint advances it through
 * updateToast and draws the bitmap and text with the current alpha at the chosen screen position.
 * toastDone starts true, so nothing is drawn until makeText is called.
 */
package com.galsaria.gui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;

/*
 * This GameToast class is a simplified version of the android "Toast" class
 */

public class GameToast {
	
	/**
	 * Durations count updateToast calls at full visibility: DURATION_SHORT holds for 8 decrements
	 * plus one call that starts the fade-out.
	 */
	public static final int DURATION_SHORT = 8;
	public static final int DURATION_LONG  = 16;
	
	public static final int FADE_NONE 	   = 0;
	public static final int FADE_IN 	   = 1;
	public static final int FADE_OUT 	   = 2;
	
	public static final int PLACE_BOTTOM   = 1;
	public static final int PLACE_TOP	   = 2;

	private Bitmap myImage;
	private String myMessage;
	private String myDescription;
	private boolean toastDone=true;
	private int toastCountDown;
	private int toastFadeState;
	private int toastAlpha;
	private boolean toastHasTitle;
	private int toastLocation;
	
	public boolean isDone() {
		return toastDone;
	}
	
	// this puts the state back to the state it was when we were created
	public void reset() {
		toastDone = true;
		toastFadeState = FADE_IN;
		toastAlpha = 0;
	}
	
	// set the Bitmap for this Toast object (this is the container graphic)
	public void setBitmap(Resources res, int ResID) {
		myImage = Bitmap.createBitmap(BitmapFactory.decodeResource(res,ResID));
	}
	
	public Bitmap getBitmap() {
		return myImage;
	}

	public int getToastLocation() {
		return toastLocation;
	}
	
	public int getAlpha() {
		return toastAlpha;
	}
	
	public int getFadeState() {
		return toastFadeState;
	}
	
	public void setFadeState(int mNewState) {
		toastFadeState = mNewState;
	}
	
	public String getMessage() {
		return myMessage;
	}
	
	public String getDescription() {
		return myDescription;
	}
	
	public boolean hasTitle() {
		return toastHasTitle;
	}
	
	// show a message
	public void makeText(String mText, int mDuration, int mLocation) {
		myMessage = mText;
		toastCountDown=mDuration;
		toastFadeState = FADE_IN;
		toastAlpha = 0;
		toastDone = false;
		toastHasTitle = false;
		toastLocation = mLocation;
	}
	
	// show a message with a heading and description
	public void makeText(String mText, String mDescription, int mDuration, int mLocation) {
		myMessage = mText;
		myDescription = mDescription;
		toastCountDown=mDuration;
		toastFadeState = FADE_IN;
		toastAlpha = 0;
		toastDone = false;
		toastHasTitle = true;
		toastLocation = mLocation;
	}
	
	// update the toast, process any fading in/out, if the timer expires
	public void updateToast() {
		switch(toastFadeState) {
			case FADE_NONE: 
				if (toastCountDown>0) {
					toastCountDown--;
				} else {
					toastFadeState = FADE_OUT;
				}
				break;
			
			case FADE_IN: 
				// Alpha climbs 24 per call: it reaches 240 after 10 calls, and the 11th overshoots
				// to 264, is clamped to 240 and moves to the hold state.
				toastAlpha += 24;
				if (toastAlpha > 240) {
					toastAlpha = 240;
					toastFadeState = FADE_NONE;
				}
				break;

			case FADE_OUT: 
				// Falling from 240 reaches 0 after 10 calls; the 11th goes negative, clamps to 0
				// and marks the toast done, so a short toast lasts 31 paint calls in all.
				toastAlpha -= 24;
				if (toastAlpha < 0) {
					toastAlpha = 0;
					toastDone = true;
				}
				break;
		}
	}
	
	// update the toast and draw it
	public void paint(Canvas theCanvas, Paint paint) {
		
		if (!isDone()) {
			updateToast();
			
			// 5,5 is kept for any location other than bottom or top; bottom leaves 8 pixels under
			// the bitmap.
			int tx = 5;
			int ty = 5;
			int fx, fy;
			
			switch(toastLocation) {
				case PLACE_BOTTOM:
					tx = (theCanvas.getWidth()>>1)-(myImage.getWidth()>>1);
					ty = theCanvas.getHeight()-(myImage.getHeight()+8);
					break;
					
				case PLACE_TOP:
					tx = (theCanvas.getWidth()>>1)-(myImage.getWidth()>>1);
					ty = 8;
					break;
			}
			
			if (toastHasTitle) {
				fx = tx + 10;
				fy = ty + 5 + (int)paint.getTextSize();	
			} else {
				// Without a title the message is centred: fx is the bitmap's horizontal centre
				// minus half the text width, and fy puts the baseline half a text size below the
				// vertical centre.
				fx = (int)((myImage.getWidth() / 2 + tx) - paint.measureText(myMessage) / 2);
				fy = (int)((myImage.getHeight() / 2 + ty) - paint.getTextSize() / 2 + paint.getTextSize());
			}
			
			// The same alpha fades both the bitmap and the text drawn after it.
			paint.setAlpha(toastAlpha);
			theCanvas.clipRect(tx, ty, tx+myImage.getWidth(), ty+myImage.getHeight(), Region.Op.REPLACE);
			theCanvas.drawBitmap(myImage, tx, ty, paint);
			
			paint.setTextSize(18);
			theCanvas.drawText(myMessage, fx, fy, paint);
			
			if (toastHasTitle) {
				// The description is drawn 4 points smaller, one line below the title, and the
				// size is set back to 18 afterwards.
				paint.setTextSize(paint.getTextSize()-4);
				fy = (int)(fy+paint.getTextSize());
				theCanvas.drawText(myDescription, fx, fy, paint);
				paint.setTextSize(paint.getTextSize()+4);
			}
		}
	}
		
}
