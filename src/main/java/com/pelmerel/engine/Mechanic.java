/*
 * Simulates one self-walking character on a 32 by 32 tile map, with its position kept in fixed
 * point: 16 subunits per pixel and 16 pixels per tile. Each update reads the input flags and the
 * tiles around the predicted next position, resolves the ceiling or floor and then the walls, and
 * only then applies the speeds. Arrow tiles steer the character, and a wall bump turns it round.
 * died is set by long drops, tiles 29 to 32, two bumps in quick succession, or falling off the
 * map. A single carried item is handled by setItem, checkItem and useItem.
 */
package com.pelmerel.engine;

import com.galsaria.game.BasePlayer;
import com.galsaria.game.World;

import java.util.LinkedList;

public class Mechanic extends BasePlayer {

	/**
	 * Direction tile ids: arrows set faceDirection, and each wall check also treats the opposite
	 * arrow as a wall.
	 */
	public static final int TILEUP=84;
	public static final int TILEDOWN=86;
	public static final int TILELEFT=83;
	public static final int TILERIGHT=85;
	
	/**
	 * In subunits per tick: 24 is 1.5 pixels across, and 172 (10.75 pixels) is both the jump
	 * launch speed and the fall cap.
	 */
	public static final int maxXSpeed=24;
	public static final int maxYSpeed=172;
	
	/**
	 * carryItem holds one of these codes, and checkItem compares by equality.
	 */
	public static final int IHaveZapper=1;
	public static final int IHaveBlueKey=2;
	public static final int IHaveRedKey=4;
	public static final int IHaveExitKey=3;
	
	
	public int animDelay;
	public int animFrame;
	boolean inSpring;
	boolean invinceable;
	boolean onPlate;
	public int yIncrease;

