/*
 * Draws a dialog: the inherited toast bitmap and text at full opacity, plus two buttons placed
 * under the bitmap's bottom edge. It never calls updateToast, so unlike a toast it does not fade
 * or time out and stays until reset or other code ends it. Both slots of myButtons need buttons
 * before paint is called.
 */
package com.galsaria.gui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;

public class GameDialog extends GameToast {
	
	/**
	 * Adds a vertically centred placement to the toast locations 1 and 2; any other value leaves
	 * the dialog at 5,5.
	 */
	public static final int PLACE_CENTER = 3;
	
	public TouchButton[] myButtons = new TouchButton[2]; // 0 = left, 1 = right
	
	// draw the dialog and its buttons
	public void paint(Canvas theCanvas, float touchX, float touchY, Paint paint) {
		
		if (!isDone()) {
			
			int tx = 5;
			int ty = 5;
			int fx, fy;
			
			switch(getToastLocation()) {
				case PLACE_BOTTOM:
					tx = (theCanvas.getWidth()>>1)-(getBitmap().getWidth()>>1);
					ty = theCanvas.getHeight()-(getBitmap().getHeight()+8);
					break;
					
				case PLACE_TOP:
					tx = (theCanvas.getWidth()>>1)-(getBitmap().getWidth()>>1);
					ty = 8;
					break;
					
				case PLACE_CENTER:
					tx = (theCanvas.getWidth()>>1)-(getBitmap().getWidth()>>1);
					ty = (theCanvas.getHeight()>>1)-(((getBitmap().getHeight()+8)>>1));
					break;
			}
			
			if (hasTitle()) {
				fx = tx + 10;
				fy = ty + 5 + (int)paint.getTextSize();	
			} else {
				fx = (int)((getBitmap().getWidth() / 2 + tx) - paint.measureText(getMessage()) / 2);
				fy = (int)((getBitmap().getHeight() / 2 + ty) - paint.getTextSize() / 2 + paint.getTextSize());
			}
			
			paint.setAlpha(255);
			paint.setTextSize(18);
			theCanvas.clipRect(tx, ty, tx+getBitmap().getWidth(), ty+getBitmap().getHeight(), Region.Op.REPLACE);
			theCanvas.drawBitmap(getBitmap(), tx, ty, paint);
			theCanvas.drawText(getMessage(), fx, fy, paint);
			
			if (hasTitle()) {
				paint.setTextSize(paint.getTextSize()-4);
				fy = (int)(fy+paint.getTextSize());
				theCanvas.drawText(getDescription(), fx, fy, paint);
				paint.setTextSize(paint.getTextSize()+4);
			}
			
			// place and draw the left and right buttons below the dialog
			myButtons[0].setX(tx);
			myButtons[0].setY((ty+getBitmap().getHeight()));
			
			// The right button is right-aligned by subtracting its own width; both buttons are
			// re-placed every frame so they follow the dialog.
			myButtons[1].setX((tx+getBitmap().getWidth())-myButtons[1].getBitmap().getWidth());
			myButtons[1].setY((ty+getBitmap().getHeight()));
			
			myButtons[0].paint(theCanvas, touchX, touchY, paint);
			myButtons[1].paint(theCanvas, touchX, touchY, paint);
		}
	}
}
