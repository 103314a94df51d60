/*
 * Animates and draws a framed box built from 8-pixel border tiles. init either shows the target
 * rectangle at once or starts a zero-width strip at its horizontal centre. Each paint call
 * advances the animation one frame, fills the interior, then tiles the edges and corners from one
 * sheet. XSpeed, YSpeed and done are static, so all Box objects share one animation, and any init
 * restarts it.
 */
package com.galsaria.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;

public class Box {
	public static final int BOXLEFT = 0;
	public static final int BOXTOP = 1;
	public static final int BOXWIDTH = 2;
	public static final int BOXHEIGHT = 3;	
	private static int XSpeed=0, YSpeed=0;
	/**
	 * Two rectangles indexed by the BOX constants: 0..3 is the target, and 4..7 (the same constant
	 * plus 4) is the rectangle paint actually draws.
	 */
	public int corners[];
	public static boolean done;
	
	public Box() {
		corners = new int[8];
	}
	
	public final void init(int xx, int yy, int ww, int hh, boolean animate) {
		if (animate==false) {
			corners[BOXLEFT] = xx;
			corners[BOXTOP] = yy;
			corners[BOXWIDTH] = ww;
			corners[BOXHEIGHT] = hh;
			corners[4+BOXLEFT] = xx;
			corners[4+BOXTOP] = yy;
			corners[4+BOXWIDTH] = ww;
			corners[4+BOXHEIGHT] = hh;
			done=true;
		}else {
			done=false;
			corners[BOXLEFT] = xx;
			corners[BOXTOP] = yy;
			corners[BOXWIDTH] = ww;
			corners[BOXHEIGHT] = hh;
			// Animated start is zero width at the target's centre, so for left 100 and width 200
			// the drawn box starts at x 200.
			corners[4+BOXLEFT] = xx+(ww>>1);
			corners[4+BOXTOP] = yy;
			corners[4+BOXWIDTH] = 0;
			corners[4+BOXHEIGHT] = hh;
			XSpeed=-26;
		}
	}
	
