/*
 * Lays out marked-up text page by page inside a screen rectangle, wrapping at word boundaries. A
 * space ends a word, ';' forces a new line and '%' ends the page; words starting with '#' are
 * pictures, and in the five-argument paint words starting with '~' are digits. Each paint starts
 * at currentOffset and leaves in textOffset where it stopped, or -1 at the end. scrollDown records
 * that offset in helpPageIDX as the next page start, and scrollUp walks back through it. All state
 * is static and shared by every instance, so paint must run before hasNext or scrollDown reflect
 * the page shown.
 */
package com.galsaria.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;

public class WordWrap {
	private static int helpPage;
	private static int[] helpPageIDX;
	public static final byte NOAVATAR = -1;
	private static int avatarID;
	public static final byte ENDOFTEXT = -1;
	private static int textOffset, currentOffset, screenX, screenY, screenW, screenH;
	
	
	public WordWrap() {
		avatarID = NOAVATAR;
		// -1 marks the end of the text, so hasNext stays false until a paint stops early.
		textOffset = -1;
		// Start offsets of pages, indexed by helpPage; page 0 starts at 0 and scrollDown fills the
		// later entries, with room for 100.
		helpPageIDX = new int[100];
		helpPageIDX[0]=0;
		helpPage=0;
	}
	
	public final void init() {
		currentOffset=0;
		helpPage=0;
		
	}
	
	public final void init(int xx, int yy, int ww, int hh) {
		currentOffset=0;
		helpPage=0;
		
		screenX = xx;
		screenY = yy;
		screenW = ww;
		screenH = hh;
		
	}
	
	public final void init(Box myBox) {
		currentOffset=0;
		helpPage=0;
		
		// 8-pixel inset from the target rectangle (corners 0..3, not the animated one), the width
		// of Box's border tiles.
		screenX = myBox.corners[Box.BOXLEFT]+8;
		screenY = myBox.corners[Box.BOXTOP]+8;
		screenW = myBox.corners[Box.BOXWIDTH]-16;
		screenH = myBox.corners[Box.BOXHEIGHT]-16;

	}

	public final void init(Box myBox, int boxDistance) {
		currentOffset=0;
		helpPage=0;

		screenX = myBox.corners[Box.BOXLEFT]+boxDistance;
		screenY = myBox.corners[Box.BOXTOP]+boxDistance;
		screenW = myBox.corners[Box.BOXWIDTH]-(2*boxDistance);
		screenH = myBox.corners[Box.BOXHEIGHT]-(2*boxDistance);

	}


	
	
	public final void setX(int newx) {
		screenX = newx;
	}
	
	public final int getX() {
		return screenX;
	}
	
	public final void setY(int newy) {
		screenY = newy;
	}
	
	public final int getY() {
		return screenY;
	}
	
	public final void setW(int neww) {
		screenW = neww;
	}
	
	public final void setH(int newh) {
		screenH = newh;
	}
	
	/**
	 * Reads where the last paint stopped, while setOffset sets where the next paint starts; the
	 * two use different fields.
	 */
	private final int getOffset() {
		return textOffset;
	}
	
	private final void setOffset(int newOffset) {
		currentOffset = newOffset;
	}
	
	public final boolean hasPrevious() {
		if (helpPage > 0) return true;
		return false;
	}
	
	public final boolean hasNext() {
		if (getOffset()>=0) return true;
		return false;
	}
	
	public final void scrollUp() {
		if (helpPage>0) {
			helpPage--;
			setOffset(helpPageIDX[helpPage]);
		}
	}
	
	public final void scrollDown() {
		// Acts only when the last paint stopped early, pushing its stop offset as the next page's
		// start.
		if (getOffset()>=0) {
			helpPage++;
			helpPageIDX[helpPage] = getOffset();
			setOffset(helpPageIDX[helpPage]);
		}
	}
	
