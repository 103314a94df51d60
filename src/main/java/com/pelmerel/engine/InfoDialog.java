/*
 * Shows a dialog box: a background bitmap, word-wrapped text loaded from a string resource, and a
 * list of touch buttons. initDialog loads the text by resource id, and a trailing '$' marks that
 * more text follows. nextScriptLine steps to the next id. setBackground must run before paint,
 * because the dialog size comes from the bitmap. paint draws whatever the visibility flag says, so
 * the caller must check it.
 */
package com.pelmerel.engine;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;

import com.galsaria.gui.TouchButton;
import com.galsaria.utils.WordWrap;

import java.util.LinkedList;

public class InfoDialog {

	Bitmap dialogBackground;
	StringBuffer myText;
	WordWrap myWrap;
	boolean isVisible;
	LinkedList<TouchButton> myButtons;
	int x;
	int y;
	int w;
	int h;
	int scriptLine;
	boolean hasMore;
	
	public InfoDialog() {
		myWrap = new WordWrap();
		myButtons = new LinkedList<TouchButton>();
		x=0;
		y=0;
	}
	
	public void initDialog(Resources r, int mscriptLine) {
		scriptLine=mscriptLine;
		
		myText = new StringBuffer(r.getString(mscriptLine));

		hasMore=false;
		// An empty string fails here, because charAt(-1) throws StringIndexOutOfBoundsException.
		if (myText.charAt(myText.length()-1)=='$') {
			hasMore=true;
			myText.deleteCharAt( myText.length()-1 );
		}
		
	}

	public void nextScriptLine(Resources r) {
		// The next line is assumed to be the string whose resource id is one higher.
		scriptLine++;
		initDialog(r, scriptLine);
	}
	
	public void show() {
		isVisible=true;
	}
	
	public void hide() {
		isVisible=false;
	}

	public void setX(int mX) {
		x=mX;
	}
	
	public void setY(int mY) {
		y=mY;
	}
	
	public void paint(Canvas theCanvas, float touchX, float touchY, Paint paint) {
		// The clip is replaced by the dialog rectangle, so the text and buttons drawn after it are
		// also cut to the background's bounds.
		theCanvas.clipRect(x,y, x+w,y+h, Region.Op.REPLACE);
		theCanvas.drawBitmap(dialogBackground, x, y, paint);
		
		myWrap.paint(myText, theCanvas, paint);
		for (int i=0; i<myButtons.size(); i++) {
			myButtons.get(i).paint(theCanvas, touchX, touchY, paint);
		}
	}
	
	public void setBackground(Bitmap mDialogBackground) {
		dialogBackground=mDialogBackground;
		w=dialogBackground.getWidth();
		h=dialogBackground.getHeight();
	}
	
	public void initWrap(int mx, int my, int mw, int mh) {
			myWrap.init(mx,my,  mw, mh);
	}
	
	public void delButton(TouchButton oldButton) {
		myButtons.remove(oldButton);
	}
	
	public void removeAllButtons() {
		myButtons.clear();
	}
	
	public void addButton(TouchButton newButton) {
		myButtons.add(newButton);
	}
}