	public final void paint(Canvas theCanvas, Bitmap grabbedTiles, Paint fillPaint) {
		int xx, yy, ww, hh;
		if (done==false) {
			corners[4+BOXLEFT]+=XSpeed;
			// Width moves by twice the left edge's step in the opposite direction, which keeps the
			// centre fixed while the box opens.
			corners[4+BOXWIDTH]-=(XSpeed<<1);
			
			if (corners[4+BOXLEFT]>corners[BOXLEFT] && XSpeed>0) {
				XSpeed=-XSpeed;
				if (XSpeed<-1) {
					XSpeed>>=1;
				}
			}else if (corners[4+BOXLEFT]<corners[BOXLEFT] && XSpeed<0) {
				XSpeed=-(XSpeed-2);
				if (XSpeed>1) {
					XSpeed>>=1;
				}
			}else if (corners[4+BOXLEFT]==corners[BOXLEFT] && XSpeed<2 && XSpeed>-2) {
				XSpeed=0;
			}
			
			// YSpeed starts at 0 and no line here sets it to anything else, so this step leaves
			// top and height unchanged.
			corners[4+BOXTOP]+=YSpeed;
			corners[4+BOXHEIGHT]-=(YSpeed<<1);
			
			if (corners[4+BOXTOP]>corners[BOXTOP] && YSpeed>0) {
				YSpeed=-(YSpeed>>1);
				if (YSpeed<-1) {
					YSpeed>>=1;
				}
			}else if (corners[4+BOXTOP]<corners[BOXTOP] && YSpeed<0) {
				YSpeed=-(YSpeed>>1);
				if (YSpeed>1) {
					YSpeed>>=1;
				}
			}else if (corners[4+BOXTOP]==corners[BOXTOP] && YSpeed<2 && YSpeed>-2) {
				YSpeed=0;
			}
			
			if (XSpeed==0 && YSpeed==0) {
				done=true;
			}
		}
		
		// Each clipRect uses REPLACE, so every draw is confined to exactly its own rectangle; this
		// one fills the inside, inset by 2 pixels.
		theCanvas.clipRect(corners[4+BOXLEFT]+2, corners[4+BOXTOP]+2, corners[4+BOXLEFT]+corners[4+BOXWIDTH]-2, corners[4+BOXTOP]+corners[4+BOXHEIGHT]-2, Region.Op.REPLACE);
		theCanvas.drawPaint(fillPaint);
		ww=corners[4+BOXWIDTH]>>3;
		hh=corners[4+BOXHEIGHT]>>3;
		
		
		xx=corners[4+BOXLEFT]+8;
		yy=corners[4+BOXTOP]+corners[4+BOXHEIGHT]-8;
		// Top and bottom edge pieces lie between the corner tiles: for width 200, ww is 25 and the
		// loop runs 24 times, and the last piece, at left+192, is clamped to width 0.
		for (int i=ww-1; i>0; --i) {
			int add=8;
			if (xx+add > corners[4+BOXLEFT]+corners[4+BOXWIDTH]-8) add = (corners[4+BOXLEFT]+corners[4+BOXWIDTH]) - (xx+8);
			theCanvas.clipRect(xx, corners[4+BOXTOP], xx+add, corners[4+BOXTOP]+8, Region.Op.REPLACE);
			// The bitmap is shifted left so the clip shows the wanted sheet column: 0 for the top
			// edge and 48 for the bottom.
			theCanvas.drawBitmap(grabbedTiles, xx,corners[4+BOXTOP], null);
			
			theCanvas.clipRect(xx, yy, xx+add, yy+8, Region.Op.REPLACE);
			theCanvas.drawBitmap(grabbedTiles, xx-48,yy, null);
			xx += 8;
		}
		
		xx=corners[4+BOXLEFT]+corners[4+BOXWIDTH]-8;
		yy=corners[4+BOXTOP]+8;
		for (int i=hh-1; i>0; --i) {
			int add=8;
			// Vertical pieces are clamped to end 6 pixels above the bottom; the left edge uses
			// sheet column 8 and the right edge column 56.
			if (yy+add > corners[4+BOXTOP]+corners[4+BOXHEIGHT]-6) add = (corners[4+BOXTOP]+corners[4+BOXHEIGHT]) - (yy+6);
			theCanvas.clipRect(corners[4+BOXLEFT], yy, corners[4+BOXLEFT]+8, yy+add, Region.Op.REPLACE);
			theCanvas.drawBitmap(grabbedTiles, corners[4+BOXLEFT]-8,yy, null);
			theCanvas.clipRect(xx, yy, xx+8, yy+add, Region.Op.REPLACE);
			theCanvas.drawBitmap(grabbedTiles, xx-56,yy, null);
			yy += 8;
		}

		
		//corners
		theCanvas.clipRect(corners[4+BOXLEFT],corners[4+BOXTOP], corners[4+BOXLEFT]+8, corners[4+BOXTOP]+8, Region.Op.REPLACE);
		// Corner tiles come from sheet columns 16 (top left), 24 (top right), 32 (bottom left) and
		// 40 (bottom right).
		theCanvas.drawBitmap(grabbedTiles, corners[4+BOXLEFT]-(2*8),corners[4+BOXTOP], null);

		theCanvas.clipRect(corners[4+BOXLEFT]+corners[4+BOXWIDTH]-8,corners[4+BOXTOP], corners[4+BOXLEFT]+corners[4+BOXWIDTH], corners[4+BOXTOP]+8, Region.Op.REPLACE);
		theCanvas.drawBitmap(grabbedTiles, corners[4+BOXLEFT]+corners[4+BOXWIDTH]-(4*8),corners[4+BOXTOP], null);

		theCanvas.clipRect(corners[4+BOXLEFT],corners[4+BOXTOP]+corners[4+BOXHEIGHT]-8, corners[4+BOXLEFT]+8, corners[4+BOXTOP]+corners[4+BOXHEIGHT], Region.Op.REPLACE);
		theCanvas.drawBitmap(grabbedTiles, corners[4+BOXLEFT]-(4*8),corners[4+BOXTOP]+corners[4+BOXHEIGHT]-8, null);

		theCanvas.clipRect(corners[4+BOXLEFT]+corners[4+BOXWIDTH]-8,corners[4+BOXTOP]+corners[4+BOXHEIGHT]-8, corners[4+BOXLEFT]+corners[4+BOXWIDTH], corners[4+BOXTOP]+corners[4+BOXHEIGHT], Region.Op.REPLACE);
		theCanvas.drawBitmap(grabbedTiles, corners[4+BOXLEFT]+corners[4+BOXWIDTH]-(6*8),corners[4+BOXTOP]+corners[4+BOXHEIGHT]-8, null);
		
	}
}