	public static final void setAvatarID(int ID) {
		avatarID = ID;
	}
	
	
	public final void paint(StringBuffer thetext, Canvas mycanvas, Paint textPaint) {
		int tx,ty, tx2;
		ty = screenY;
		tx = tx2 = screenX;
		
		// Restored at the end, so the clips set while drawing do not outlast this call.
		mycanvas.save();

		int lx;
		boolean done = false;
		int i,count;
		lx=thetext.length()-1;
		// Room for the whole text, so a word of any length fits; one more keeps thestring[0]
		// readable for an empty text.
		char thestring [] = new char[thetext.length()+1];
		i=count=currentOffset;
		
		// ty is the baseline, and a word is drawn only if another full line height still fits
		// below it: screenY 0, screenH 100 and text size 20 give baselines 20, 40, 60 and 80.
		ty+=textPaint.getTextSize();
		while (!done) {
			// Scans one word; a space stays with the word but ';' and '%' are left for the checks
			// below. For "Hi there;Bye" (lx 11) the words are "Hi " (0 to 3), "there" (3 to 8)
			// and, after the ';' is skipped, "Bye" (9 to 12), where the next step takes in the
			// last character.
			while (i<lx &&  thetext.charAt(i)!=' ' && thetext.charAt(i)!=';' && thetext.charAt(i)!='%') {
				i++;
			} 
			if (i<=lx && thetext.charAt(i)!=';' && thetext.charAt(i)!='%') i++;
			

			thetext.getChars(count, i, thestring, 0);

			// Words starting with '#' are skipped here; the avatar versions draw them as pictures.
			if (thestring[0]!='#') {
				if (tx+textPaint.measureText(thestring, 0, i-count)>screenX+screenW) {
					ty+=textPaint.getTextSize();
					tx=tx2;
				}
				
				// Resets the clip to the whole canvas, so text is not cut at the box edges, and a
				// word wider than the box still draws in full on its own line.
				mycanvas.clipRect(0, 0, mycanvas.getWidth(), mycanvas.getHeight(), Region.Op.REPLACE);
				
				if (ty+textPaint.getTextSize()<=screenY+screenH) {
					mycanvas.drawText(thestring, 0, i-count, tx, ty, textPaint);
					tx+= textPaint.measureText(thestring, 0, i-count);
				} else {
					done=true;
					// The word did not fit, so the stop offset is set just before it and the next
					// page begins there.
					i=count-1;
				}
			}
			
			if (i<lx) if (thetext.charAt(i)==';') {
				tx = tx2;
				ty+=textPaint.getTextSize();
				if (i<lx) i++;
			}

			
			// '%' ends the page, and the offset after it becomes textOffset, so scrollDown
			// continues from there.
			if (i<lx) if (thetext.charAt(i)=='%') {
				if (i<lx) i++;
				done=true;
			}
			
			
			if (ty+textPaint.getTextSize()>screenY+screenH) {
				done=true;
			}
			
					
			// i at or past the last index means all text was placed, and textOffset -1 then makes
			// hasNext false.
			if (i>=lx) {
				done=true;
			}
			
			
			count = i;
			
			
		}
		
		if (i>=lx) {
			textOffset = -1;
		}else {
			textOffset = i;
		}
		
		mycanvas.restore();
	}
	
