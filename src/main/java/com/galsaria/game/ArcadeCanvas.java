package com.galsaria.game;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.Random;

public class ArcadeCanvas extends SurfaceView implements SurfaceHolder.Callback {
	public MainThread	gameThread;
	public TouchThread touchThread;

	public Resources res = this.getResources();
	public boolean backPressed,backLocked;

	private Activity	myActivity;

	public static Canvas	theCanvas=null;

	public static 		Paint 	myPaint;

	// Gadget variables
	public static 		boolean	touched,touchReleased,touchScrolled,touchFlinged;
	public static 		float		touchX,touchY,touchDistanceX,touchDistanceY;
	public static 		int			worldTicks;

	public int 	GameState;
	public long loopWait;

	public boolean paused;
	
	// core states
	public final static int IDLE = -1;
	public final static int INSPLASH=0;
	public final static int INMENU=1;
	public final static int INGAME=2;
	public final static int INLOADER=3;
	public final static int INSTRUCTIONS=4;

	//splash variable
	private static int splashAlpha;
	
	// the bits of the game
	private static int level;
	
	private SurfaceHolder	mSurfaceHolder;
	private long	 			loopStart,loopEnd;
	
	private static int world;
	
	public static Random randomGenerator;
	public static final byte 	FETCHRUMBLEX = 97;
	
	public final static void setLevel(int newLevel){
		level=newLevel;
	}
	public final static int getLevel(){
		return level;
	}
	public final static void setWorld(int newWorld){
		world=newWorld;
	}
	public final static int getWorld(){
		return world;
	}
	public final static int getSplashAlpha(){
		return splashAlpha;
	}	
	public final static void setWorldTicks(int newtick){
		worldTicks=newtick;
	}
	public final static int getWorldTicks(){
		return worldTicks;
	}

	public final static void resetTouch(){
		touchX=-1;
		touchY=-1;
		touched=false;
		touchReleased=true;
		touchScrolled=false;
		touchFlinged=false;
		touchDistanceX=0;
		touchDistanceY=0;
	}
	public final static int getRandom(int min,int range){
	    // Shifting left then unsigned right clears the sign bit, so the modulo is never negative;
	    // the result lies in min to min+range-1 and range must be positive.
	    return ((ArcadeCanvas.randomGenerator.nextInt()<<1)>>>1) % range+min;
	}

	
	public GestureDetector gestureDetector;
	
	public ArcadeCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Register interest in receiving information about surface activeness
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		
		backLocked=false;
		backPressed=false;

		myPaint = new Paint();
	    myPaint.setAlpha(255);
	    myPaint.setAntiAlias(false);

		// start the splash fade-in, advanced in the main loop
		splashAlpha=1;
		
		GameState=INSPLASH;

		loopWait=System.currentTimeMillis();
		randomGenerator = new Random(loopWait);
		
		setOnTouchListener(new OnTouchListener()
        {
			@Override
            public boolean onTouch(View v, MotionEvent event)
            {
            	return touchThread.onTouchEvent(event);
            }
        }
        );

		setOnKeyListener(new OnKeyListener()
        {
			@Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
            	return touchThread.onKeyEvent(keyCode, event);
            }
        }
        );

		gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
			@Override
			public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				touchScrolled=true;
				ArcadeCanvas.touchDistanceX=-distanceX;
				ArcadeCanvas.touchDistanceY=-distanceY;
				return true;
			}
			
			@Override
			public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				touchFlinged=true;
				ArcadeCanvas.touchDistanceX=velocityX;
				ArcadeCanvas.touchDistanceY=velocityY;
				return true;
			}
		});
		resetTouch();

	

	    // make sure we get key events
	    setFocusable(true);
	    setFocusableInTouchMode(true);
	}
	

	public MainThread getThread() {
		return gameThread;
	}

	
	// must overwrite this in view
	public void init(){
		// implemented in specific game...
	}
	
	public final static void clipRect(int x, int y, int w, int h){
		// REPLACE discards any earlier clip, so each call sets an absolute rectangle of width w
		// and height h at x,y.
		theCanvas.clipRect( x, y, x+w, y+h,Region.Op.REPLACE);
	}

	public Bundle saveState(Bundle savedState) {
		return savedState;
	}

	public void restoreState(Bundle savedState) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
		
	}
	
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Create the main thread
		gameThread=new MainThread(holder);
		touchThread=new TouchThread();
		loopWait=System.currentTimeMillis();

	    // Fire up the ticker, and set ur surface spinning!
	    gameThread.isRunning = true;
	    touchThread.isRunning=true;
	    
    	// Threads are created fresh on each surface creation, so these checks only skip a start
    	// when the same thread is already running.
    	if (!gameThread.isAlive()) {
    		gameThread.start();
    	}
    	if (!touchThread.isAlive()){
    		touchThread.start();
    	}
    	
	}

	@Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // we have to tell thread to shut down & wait for it to finish, or else
    	// it might touch the Surface after we return and explode
    	
    	boolean retry = true;
        
        // Clearing the flags ends both run loops; the joins below then block until the threads
        // have exited, so neither can draw to the surface after this method returns.
        touchThread.isRunning = false;
        gameThread.isRunning = false;
        
    	while (retry) {
        	try {
        		touchThread.join();
        		retry = false;
            } catch (InterruptedException e) {
            	// wait until finished....
            }
        }
        
    	retry = true;
    	while (retry) {
        	try {
        		gameThread.join();
        		retry = false;
            } catch (InterruptedException e) {
            	// wait until finished....
            }
        }
    	// Dropped so surfaceCreated builds new threads; a Java thread cannot be started twice.
    	touchThread=null;
    	gameThread=null;
    }

    
    
    public void setParentActivity(Activity parentActivity)
    {
            myActivity = parentActivity;
    }
    
    public Activity getParentActivity(){
    	return myActivity;
    }
    
	public void LogicLoop() {
		// overridden for non-in-game states
	}

	public void SplashLoop() {
		// overridden to draw the splash screen
	}

	public void GameLoop() {
		// overridden with the actual game loop
	}


    public void quit(){
    	myActivity.setResult(Activity.RESULT_OK);
    	myActivity.finish();
    }


    
    // specific stuff for fetching files from resource
	public AssetManager getAssets() {
		return myActivity.getAssets();
	}
	
    
