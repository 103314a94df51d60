/*
 * Steps a player one frame on a 16-pixel tile grid. Input flags set by the caller drive jumping,
 * acceleration and facing, and World tiles probed at the next position handle slopes, ceilings,
 * floors and walls before the speed is added to x and y. Tile values at or below TOPSOLID stop
 * vertical movement, and those at or below LASTSOLID stop sideways movement. gameInit sets the
 * speed limits, and update clears every input flag on return, so the flags must be set again
 * before each call.
 */
package com.galsaria.game;

public class RunJump extends BasePlayer {

	public int maxXSpeed;
	public int maxYSpeed;

	public int	animFrame;
	public int	animDelay;
	public int	animFrameInc;
	public int	mirrorFrame;
	public int	jumpCounter;

	private int yIncrease;

	public RunJump(int Width, int Height) {
		super(Width, Height);
	}

	public void gameInit(){
		super.gameInit();
		
		maxXSpeed=4;
		maxYSpeed=13;
		
		faceDirection = 1;
		mirrorFrame = 0;
	}

	public void init(int aX,int aY){
		super.init(aX, aY);
		
		actionCounter = 0;
		jumpCounter = 0;
		animFrame = 0;
		mirrorFrame = 0;
	}


	public void update(World myWorld){
		int tx, ty;
		int tile;

		if (upPressed){
			if (onGround){
				ySpeed = -maxYSpeed;
				yIncrease = 1;

			}
			jumpCounter += 1;
		}else{
			// Releasing jump within the first ten held frames makes gravity step by 2 instead of
			// 1, cutting the jump short; jumpCounter resets only on landing.
			if (jumpCounter < 10) {
				yIncrease = 2;
			}
		}

		if (actionPressed && (actionCounter == 0)){
			actionCounter = 14;
		}

		if (leftPressed){
			if (xSpeed > -maxXSpeed){
				xSpeed -= 1;
			}
			faceDirection = -1;
		}else{
			if (rightPressed){
				if (xSpeed < maxXSpeed){
					xSpeed += 1; 
				}
				faceDirection = 1;
			}else{
				if (xSpeed > 0){
					xSpeed -= 1;	
				}else if (xSpeed < 0){
					xSpeed += 1;	
				}else{
					if (onGround){
						animFrame = 0;
					}
				}
			}
		}

		if (actionCounter > 0) {
			actionCounter -= 1;
		}
		if (animDelay > 0) {
			animDelay -= 1;
		}else{
			// Frames advance every other call; while running, animFrame bounces between 28 and 56
			// in steps of 14.
			animDelay = 1;

			if (onGround  || onElevator) {

				if (!onIce){
					if (xSpeed != 0){
						animFrame += animFrameInc;
						if (animFrame > 56){
							animFrameInc = -14;
							animFrame = 42;
						}else{
							if (animFrame < 28){
								animFrameInc = 14;
								animFrame = 28;
							}
						}
					}
				}else{
					animFrame = 0;
				}
			}
		}

		int tx2;

		//-- process normal movements
		onSlope = false;

		//-- check the tile directly below the character and see if its a slope
		tx = x + (w>>1) + xSpeed;
		ty = y + h - 1 + ySpeed;

		// Above the top of the map there is no tile to probe.
		tile = (ty >= 0) ? myWorld.getTile(tx >> 4,ty >> 4) : -1;

		// On a slope tile with no upward speed, the floor, ceiling and wall probes below are all
		// skipped for this frame.
		if (((tile >= myWorld.SLOPELEFT) && (tile <= myWorld.SLOPERIGHT)) && (ySpeed >= 0)){
			if (faceDirection<0){
				mirrorFrame = 24;
			}else{
				mirrorFrame = 0;
			}

			if (ty >= 0){
				if (tile == myWorld.SLOPELEFT) {
					onSlope = true;
					tx = x + (w>>1) + xSpeed;
					// Puts the feet on the diagonal at the centre column: h=32, ty=100 and tx%16=5
					// give y = 112 - 30 - 5 = 77.
					y = ((((ty >> 4) + 1) << 4) - (h - 2)) - (tx % 16);
					onGround = true;
					ySpeed = 0;
				}
				if (tile == myWorld.SLOPERIGHT){
					onSlope = true;
					tx = x + (w>>1) + xSpeed;
					y = ((((ty >> 4) + 1) << 4) - (h - 2)) - (16 - (tx % 16));
					onGround = true;
					ySpeed = 0;
				}
			}


		}else{
			if (ySpeed < 0){				/// up = - speed
				tx = (x+xSpeed) >> 4;
				ty = (y+ySpeed) >> 4;
				tx2 = (x+(w-1)+xSpeed) >> 4;

				if (ty >= 0){
					if ((myWorld.getTile(tx,ty) > myWorld.TOPSOLID) && (myWorld.getTile(tx2,ty) > myWorld.TOPSOLID)){


						onGround = false;
						animFrame = 42;

						if (ySpeed < maxYSpeed){
							ySpeed += yIncrease;
						}

					}else{

						ySpeed = 0;
						y = (ty << 4) + myWorld.MAPTILESIZE + 1;
					}
				}
				else{
					onGround = false;
					if (ySpeed < maxYSpeed){
						ySpeed += yIncrease;
					}
					animFrame = 42;
				}
			}else{
				tx = (x+(w>>1) + xSpeed) >> 4;
				
				
				ty = (y+h + ySpeed) >> 4;

				if (ty >= 0){					

					// Standing still re-probes the row just under the feet, so y=64 with h=32
					// gives ty=6 and y is set back to 64.
					if (myWorld.getTile(tx, ty) <= myWorld.TOPSOLID){						
						if (!onGround && !onElevator){
							animFrame = 0;
						}
						onGround = true;
						jumpCounter = 0;
						ySpeed = 0;

						yIncrease = 1;
						y = (ty << 4) - h;
					}else{

						onGround = false;
						animFrame = 14;
						if (ySpeed < maxYSpeed){
							ySpeed += yIncrease; 
						}
					}
				}else{
					onGround = false;
					animFrame = 14;
					if (ySpeed < maxYSpeed){
						ySpeed += yIncrease;
					}
				}

			}


			ty = (y + (h>>1) + ySpeed) >> 4;		// half
			
			// The side probed follows faceDirection, not the sign of xSpeed.
			if (faceDirection < 0){
				tx = (x+xSpeed) >> 4;
				mirrorFrame = 24;

				if (ty >= 0){
					if (myWorld.getTile(tx,ty) <= myWorld.LASTSOLID){
						xSpeed = 0;
						x = (tx << 4) + myWorld.MAPTILESIZE;
					}
				}

			}else{
				if (faceDirection > 0){
					tx = (x+w) >> 4;
					mirrorFrame = 0;

					if (ty >= 0){
						if (myWorld.getTile(tx,ty) <= myWorld.LASTSOLID){
							xSpeed = 0;
							x = (tx << 4) - w;
						}
					}

				}
			}
		}
		
		// new xy
		x += xSpeed;
		y += ySpeed;
		
		
		upPressed = false;
		leftPressed = false;
		rightPressed = false;
		downPressed = false;
		actionPressed = false;

	}

	/**
	 * Both boxes are taken as 20 by 20 whatever w and h are, and touching edges count as a hit.
	 */
	public final boolean collidesWith( int tx, int ty){
		int cw = x+20;
		int ch = y+20;
		return !(tx > cw
				|| tx + 20< x
				|| ty > ch
				|| ty+20 < y);
	}
}
