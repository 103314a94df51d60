/*
 * Holds a platform player's position, speed, input flags and a score stored as one decimal digit
 * per slot of a seven-slot array. gameInit clears the flags and the digits, and init places the
 * player with zero speed. addScore and decScore change the digits with carry and borrow, and
 * calculateScore rebuilds finalScore and the string viewScore from them.
 */
package com.galsaria.game;

public class BasePlayer {

	public int	x,y;
	public int	w,h;
	public int	ySpeed,xSpeed;
	public int	actionCounter,lives;
	public int	faceDirection;
	public int diedCounter;
	public int godCount;

	public int	lastX,lastY;

	public boolean	upPressed,leftPressed,rightPressed,downPressed;
	public boolean	actionPressed;
	public boolean	onGround,onElevator;
	public boolean	onIce,onSlope;
	public boolean	godMode;

	public 	StringBuffer viewScore=new StringBuffer();
	public int finalScore;
	
	// one decimal digit per slot, least significant digit at the highest index
	public int[] score;
	
	public final static int OP_SCORESIZE=6;

	public BasePlayer(int Width,int Height){
		w=Width;
		h=Height;
		score=new int[OP_SCORESIZE+1];
		
		for (int gg=OP_SCORESIZE;gg>=0;--gg){
			score[gg]=0;
		}
	}

	public void gameInit(){
		upPressed = false;
		downPressed = false;
		leftPressed = false;
		rightPressed = false;
		actionPressed = false;
		onGround = false;
		onElevator = false;
		onIce = false;

		for (int gg=OP_SCORESIZE;gg>=0;--gg){
			score[gg]=0;
		}
	}

	public void init(int aX,int aY){
		x=aX;
		y=aY;
		lastX=x;
		lastY=y;
		ySpeed = 0;
		xSpeed = 0;
		onElevator = false;
		onGround = false;
		onIce = false;
	}


	public void calculateScore(){
		int multi=1;
		finalScore=0;
		
		viewScore.delete(0, viewScore.length());
		// Only slots 6 down to 1 are read, so a carry that reaches slot 0 stays there but is left
		// out of both finalScore and viewScore.
		for (int gg=OP_SCORESIZE;gg>0;gg-=1){
			finalScore+=score[gg]*multi;
			viewScore.insert(0, score[gg]);
			multi*=10;
		}
	}

	public void addScore(int points){
		int addpoints=points;
		
		
		
		// Digits of points past the sixth are dropped, and the loop stops once the remaining
		// points reach zero.
		for (int gg=OP_SCORESIZE;gg>0;gg-=1){
			score[gg]+=addpoints%10;
			
			addpoints/=10;
			if (addpoints==0){gg=0;}
		}
		
		// Carries run from the lowest digit upward: 48 plus 75 leaves slots 5 and 6 at 11 and 13,
		// which become 1, 2, 3 in slots 4 to 6; overflow in slot 0 is reset to 0.
		for (int gg=OP_SCORESIZE+1;--gg>=0;){
			while(score[gg]>9){
				score[gg]-=10;
				if (gg>0){
					score[gg-1]+=1;
				}else{
					score[gg]=0;
				}
			}
		}
	}

	public void decScore(int points){
		int addpoints=points;
		
		for (int gg=OP_SCORESIZE;gg>0;gg-=1){
			score[gg]-=addpoints%10;
			addpoints/=10;
			if (addpoints==0){gg=0;}
		}

		boolean wegotpoints=false;

		// A negative digit borrows only when some higher slot is above zero; otherwise it is
		// clamped to 0, so the score never goes below zero.
		for (int gg=OP_SCORESIZE+1;--gg>=0;){
			while(score[gg]<0){
				wegotpoints=false;
				for (int ll=gg;--ll>=0;){
					if (score[ll]>0){
						wegotpoints=true;
					}
				}
				if (wegotpoints){
					score[gg]+=10;
					if (gg>0){
						score[gg-1]-=1;
					}else{
						score[gg]=0;
					}
				}else{
					score[gg]=0;
				}
				
			}
		}
	}

}
