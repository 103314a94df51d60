/*
 * Runs one short visual effect. The constructor chooses size, sprite-sheet position, frame step,
 * timing, alpha and starting speed by type and, for some types, by subType. Each update counts
 * animDelay down; at zero it advances the frame by animFrameA, resets the delay to animSpeed, and
 * sets died once the type's frame limit is passed. It then applies per-type speed changes and
 * moves by the speed. update always returns true, so died is the only end signal.
 */
package com.pelmerel.engine;

public class FX
{	
	public int x;
	public int y;
	public int w;
	public int h;
	public int xSpeed;
	public int ySpeed;
	public int animFrame;
	public int animFrameA;
	public int animDelay;
	public int animSpeed;
	public int aOffset;
	public int spriteSet;
	public int alpha;
	public int fType;
	public int tx;
	public int ty;
	public int aiState;
	public int xSpeedInc,ySpeedInc;
	public boolean died;

	public static final byte POOF=0;
	public static final byte TWINKLE=1;
	public static final byte TREASURE=2;
	public static final byte TOUCHWIND=3;
	public static final byte BIGTWINKLE=4;
	public static final byte LIGHTUP=5;
	public static final byte POINTS=6;
	public static final byte DEBRI=7;
	public static final byte TELEPORTSTATIC=8;
	public static final byte TELEPORTSIGNAL=9;
	public static final byte OILSPLASH=10;
	public static final byte ASTEROIDSMOKE=11;
	public static final byte FIREWORKS=12;
	
	public FX(int ax, int ay, int aType, int subType) {
		x=ax;
		y=ay;
		fType=aType;
		ySpeed=0;
		xSpeed=0;
		animSpeed=3;
		animDelay=3;
					
		animFrameA=16;	// step of each frame
		spriteSet=2;	// default 16x16 tiles world spriteset
		alpha=255;		// full alpha
		
		switch (fType) {
			case POINTS:
				// Subtypes other than 1, 2, 4 and 99 leave size and frame position at 0.
				switch(subType) {
					case 1:
						animFrame=(6*8);
						aOffset=(2*16);
						w=16;
						h=10;
						break;
						
					case 2:
						animFrame=(6*8);
						aOffset=(2*21);
						w=17;
						h=10;
						break;
						
					case 4:
						animFrame=(4*16)+1;
						aOffset=(2*16);
						w=24;
						h=23;
						break;
						
					case 99:
						animFrame=(3*8);
						aOffset=(2*20);
						w=22;
						h=16;
						break;

				}
				// update raises ySpeed by 1 per call until it reaches -2, so the points rise fast,
				// then drift up 2 pixels per update.
				ySpeed=-8;
				animDelay=12;
				break;

			case OILSPLASH:
				spriteSet=13;
				w=16;
				h=24;
				animFrame=0;
				aOffset=0;
				animFrameA=16;
				break;
				
			case ASTEROIDSMOKE:
				w=16;
				h=16;
				animFrame=0;
				aOffset=16*7;
				animFrameA=16;
				break;
				
			case FIREWORKS:
				w=24;
				h=24;
				animFrame=0;
				aOffset=56;
				animFrameA=24;
				animDelay=1;
				// Fireworks track position in sixteenths of a pixel: the accumulators hold x*16
				// and y*16, and the speeds are also in sixteenths.
				xSpeedInc=x<<4;
				ySpeedInc=y<<4;
				xSpeed=myCanvas.getRandom(-16,32)<<4;
				ySpeed=myCanvas.getRandom(-12,4)<<4;
				aiState=0;
				break;

			case DEBRI:
				w=16;
				h=16;
				animFrame=16*6;
				// Each subType selects a 16-pixel column.
				aOffset=subType<<4;
				ySpeed=myCanvas.getRandom(-16,32);
				xSpeed=myCanvas.getRandom(-16,32);
				animDelay=12;
				break;
				
			case TELEPORTSIGNAL:
				animSpeed=4;
				tx=0;
				switch (subType) {
					case 0:
						// up
						w=16;
						h=6;
						x+=4;
						animFrame=0;
						aOffset=92;
						animFrameA=16;
						ySpeed=-3;
						xSpeed=0;
						break;
						
					case 1:
						// right
						w=6;
						h=16;
						x+=24;
						y+=4;
						animFrame=80;
						aOffset=80;
						animFrameA=6;
						ySpeed=0;
						xSpeed=3;
						break;
						
					case 2:
						// down
						w=16;
						h=6;
						animFrame=0;
						aOffset=92+6;
						animFrameA=16;
						ySpeed=3;
						xSpeed=0;
						y+=24;
						x+=4;
						break;
						
					case 3:
						// left
						w=6;
						h=16;
						animFrame=80;
						aOffset=80+16;
						animFrameA=6;
						ySpeed=0;
						xSpeed=-3;
						x-=6;
						y+=4;
						break;
				}
				break;
		
			case TELEPORTSTATIC:
				w=24;
				h=12;
				animFrame=0;
				aOffset=80;
				ySpeed=-2;
				animFrameA=24;
				break;
				
			case BIGTWINKLE:
				animFrame=0;
				aOffset=(16*3)+8;
				animFrameA=24;
				w=24;
				h=24;
				ySpeed=myCanvas.getRandom(-16,32);
				xSpeed=myCanvas.getRandom(-16,32);
				break;
				
			case LIGHTUP:
				spriteSet=5;
				animFrame=0;
				aOffset=0;
				w=24;
				h=48;
				alpha=80;
				animDelay=16;
				break;
				
			case TOUCHWIND:
				animFrame=3*8;
				animFrameA=8;
				aOffset=16*2;
				w=8;
				h=8;
				break;
				
			case TREASURE:
				aOffset=16*2;
				animFrame=0;
				animDelay=16;
				ySpeed=-1;
				w=24;
				h=24;
				break;

			case POOF:
				aOffset=0;
				animFrame=0;
				animFrameA=16;
				animDelay=2;
				w=16;
				h=16;
				ySpeed=-1;
				animSpeed=3;
				alpha=232;
				break;
				
			case TWINKLE:
				aOffset=16;
				animFrame=0;
				animFrameA=16;
				animDelay=2;
				w=16;
				h=16;
				ySpeed=-1;
				animSpeed=3;
				alpha=232;
				break;
				
		}
		
		died=false;
	}
	
