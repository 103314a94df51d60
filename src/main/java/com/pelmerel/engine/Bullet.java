/*
 * Models a short-lived hit area. The constructor gives the two trigger types an offset position, a
 * collision size and a lifetime in updates. update counts that lifetime down and flags the bullet
 * as died, and also as offscreen when its centre tile leaves the world. collidesWith is a
 * box-overlap test that applies only to a matching owner.
 */
package com.pelmerel.engine;

import com.galsaria.game.World;

import java.util.LinkedList;

public class Bullet {
	
	public static final byte TRIGGER=0;
	public static final byte TRIGGER1=5;
	public static final byte TRIGGER2=6;
	
	public static final byte OWNER_PLAYER=0;
	public static final byte OWNER_MONSTER=1;
	public static final byte OWNER_ANYONE=2;
	
	public int x;
	public int y;
	public int xSpeed;
	public int ySpeed;
	
	public int bulletTime;
	public int animDelay;
	public byte mirrorFrame;
	public int energy;
	public int yInc;
	
	public byte bType;
	public int bOwner;
	public boolean died;
	public boolean offscreen;
	public boolean visible;
	public boolean harmless;
	
	public int colX;
	public int colY;
	public int colW;
	public int colH;
	
	public Bullet(int aOwner, byte aType, int aX, int aY, int aXspeed, int aYspeed) {
		died=false;
		offscreen=false;
		
		bType=aType;
		bOwner=aOwner;
		x=aX;
		y=aY;
		
		visible=true;
		harmless=false;
		
		switch(bType) {
			case TRIGGER1:
				x-=80;
				y-=80;
				colX=-(240+15);
				colY=-(240+15);
				colW=190;
				colH=190;
				bulletTime=4;
				break;
				
			case TRIGGER2:
				colX=-(240+15);
				colY=-(240+15);
				x-=248;
				y-=248;
				colW=16*31;
				colH=16*31;
				bulletTime=2;
				break;
		}

	}
	
	public final void update(World myWorld, LinkedList<FX> fxList) {
		// The centre, one step ahead on x, is shifted right by 4 to get a 16-pixel tile: x=100,
		// colW=190 and xSpeed=0 give (100+95)>>4 = 12.
		int tx=((x+(colW>>1))+xSpeed)>>4;
		int ty=(y+(colH>>1))>>4;
		
		// TRIGGER1 survives 4 updates and dies on the 5th; types that set no bulletTime die on
		// their first update.
		if (bulletTime>0) {
			bulletTime-=1;
			if (ty>=myWorld.height || tx<0 || tx>=myWorld.width) {
				died=true;
				offscreen=true;
			}
		} else {
			died=true;
		}
		
	}
	
	public final boolean collidesWith(int tx, int ty, int tw, int th, int aOwner) {
		boolean collide;
		collide=false;
		
		// Edges are inclusive, so boxes that only touch count as a hit; OWNER_ANYONE as the
		// caller's owner matches every bullet.
		if (bOwner==aOwner || aOwner==OWNER_ANYONE) {
			int cw=x+colW;
			int ch=y+colH;
			if (
				tx<=cw && 
				tx+tw>=x && 
				ty<=ch && 
				ty+th>=y
				) collide=true;
		}
		
		return collide;
	}

}
