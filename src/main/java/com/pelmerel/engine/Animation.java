/*
 * Holds a list of actors and a shared sprite sheet, and draws a scene from them: each actor is a
 * w×h box that shows a window of a sheet, and an optional black fade overlay is drawn over all of
 * them. Each call to paint counts one tick and draws every actor in insertion order. While a fade
 * is active, paint then moves the overlay alpha one step and covers the whole canvas. paint never
 * moves actors; the caller runs Actor.update and reads act, scene and fadeDone to drive the
 * sequence. recycle must be the last call, because it leaves the actor list null.
 */
package com.pelmerel.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;

import java.util.LinkedList;

public class Animation {
	
	private Bitmap animationSheet;
	public LinkedList<Actor> Actors = new LinkedList<Actor>();
	private int act;
	private int scene;
	private int animationTicks;
	
	public static final int FADENONE = 0;
	public static final int FADEIN = 1;
	public static final int FADEOUT = 2;
	
	private int fadeState;
	private int fadeAlpha;
	
	private boolean stopped;
	
	public Animation() {
		act=0;
		animationTicks=0;
		fadeState=FADENONE;
		stopped=false;
	}
	
	public void setAnimationSheet(Bitmap sprite) {
		animationSheet=sprite;
	}
	
	public void setAct(int nAct) {
		act=nAct;
	}
	
	public int getAct() {
		return act;
	}

	public void setScene(int nScene) {
		scene=nScene;
	}
	
	public int getScene() {
		return scene;
	}
	
	public int getTicks() {
		return animationTicks;
	}
	
	public void stop() {
		stopped=true;
	}
	
	public boolean hasStopped() {
		return stopped;
	}
	
	public void fadeIn() {
		fadeState=FADEIN;
		fadeAlpha=255;
	}
	
	public void fadeOut() {
		fadeState=FADEOUT;
		fadeAlpha=0;
	}
	
	/**
	 * FADEIN counts alpha down from 255 to 0 and FADEOUT counts it up from 0 to 255, at 8 per
	 * paint, so either fade ends after 32 paints (255 minus 31×8 is 7, and the 32nd step clamps to
	 * 0).
	 */
	public boolean fadeDone() {
		if (fadeState==FADENONE ||
			(fadeState==FADEIN && fadeAlpha==0) ||
			(fadeState==FADEOUT && fadeAlpha==255)
			) {
			return true;
		}
		return false;
	}
	
	public Actor addActor(int x, int y, int w, int h) {
		Actor newObject = new Actor(x, y, w, h);
		Actors.add(newObject);
		return newObject;
	}
	
	public Actor addActor(int x, int y, int w, int h, Bitmap mySheet) {
		Actor newObject = new Actor(x, y, w, h, mySheet);
		Actors.add(newObject);
		return newObject;
	}
	
	/**
	 * The id is the position in insertion order; an id out of range throws
	 * IndexOutOfBoundsException.
	 */
	public Actor getActor(int id) {
		return Actors.get(id);
	}
	
	public class Actor {
		public int w;
		public int h;
		public float x;
		public float y;
		public float xSpeed;
		public float ySpeed;
		public float xSpeedIncrease;
		public float ySpeedIncrease;
		private boolean visible;
		private int frameLeft;
		private int frameTop;
		private Bitmap privateSheet;
		
		public Actor(int mX, int mY, int mW, int mH) {
			initValues(mX, mY, mW, mH);
			privateSheet=null;
		}
		
		public Actor(int mX, int mY, int mW, int mH, Bitmap mySheet) {
			initValues(mX, mY, mW, mH);
			privateSheet=mySheet;
		}

		private void initValues(int mX, int mY, int mW, int mH) {
			x=mX;
			y=mY;
			w=mW;
			h=mH;
			xSpeed=0;
			ySpeed=0;
			xSpeedIncrease=0;
			ySpeedIncrease=0;
			visible=true;
		}
		
		/**
		 * Adds the speeds once per call.
		 */
		public void update() {
			x+=xSpeed;
			y+=ySpeed;
		}
	
		public void setSpriteOffset(int x, int y) {
			frameLeft=x;
			frameTop=y;
		}
		
		public void show() {
			visible=true;
		}
		
		public void hide() {
			visible=false;
		}
	
		public int getFrameLeft() {
			return frameLeft;
		}
		
		public int getFrameTop() {
			return frameTop;
		}

		public float getX() {
			return x;
		}
		
		public float getY() {
			return y;
		}
		
		public void setX(int nX) {
			x=nX;
		}
		
		public void setY(int nY) {
			y=nY;
		}

		/**
		 * The clip keeps only the actor's w×h box, and the sheet is shifted so that sheet point
		 * (frameLeft, frameTop) lands at (x, y): with x=100 and frameLeft=32 the sheet is drawn at
		 * 68, and sheet columns 32 to 32+w appear. The actor's own sheet, when set, wins over the
		 * shared one.
		 */
		public void paint(Canvas theCanvas, Paint paint, Bitmap sprite) {
			if (visible==true) {
				theCanvas.clipRect(x,y, x+w,y+h, Region.Op.REPLACE);
				if (privateSheet!=null) {
					theCanvas.drawBitmap(privateSheet, x-frameLeft, y-frameTop, paint);
				} else {
					theCanvas.drawBitmap(sprite, x-frameLeft, y-frameTop, paint);
				}
			}
		}
	}
	
	public void paint(Canvas theCanvas, Paint paint) {
		animationTicks++;
		for (int i=0; i<Actors.size(); i++) {
			Actors.get(i).paint(theCanvas, paint, animationSheet);
		}
		if (fadeState!=FADENONE) {
			if (fadeState==FADEIN) {
				if (fadeAlpha>0) {
					fadeAlpha-=8;
					if (fadeAlpha<0) fadeAlpha=0;
				}
			} else {
				if (fadeAlpha<255) {
					fadeAlpha+=8;
					if (fadeAlpha>255) fadeAlpha=255;
				}
			}
			// The actor clips are replaced first, so the overlay covers the whole canvas.
			theCanvas.clipRect(0,0, theCanvas.getWidth(),theCanvas.getHeight(), Region.Op.REPLACE);
			// This changes the caller's Paint, which keeps the black ARGB after paint returns.
			paint.setARGB(fadeAlpha, 0, 0, 0);
			theCanvas.drawPaint(paint);
		}
	}
	
	public void recycle() {
		Actors.clear();
		Actors=null;
		animationSheet.recycle();
	}
}