	public boolean update() {
		// animDelay must start at 1 or more, or the zero test never fires. For POOF (delay 2,
		// speed 3) frames reach 16, 32, 48, 64 and 80 on updates 2, 5, 8, 11 and 14, and it dies
		// at 80.
		animDelay-=1;
		if (animDelay==0) {
			animDelay=animSpeed;
			animFrame+=animFrameA;
			
			switch (fType) {
				case OILSPLASH:
				case POOF:
					if (animFrame>64)
						died=true;
					break;

				case TWINKLE:
					if (animFrame>64)
						died=true;
					break;
			
				case TOUCHWIND:
					if (animFrame>40)
						died=true;
					break;
			
				case BIGTWINKLE:
					if (animFrame>(24*3))
						died=true;
					break;
		
				case TELEPORTSTATIC:
					if (animFrame>(16*3))
						died=true;
					break;
					
				// Four advances end the effect, with alpha dropping 255, 207, 159, 111; with delay
				// 3 and speed 4 that is update 15.
				case TELEPORTSIGNAL:
					tx+=1;
					alpha-=48;
					if (tx==4)
						died=true;
					break;
						
				case ASTEROIDSMOKE:
					if (animFrame>(16*3))
						died=true;
					break;	
					
				case FIREWORKS:
					if (animFrame>64)
						died=true;
					break;
						
				// Types with no limit (TREASURE, LIGHTUP, POINTS, DEBRI) die on their first frame
				// advance, so animDelay is their lifetime: 12 updates for POINTS.
				default:
					died=true;
					break;
			}
			
		}
		
		// additional specialty magic and update code
		switch (fType) {
			// Gravity raises ySpeed by 1 per update up to 4, while xSpeed is damped by 1 toward
			// the range -2 to 2.
			case DEBRI:
				if (ySpeed<4)
					ySpeed+=1;
					
				if (xSpeed<-2)
					xSpeed+=1;	
					
				if (xSpeed>2)
					xSpeed-=1;	
				break;
			
			case POINTS:
				if (ySpeed<-2)
					ySpeed+=1;
				break;
				
			case FIREWORKS:
				// While rising, the frame is held at 0 and gravity adds 8 sixteenths per update;
				// once ySpeed is no longer negative, aiState 1 lets the frames run and the fall
				// continue.
				if (aiState==0) {
					animFrame=0;
					xSpeedInc+=xSpeed;
					ySpeedInc+=ySpeed;
					
					if (ySpeed<0) {
						ySpeed+=8;
					} else {
						aiState=1;
					}
					
					x=xSpeedInc>>4;
					y=ySpeedInc>>4;
					// The speed is taken off here because the common move below adds it back,
					// which leaves the position at accumulator>>4.
					x-=xSpeed;
					y-=ySpeed;
				} else {
					xSpeedInc+=xSpeed;
					ySpeedInc+=ySpeed;
					ySpeed+=8;
					
					x=xSpeedInc>>4;
					y=ySpeedInc>>4;
					x-=xSpeed;
					y-=ySpeed;			
				}
				break;
		}
		
		x+=xSpeed;
		y+=ySpeed;

		return(true);
	}
}
