/*
 * Draws a vertically scrolling list of text rows, each with an optional 16-pixel icon cut from one
 * shared icon strip, inside a clipped rectangle. Callers set position, size, icon bitmap and
 * items, then call paint once per frame. setScrollSpeed feeds a velocity that paint adds to
 * listTop, slows by 2 each frame and bounces back at either end.
 */
package com.galsaria.gui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;

import java.util.LinkedList;

public class FlingList {
	
	private int x, y;
	
	private Bitmap icons;
	
	private int width;
	private int height;
	
	/**
	 * Offset from y to the first row's baseline, kept between -maxScroll and height/2; the
	 * constructor sets it to 0 because height is still 0 then, so Init is called again after
	 * setHeight to start at half the height.
	 */
	private int listTop;
	private int listScrollSpeed;
	
	private LinkedList<FlingListItem>items= new LinkedList<FlingListItem>();	
	
	public FlingList() {
		Init();
	}
	
	public void Init() {
		listTop			= (height >> 1);
		listScrollSpeed = 0;
	}
	
	public void addItem(StringBuffer mDescription, int mIcon, boolean mActivated) {
		FlingListItem myItem = new FlingListItem(mDescription, mIcon, mActivated);
		
		items.add(myItem);
	}
	
	public void clear() {
		items.clear();
	}
	
	public void setX(int mX) {
		x = mX;
	}

	public void setY(int mY) {
		y = mY;
	}
	
	public void setWidth(int mWidth) {
		width = mWidth;
	}
	
	public void setHeight(int mHeight) {
		height = mHeight;
	}
	
	/**
	 * Only positive speeds are capped, at three text rows per frame: with text size 20 the cap is
	 * 60, while -100 is kept.
	 */
	public void setScrollSpeed(int mSpeed, Paint paint) {
		listScrollSpeed=mSpeed;
		if (listScrollSpeed>(int)(3*paint.getTextSize())) {listScrollSpeed=(int)(3*paint.getTextSize());}
	}
	
	public void setBitmap(Resources res, int ResID) {
		icons = Bitmap.createBitmap(BitmapFactory.decodeResource(res,ResID));
	}
	
	public void paint(Canvas theCanvas, Paint paint) {
		
		int ty = y + listTop;
		
		// maxItems is the whole list height in pixels: 10 rows at text size 20 give 200, and with
		// height 120 maxScroll is 80, so listTop may go down to -80.
		int maxItems   = (int) (items.size() * paint.getTextSize());
		int maxScroll  = maxItems - height;
		
		theCanvas.clipRect(x, y, width, y+height, Region.Op.REPLACE);
		
		for (int i=0;i<items.size();i++) {
			
			FlingListItem myItem = items.get(i);
			
			if (myItem.getActivated()) { 
				paint.setARGB(255, 255, 255, 255); 
			} else {
				paint.setARGB(200, 180, 180, 180);
			}
			
			// Rows whose baseline lies above the top edge are skipped, but ty still advances so
			// the later rows keep their places.
			if (ty >= y) {
				theCanvas.clipRect(x, y, x+width, y+height, Region.Op.REPLACE);	
				
				// draw items icon
				if (myItem.getIcon() != 0) {
					// Icon 0 means none; otherwise the clip keeps one 16x16 cell left of the text
					// and the strip is shifted left by (icon-1)*16, so icon 3 shows strip columns
					// 32 to 47.
					theCanvas.clipRect(x, ty-16, x+16, ty, Region.Op.INTERSECT);
					theCanvas.drawBitmap(icons, x-((myItem.getIcon()-1)<<4), ty-16, paint);
				}
				
				// draw item description
				theCanvas.clipRect(x, y, x+width, y+height, Region.Op.REPLACE);
				theCanvas.drawText(myItem.getDescription().toString(), x + 18, ty, paint);
			}
			
			ty = (int) (ty+paint.getTextSize());
		}
		
		listTop+=listScrollSpeed;
		
		// slow down the scrolling speeed
		if (listScrollSpeed>0) {
			// Friction of 2 per frame, clamped at zero: a speed of 5 goes 3, 1, 0.
			listScrollSpeed-=2;
			if (listScrollSpeed<0) {listScrollSpeed=0;}
		} else if (listScrollSpeed<0) {
			listScrollSpeed+=2;
			if (listScrollSpeed>0) {listScrollSpeed=0;}
		}
		
		// make sure we don't scroll too far
		if(listTop<-maxScroll&&listScrollSpeed<0) {
			// On overshoot the speed flips and is quartered by an arithmetic shift: -10 becomes 3,
			// so the list drifts back inside.
			listScrollSpeed=-(listScrollSpeed>>2);
			listTop = -maxScroll;
		}
			
		if(listTop>(height>>1)&&listScrollSpeed>0) {
			listScrollSpeed=-(listScrollSpeed>>2);
			listTop = (height>>1);
		}
		
		paint.setAlpha(255);
	}
	
	// a single entry of the list: description, icon index and activated state
	public class FlingListItem {
		private StringBuffer description;
		private int iconIndex;
		private boolean activated;
		
		public FlingListItem(StringBuffer mDescription, int mIcon, boolean mActivated) {
			description = mDescription;
			iconIndex = mIcon;
			activated = mActivated;
		}
		
		public final boolean getActivated() {
			return activated;
		}
		
		public final StringBuffer getDescription() {
			return description;
		}
		
		public final int getIcon() {
			return iconIndex;
		}
	}
}
