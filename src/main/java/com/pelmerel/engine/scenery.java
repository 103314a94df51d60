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
		// y is fixed from py before the world-specific offsets below.
		y = py+16-ph+18;

		if (myCanvas.getWorld()==1){
			//rock tiles n such
			py+=4;
		}
		
		if (myCanvas.getWorld()==3){
			py+=4+2;
		}
		
		w=pw;
		h=ph;
		
		animFrame=pAnimFrame;
		mirrorFrame=pMirrorFrame;
		
		alpha = 255;
	}

}