	public final void paint(StringBuffer thetext, Canvas mycanvas, Bitmap myAvatars, Paint textPaint) {
		int tx,ty, tx2;
		ty = screenY;
		tx = tx2 = screenX;
		
		mycanvas.save();

		int lx;
		boolean done = false;
		int i, count;
		lx=thetext.length()-1;
		char thestring [] = new char[thetext.length()+1];
		i=count=currentOffset;
		// Avatar cells are 24 pixels in a four-column grid, so avatarID 5 is column 1, row 1; text
		// and wrapped lines then start 26 pixels further right.
		if (avatarID>=0) {
			mycanvas.save();
			mycanvas.clipRect(tx, ty+4, tx+24, ty+24, Region.Op.REPLACE);
			mycanvas.drawBitmap(myAvatars,tx-((avatarID&0x03)*24) , ty+4-((avatarID>>2)*24), null);
			// Each avatar drawing saves and restores the canvas on its own; the save at the start
			// is restored at the end, as in the other paint.
			mycanvas.restore();
			tx+=24+2;
			tx2 = tx;
		}
		
		ty+=textPaint.getTextSize();
		while (!done) {
			while (i<lx && thetext.charAt(i)!=' ' && thetext.charAt(i)!=';' && thetext.charAt(i)!='%') {
				i++;
			} 
			if (i<=lx && thetext.charAt(i)!=';' && thetext.charAt(i)!='%') i++;
			
			thetext.getChars(count, i, thestring, 0);

			if (thestring[0]!='#') {
				mycanvas.clipRect(0, 0, mycanvas.getWidth(), mycanvas.getHeight(), Region.Op.REPLACE);
				if (tx+textPaint.measureText(thestring, 0, i-count)>screenX+screenW) {
					ty+=textPaint.getTextSize();
					tx=tx2;
				}
				
				if (ty+textPaint.getTextSize()<=screenY+screenH) {
					mycanvas.drawText(thestring, 0, i-count, tx, ty, textPaint);
					tx+= textPaint.measureText(thestring, 0, i-count);
				} else {
					done=true;
					i=count-1;
				}
			}else {
				// The digit after '#' picks a cell in the avatar grid; it is drawn 26 pixels left
				// of the current position and tx does not move.
				int pic = thestring[1]-'0';
				mycanvas.save();
				mycanvas.clipRect(tx-24-2, ty, tx+24, ty+24, Region.Op.REPLACE);
				mycanvas.drawBitmap(myAvatars,tx-24-2-((pic&0x03)*24) , ty-((pic>>2)*24), null);
				mycanvas.restore();
			}

			
			if (i<lx) if (thetext.charAt(i)==';') {
				tx = tx2;
				ty+=textPaint.getTextSize();
				if (i<lx) i++;
			}
			
			if (i<lx) if (thetext.charAt(i)=='%') {
				if (i<lx) i++;
				done=true;
			}
			
			
			if (ty+textPaint.getTextSize()>screenY+screenH) {
				done=true;
			}
			
					
			if (i>=lx) {
				done=true;
			}
			
			
			count = i;
			
			
		}
		
		if (i>=lx) {
			textOffset = -1;
		}else {
			textOffset = i;
		}
		
		mycanvas.restore();
	}
	

	
	public final void paint(StringBuffer thetext, Canvas mycanvas, Bitmap myAvatars, Bitmap Digits, Paint textPaint) {
		int tx,ty, tx2;
		ty = screenY;
		tx = tx2 = screenX;
		

		int lx;
		boolean done = false;
		int i, count;
		lx=thetext.length()-1;
		char thestring [] = new char[thetext.length()+1];
		i=count=currentOffset;
		if (avatarID>=0) {
			mycanvas.clipRect(tx, ty+4, tx+24, ty+28, Region.Op.REPLACE);
			mycanvas.drawBitmap(myAvatars,tx-((avatarID&0x03)*24) , ty+4-((avatarID>>2)*24), textPaint);
			tx+=24+2;
			tx2 = tx;
		}
		
		ty+=textPaint.getTextSize();
		while (!done) {
			while (i<lx && thetext.charAt(i)!=' ' && thetext.charAt(i)!=';' && thetext.charAt(i)!='%') {
				i++;
			} 
			if (i<=lx && thetext.charAt(i)!=';' && thetext.charAt(i)!='%') i++;
			
			thetext.getChars(count, i, thestring, 0);

			// Here '#' pictures are clipped to 24 pixels, ending 2 pixels left of tx.
			if (thestring[0]=='#') {
				int pic = thestring[1]-'0';
				mycanvas.clipRect(tx-24-2, ty, tx-2, ty+24, Region.Op.REPLACE);
				mycanvas.drawBitmap(myAvatars,tx-24-2-((pic&0x03)*24) , ty-((pic>>2)*24), textPaint);
			}else if (thestring[0]=='~') {
				// digit display
				int pic = thestring[1]-'0';

				// Each digit takes 12 pixels plus a 2-pixel gap, and wraps like a word when that
				// would pass the right edge.
				if (tx+12+2>screenX+screenW) {
					ty+=textPaint.getTextSize();
					tx=tx2;
				}
				if (ty+textPaint.getTextSize()<=screenY+screenH) {
				
					mycanvas.clipRect(tx, ty+((textPaint.getTextSize()/2)-4), tx+12, ty+9, Region.Op.REPLACE);
					// Digits 0 to 4 and 5 to 9 come from two rows of the Digits sheet at different
					// heights, so 7 uses column 2 of the second row.
					if (pic<5)
						mycanvas.drawBitmap(Digits,tx-(pic*12) , ty+(textPaint.getTextSize()/2)-4-28, textPaint);
					else
						mycanvas.drawBitmap(Digits,tx-((pic-5)*12) , ty+(textPaint.getTextSize()/2)-4-37, textPaint);
					tx+=12+2;
					
					
					
				} else {
					done=true;
					i=count-1;
				}
			}else {
				//normal text
				mycanvas.clipRect(0, 0, mycanvas.getWidth(), mycanvas.getHeight(), Region.Op.REPLACE);
				if (tx+textPaint.measureText(thestring, 0, i-count)>screenX+screenW) {
					ty+=textPaint.getTextSize();
					tx=tx2;
				}
				
				if (ty+textPaint.getTextSize()<=screenY+screenH) {
					mycanvas.drawText(thestring, 0, i-count, tx, ty, textPaint);
					tx+= textPaint.measureText(thestring, 0, i-count);
				} else {
					done=true;
					i=count-1;
				}
			}

			
			if (i<lx) if (thetext.charAt(i)==';') {
				tx = tx2;
				ty+=textPaint.getTextSize();
				if (i<lx) i++;
			}
			
			if (i<lx) if (thetext.charAt(i)=='%') {
				if (i<lx) i++;
				done=true;
			}
			
			
			if (ty+textPaint.getTextSize()>screenY+screenH) {
				done=true;
			}
			
					
			if (i>=lx) {
				done=true;
			}
			
			
			count = i;
			
			
		}
		
		if (i>=lx) {
			textOffset = -1;
		}else {
			textOffset = i;
		}
	}
	
}