class TouchThread extends Thread {
	public volatile boolean isRunning=false;

	public TouchThread() {

	}
	
	public void run() {
		while (isRunning) {
			try {
					sleep(64);
			} catch (InterruptedException e) {
				// empty body
			}
		}
	}
	

	boolean  onKeyEvent(int keyCode, KeyEvent msg){
		boolean	handled;
		
		handled=false;
		// While backLocked is set a held back key does not raise backPressed again; releasing back
		// clears both flags.
		if ((msg.getAction() == KeyEvent.ACTION_DOWN)&&(keyCode == KeyEvent.KEYCODE_BACK)){
			if (!backLocked){
				backPressed=true;
			}
			handled= true;

		}else if (msg.getAction() == KeyEvent.ACTION_UP){
			if (keyCode==KeyEvent.KEYCODE_MENU){
				// Returns without marking handled on the way out, so menu release always pauses
				// regardless of other keys.
				paused=true;
				return true;
			}
			
			if (keyCode==KeyEvent.KEYCODE_BACK){
				backPressed=false;
				backLocked=false;
			}
		}
	
		return handled;
	}
	

	boolean onTouchEvent(MotionEvent event) {
		
		if (  (event.getAction()==MotionEvent.ACTION_DOWN)||(event.getAction()==MotionEvent.ACTION_MOVE)){
			touchX=event.getX();
			touchY=event.getY();
			touched=true;
		}
		
		if (event.getAction()==MotionEvent.ACTION_UP){
			touched=false;
			touchReleased=true;
			touchX=-1;
			touchY=-1;
		}

		
		// Every event is also passed to the gesture detector, which sets the scroll and fling
		// fields independently of the raw touch fields above.
		gestureDetector.onTouchEvent(event);

		try {
			// Sleeping here holds back the caller of onTouch for 40 ms per event.
			sleep(40);
		} catch (InterruptedException e) {
			// empty body
		}
		return true;
	}

	}
	


class MainThread extends Thread {

	public volatile boolean	isRunning=false;
	

	public MainThread(SurfaceHolder surfaceHolder) {
		mSurfaceHolder=surfaceHolder;
	}
	
	public void run() {
		
		while (isRunning) {

			loopStart = System.currentTimeMillis();

			// worldtick count for animation purposes
			++worldTicks;
			// The tick counter cycles through 0 to 100, so animations keyed on it repeat every 101
			// frames.
			if (worldTicks>100){
				worldTicks=0;
			}
			
			// Cleared first so the finally block only posts a canvas that was actually locked this
			// frame.
			theCanvas = null;
			
	   		try {
	            // render state to the screen
	            // draws the canvas on the panel
	            theCanvas = mSurfaceHolder.lockCanvas(null);
	            
	            synchronized (mSurfaceHolder) {

		            switch (GameState){
		            	case INSPLASH:
		            		SplashLoop();
		            		// Alpha starts at 1 and rises 16 per frame, passing 255 after 16
		            		// frames (1+16*16=257), at which point init() is called; init() must
		            		// change GameState or it runs every frame after.
		            		splashAlpha=splashAlpha+16;
		            		if (splashAlpha>255){
		            			init();
		            		}
		            		break;
		            	case INGAME:
		            		GameLoop();
		            		break;

		            	default:
		            		// custom classes that extend this one, might overwrite this one
		            		LogicLoop();
		            		break;
		            }

           		}
	        } finally {
	            if (theCanvas != null) {
	                // Don't leave the Surface in an inconsistent state
	                mSurfaceHolder.unlockCanvasAndPost(theCanvas);
	            }
	        }

   		
   		// sleep for the rest of a 28 ms frame, at least 2 ms
   		loopEnd=System.currentTimeMillis();
   		int fpsSleep;
   		
   		// A frame aims at 28 ms; a 10 ms frame sleeps 18 ms, and a frame over budget still sleeps
   		// 2 ms so other threads get time.
   		if ((loopEnd-loopStart)<28){
   			fpsSleep=28-(int)(loopEnd-loopStart);
   		}else{
   			fpsSleep=2;
   		}

			try {
				sleep(fpsSleep);
			} catch (InterruptedException e) {
				// empty body
			}
		}
	}

}
}
