package com.pelmerel.engine;

public class scenery {
	
	public int x;
	public int y;
	public int w;
	public int h;
	public int animFrame;
	public int mirrorFrame;
	public int SpriteSet;
	public int alpha;
	
	public scenery(int px, int py, int pw, int ph, int pAnimFrame, int pMirrorFrame, int pSpriteSet) {
		
		SpriteSet=pSpriteSet;

		x=px;
		// The bottom of the scenery sits on the tile below py, lowered by the world's offset below.
		y = py+16-ph+18;

		if (myCanvas.getWorld()==1){
			//rock tiles n such
			y+=4;
		}
		
		if (myCanvas.getWorld()==3){
			y+=4+2;
		}
		
		w=pw;
		h=ph;
		
		animFrame=pAnimFrame;
		mirrorFrame=pMirrorFrame;
		
		alpha = 255;
	}

}