	/**
	 * Fixed-point position; x and y are these values shifted right by 4.
	 */
	public int floatX;
	public int floatY;
	boolean died;
	/**
	 * Landing spot recorded on each touchdown; testDropDead measures fall height from lastSafeY.
	 */
	public int lastSafeY;
	public int lastSafeX;
	public int mirrorFrame;
	/**
	 * Ticks since the last wall bump; a new bump before 8 ticks sets died.
	 */
	int walkCount;
	int aiState;
	int carryItem;
	
	
	/**
	 * Faces right only if the tile holding the pixel just above the spawn is TILERIGHT, then
	 * lowers the spawn 256 subunits (one tile). walkCount starts at 18 so the first bump is never
	 * fatal.
	 */
	public Mechanic(int xX, int yY, int Width, int Height, World myWorld) {		
		super(Width, Height);
		
		floatX = xX<<4;
		floatY = yY<<4;
		died=false;
		lastSafeY = floatY;
		lastSafeX=floatX;
		
		if (myWorld.getTile(xX>>4, (yY-1)>>4) == TILERIGHT){
			faceDirection = 1;
			xSpeed = maxXSpeed;
			mirrorFrame = 0;
		}else{
			faceDirection = -1;
			xSpeed = -maxXSpeed;
			mirrorFrame = 21;
		}
		floatY += 256;
		walkCount = 18;
		
		aiState=0;
		carryItem=0;
	}
	
	
	/**
	 * The maxXSpeed parameter shadows the field, so the caller sets the walking speed. While
	 * aiState is 2, only the death blink runs.
	 */
	public void update(float touchX, float touchY, World myWorld, LinkedList<FX> fxList, int maxXSpeed){
		
		
		int viewX;
		int viewY;
		//normal
		int tx, tx2, ty;
		if (aiState==2){
			// dead baby dead
			animFrame = 96;
			// Mirror swaps every 4 ticks: animDelay values 7 to 4 give 21 and 3 to 0 give 0, and
			// reaching 0 sets died.
			if (animDelay>0) {
				animDelay--;
				if (animDelay%8 < 4) {
					mirrorFrame = 0;
				}else{
					mirrorFrame = 21;
				}
				if (animDelay==0){
					died=true;
				}
			}
			return;
		}
		
		viewX = myWorld.viewX;
		viewY = myWorld.viewY;
		
		if (diedCounter == 0) {
			// Jumps from solid ground at -172. Gravity is 12 per tick while up is held and 26 once
			// it is released, so releasing early gives a lower jump.
			if (upPressed){
				if ( (onGround==true) && (inSpring==false) ){
					ySpeed = -maxYSpeed;
					yIncrease = 12;
				}
			}else{
				yIncrease = 26; //key controlled
			}
			
			// handle button button and listen for herioc deeds!
			if (actionPressed && (actionCounter==0)) {
				actionCounter = 6;
			}
		}else{
			// stay still a bit
			leftPressed=false;
			rightPressed=false;
		}
		
		////////////////////////animation
		if (animDelay>0) {
			animDelay--;
		}else{
			animDelay = 2;
			// Advances a frame every third tick. In the air it shows 48 while rising and 64 while
			// falling; on the ground it cycles 0 to 80, since 96 wraps to 0.
			if ((onGround==false) && (onElevator==false)) {
				if (ySpeed < 0){
					animFrame = 48;
				}else{
					animFrame = 64;
				}
			}else{
				animFrame += 16;
				if (animFrame>80) animFrame = 0;
			}
		}
		if (actionCounter > 0) actionCounter--;
		
		if (diedCounter > 0){
			diedCounter--;
			if (ySpeed < maxYSpeed){
				ySpeed += yIncrease;
			}
			floatX += xSpeed;
			floatY += ySpeed;
			x = floatX>>4;
			y = floatY>>4;
		}
		onSlope=false;
		
		// Collisions are tested at the position after this tick's speeds.
		x = floatX + xSpeed;
		x = x >> 4;
		y = floatY + ySpeed;
		y = y >> 4;
		if (x<0){
			x = 0;
		}
		
		// The tile at the body centre (x+8, y+10) steers the character.
		tx = (x + 8) >> 4;
		ty = (y + 10) >> 4;
		
		// get auto motion info
		switch(myWorld.getTile(tx, ty)){
		case TILELEFT:
			faceDirection = -1;
			break;
		case TILERIGHT:
			faceDirection = 1;
			break;
		}
		
		if ( (myWorld.getTile(tx, ty)>=29) && (myWorld.getTile(tx, ty)<=32) ){
			died=true;
			aiState=4;
		}
		
		
		if (onElevator==false){
			if (faceDirection<0){
				//walking left
				xSpeed = -maxXSpeed;
			}else{
				xSpeed = maxXSpeed;
			}
		}
		
		//knock against ceiling
		if (ySpeed < 0){ 
			tx = (x) >> 4;
			tx2 = (x + 15) >> 4;
			ty = y >>4;
			
			
			if ( (ty>=0) && (ty<=31) && (tx>=0 && tx2<=31)){
			
					if ( (myWorld.getTile(tx, ty)<=myWorld.LASTSOLID) || (myWorld.getTile(tx2, ty)<=myWorld.LASTSOLID) ) {
						ySpeed = 0;
						y = (ty<<4) + 16 + 1;
						floatY = y<<4;
					}else{
						onGround = false;

						if (ySpeed < maxYSpeed){
							ySpeed += yIncrease;
						}
					}
				
				
				
			}else{
				
				//OOB check above level
				if ( tx2 > 30 ){
					onGround = true;
					inSpring = false;
					ySpeed = 0;
					
					y = (ty<<4) + 16 + 1;
				}else{
					onGround = false;
	
					if (ySpeed < maxYSpeed){
						ySpeed += yIncrease;
					}
				}
			}
		
		}else{
			// search for tile under us
			tx = (x + 8) >> 4;
			ty = (y+16) >> 4;
			
			if ( (ty>=0) && (ty<=31) && ( tx>=0 && tx<32 ) ){
			
				// Standable tile: the fall height is checked before the safe spot moves, then the
				// feet snap to the tile top (ty 10 gives y 144).
				if (myWorld.getTile(tx, ty)<=myWorld.TOPSOLID) {
					//ground check. also check for deep fall
					testDropDead();
						
					onGround = true;
					inSpring = false;
					ySpeed = 0;
					yIncrease = 1;
					
					y = (ty<<4) - 16;
					
					floatY = y<<4;
					lastSafeX=floatX;
					lastSafeY=floatY;
					
				}else{
					onGround = false;
					
					// A non-standable id above LASTSOLID sinks 3 pixels while down is held.
					if (myWorld.getTile(tx, ty)>myWorld.LASTSOLID) {
						//through platform?
						if (downPressed){
							floatY+=48;
						}
					}
					
					if (ySpeed < maxYSpeed){
						ySpeed += yIncrease;
					}
				}
			}else{
				//OOB check below level
				if ( tx > 30 ){
					testDropDead();
					onGround = true;
					inSpring = false;
					
					y = (ty<<4) - 16;
				}else{
					onGround = false;

					if (ySpeed < maxYSpeed){
						ySpeed += yIncrease;
					}
				}
			}
		}
			
		// Walls are probed at mid height, and a bump snaps x to the tile edge.
		ty = (y + (h >> 1)) >> 4;
						
		if (faceDirection<0){
			//west wall
			tx = (x) >> 4;
			mirrorFrame = 21;
			if ( (ty>=0) && (ty<=31) && (tx>=0 && tx<=31) ){
				if (  (myWorld.getTile(tx, ty)<=myWorld.LASTSOLID) || (myWorld.getTile(tx, ty) == TILERIGHT)) { // TILERIGHT incase of floating
					xSpeed = maxXSpeed;
					faceDirection = 1;

					x = (tx<<4)+16;
					floatX = x<<4;
					
					if (walkCount<8) {
						died=true; // no open grave
					}
					walkCount=0;
					
				}
			}
		}else if (faceDirection>0){
			//east wall
			tx = (x + w) >> 4;
			mirrorFrame = 0;
			if ( (ty>=0) && (ty<=31) && (tx>=0 && tx<=31) ){
				if (  (myWorld.getTile(tx, ty)<=myWorld.LASTSOLID) || (myWorld.getTile(tx, ty) == TILELEFT) )  {// TILELEFT incase of floating
					xSpeed = -maxXSpeed;
					faceDirection = -1;
					x = (tx<<4)-16;
					floatX = x<<4;
					
					if (walkCount<8) {
						died=true; // no open grave
					}
					walkCount=0;
				}
			}
		}
					
		//move. dont if in spring.
		if (inSpring==false) {
			floatX+=xSpeed;
		}
		floatY+=ySpeed;
		walkCount++;
		
		// floatX stays within 0 to 7700, turning at each end. Passing floatY 7680 (pixel 480) is
		// fatal.
		if (floatX<0) {
			floatX=0;
			faceDirection=1;
		}
		if (floatX>7700) {
			floatX=7700;
			faceDirection=-1;
		}
		if (floatY>7680) {
			died=true;
		}
		
		x = floatX>>4;
		y = floatY>>4;
		// onElevator lasts one tick and must be set again to keep the elevator's xSpeed.
		onElevator=false;
	}
	
	
	/**
	 * A drop of more than 1024 subunits (64 pixels, four tiles) is fatal.
	 */
	private final void testDropDead() {
		if ( (floatY - lastSafeY) > 1024){
			died=true;
		}
	}
	
	/**
	 * Fills the slot only when it is empty and reports whether it did.
	 */
	public final boolean setItem(int yourItem) {
		if (carryItem==0){
			carryItem = yourItem;
			return true;
			
		}
		return false;
	}
	
	public final boolean checkItem(int yourItem) {
		return (carryItem == yourItem);
	}
	/**
	 * Clears the slot whatever code is passed.
	 */
	public final void useItem(int yourItem) {
		carryItem = 0;
	}
}
