/*
 * Moves a sprite in fixed point with four fractional bits. Once animDelay calls have passed,
 * gravity adds 6 per call until ySpeed reaches 132. Each pass below the stop line snaps the sprite
 * back and launches it up at -48, and the fourth bounce adds a sideways speed of 96, its sign set
 * by randomBounceSpeed's parity, while the sprite falls on past the line.
 */
package com.galsaria.fx;

public class BounceChar {

	public int	x,y;
	public int	id;
	
	
	private int	ySpeed;
	private int	xSpeed;
	private int	yTarget;
	private int	randomOffBounce;
	private int	animDelay;
	private int	aiState;

	private int	floatX,floatY;

	public boolean	died;
	
	public BounceChar(int startX,int startY, int stopY,int randomAnimSpeed,int randomBounceSpeed,int pID){
		x=startX;
		y=startY;
		id=pID;

		ySpeed=0;
		xSpeed=0;
		yTarget=stopY<<4;
		randomOffBounce=randomBounceSpeed;
		animDelay=randomAnimSpeed;
		aiState=0;
		floatX=x<<4;
		floatY=y<<4;
		died=false;
	}

	public void update(){

		if (animDelay>0){
			animDelay-=1;

		}else{

			if (ySpeed<128){
				ySpeed+=6;
			}
			
			if ((ySpeed%4)==0){
				if (xSpeed>0){
					xSpeed-=6;
				}else if (xSpeed<0){
					xSpeed+=6;
				}
			}
		}


		floatX+=xSpeed;
		floatY+=ySpeed;

		if ((floatY>yTarget)&&(aiState<4)){
			floatY=yTarget;
			ySpeed=-48;
			++aiState;
			if (aiState==4){
				if ((randomOffBounce%2)==0){
					xSpeed=96;
				}else{
					xSpeed=-96;
				}
			}
		}

		
		x=(floatX>>4);
		y=(floatY>>4);	
	}
}
