/*
 * Drives an Android game screen as a frame-by-frame state machine: LogicLoop switches on GameState
 * to draw and handle input for loading, profile slots, menu, level select, story animations, level
 * results, pause, info and achievement screens, while GameLoop runs a level in play. The screen
 * setup methods (InitMenu, initLevelSelect, initWelldone and the like) build that screen's
 * buttons, bitmaps and bounce values and then set GameState, so the matching case finds them
 * ready. A level starts in the INITMAP case, where loadMap turns map tiles into monsters, scenery
 * and a spawn point; renderScene then updates and draws the shared static lists each frame.
 * Progress lives in activePlayer and is saved under PROFILEID.
 */
package com.pelmerel.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;

import com.galsaria.audio.Tune;
import com.galsaria.game.ArcadeCanvas;
import com.galsaria.game.World;
import com.galsaria.gui.FlingList;
import com.galsaria.gui.GameDialog;
import com.galsaria.gui.GameToast;
import com.galsaria.gui.TouchButton;
import com.galsaria.utils.Loader;
import com.alderen.Achievement;
import com.alderen.Connect;
import com.alderen.HighScore;

import java.util.LinkedList;

/**
 * Nearly all game data is static, so the static helpers destroyMap, drawStringF, setScore and
 * addScore can reach it; every instance of this class shares the same lists, counters, buttons and
 * bitmaps.
 */
public class myCanvas extends ArcadeCanvas implements SurfaceHolder.Callback {

	/**
	 * Touch flag handed to monsters and mechanics each frame: GameLoop copies touched into it only
	 * while startSpawning is true, and clears it when the tap lands on a camera arrow so scrolling
	 * does not also act on the level.
	 */
	public static boolean MonsterTouch;

	public static World myWorld;
	public static Loader myLoader;
	static Bitmap[] sprites;
	static Bitmap imgDialog;
	static Bitmap imgDialogTitle;
	static Bitmap splash;
	static Bitmap imgStatus;
	/**
	 * Vertical offset of the sliding logo in the menu or the level preview in level select;
	 * InitMenu starts it at -200, initLevelSelect at -128, and both screens ease it toward a
	 * resting value of 3.
	 */
	static int logoY;
	
	public static Shader backgroundShader;
	Shader animationBackground;
	
	/**
	 * Live objects of the current level. Every loop over them walks from the end down to index 0,
	 * so remove(i) inside the loop leaves the indices still to visit unchanged; destroyMap empties
	 * all five.
	 */
	static LinkedList<Monster> monsterList;
	static LinkedList<scenery> sceneryList;
	static LinkedList<Bullet> bulletList;
	static LinkedList<FX> fxList;
	static LinkedList<Mechanic> mechanicList;
	/**
	 * Score as decimal digits, most significant first. setScore and addScore write indices 1 to 4
	 * and finalScore is summed from those four, so a carry that reaches index 0 does not show in
	 * finalScore.
	 */
	static int[] score;
	/**
	 * Current level score as a number, kept in step with the digits by setScore and addScore;
	 * startScore copies it when a map starts and is what a lost level records.
	 */
	static int finalScore;
	static int startScore;
	/**
	 * Mechanics a level starts with: 4 for world 1 level 0, otherwise the stored end count of the
	 * level before it, which for level 0 of worlds 2 and 3 is index 14 of the previous world.
	 */
	static int startMechanics;
	/**
	 * Spawn queue filled by loadMap: spawnMechanicCount mechanics still to release at
	 * spawnMechanicX/Y, one each time spawnMechanicDelay runs out in GameLoop.
	 */
	static int spawnMechanicCount;
	static int spawnMechanicX;
	static int spawnMechanicY;
	static int spawnMechanicDelay;
	/**
	 * savedMechanics and diedMechanics count exits and losses in the current level; both feed the
	 * HUD digits and the win and loss checks in GameLoop.
	 */
	static int savedMechanics;
	static int diedMechanics;
	/**
	 * chestOpened is reset by loadMap and turned into 10 points per chest on a win; chestInGame
	 * counts the chest tiles found in the map.
	 */
	static int chestOpened;
	static int chestInGame;
	/**
	 * Mechanics still on the field, recounted from zero in every mechanicUpdate call; a win needs
	 * it to be 0.
	 */
	static int liveMechanics;
	/**
	 * Mechanics the player still owns: set from startMechanics, lowered on each death, raised for
	 * each rescued CAGED monster. The value -1 marks a completed level opened again from level
	 * select, which shows its stored result without play.
	 */
	static int maxMechanicCount;
	/**
	 * Set while the start marker (an EXIT) is in aiState 102 and cleared while it is in aiState
	 * 100; GameLoop passes touches on to the level only while it is true.
	 */
	static boolean startSpawning;
	static boolean exitNeedKey;
	Typeface myFont;
	public static StringBuffer myText;

	// time to bounce
	static int bounceY, bounceYStartSpeed, bounceYSpeed;
	
	// zoomer
	static int zoomBounceY, zoomBounceYSpeed, zoomBounceYStartSpeed;
	static float zoomFactor;
	/**
	 * Bitmap bounced over the start marker until spawning begins; monsterUpdate moves it with
	 * zoomBounceY and zoomBounceYSpeed, which INITMAP resets to 0 and -8.
	 */
	static Bitmap zoomTitle; 
			
	// game states
	public static final byte INITMAP=52;
	/**
	 * GameState values for the screens this class sets up; LogicLoop switches on them together
	 * with INMENU and INLOADER, and fxUpdate compares GameState against INGAME, WELLDONE and
	 * INPAUSE.
	 */
	public static final byte USESOUND=51;
	public static final byte WELLDONE=53;
	public static final byte LEVELSELECT=54;
	public static final byte INSTATS=55;
	public static final byte INSPLASH2=50;
	public static final byte INPUTSCORE=58;
	public static final byte INSCORES=59;
	public static final byte INPAUSE=60;
	public static final byte ININFO=61;
	public static final byte INPROFILE=62;
	public static final byte INEDITPROFILE=63;
	public static final byte INANIMATION=64;

	// stats
	static int statsCompletePercentage=0;
	/**
	 * Totals recomputed by calculateCompletion from the 3×15 level stats: completion percentage,
	 * summed level scores and collected coins.
	 */
	static int statsTotalScore=0;
	static int totalCoins=0;

	// draws
	static Bitmap imgTitle;
	/**
	 * imgUI is used as a strip of 16-pixel digit cells: callers clip a 16×16 box and shift the
	 * bitmap left by n<<4 to show digit n, so 3 shifts it by 48 pixels.
	 */
	static Bitmap imgUI;
	static Bitmap btnNoSound;
	static Bitmap imgPanel;
	static Bitmap imgLevelPreview;
	static Bitmap imgLogo;
	
	// dialog boxes to draw
	static GameToast myToast;
	/**
	 * myToast is painted at the end of both loops so it sits above every screen; myDialog is the
	 * restart confirmation in the pause screen and is reset each time initPauseMenu runs.
	 */
	static GameDialog myDialog;

	// info dialogs
	static InfoDialog myInfoDialog;
	
	// buttons
	static TouchButton[] myButtons;
	/**
	 * myButtons is a pool that each screen's setup method refills, so the same index means
	 * different buttons per screen (slot 2 is sound in the menu and OK on result screens).
	 * myKeyButtons holds level keys at indices 1 to 15 and world arrows at 21 and 22.
	 */
	static TouchButton[] myKeyButtons;
	
	SharedPreferences prefs;
	/**
	 * Base of each slot's preference name; PROFILEID appends the slot index, so slot 1 becomes
	 * mtouch_profile1, the same name initProfile reads that slot's name from.
	 */
	private static final String PROFILEGAMENAME = "mtouch_profile";
    private String PROFILEID;
    /**
     * Achievement ids, 1-based: checkAchievements reaches the arrays at id-1, and the upload lists
     * write index+1 back out as the id.
     */
    public static final int rxa_MECHANICSPLAYER=1;
    public static final int rxa_YELLOWFEVER=2;
    public static final int rxa_PINKFEVER=3;
    public static final int rxa_BLUEFEVER=4;
    public static final int rxa_REDFEVER=5;
    public static final int rxa_GREENFEVER=6;
    public static final int rxa_ROOKIETELEPORTER=7;
    public static final int rxa_DOCTORWHO=8;
    public static final int rxa_BOUNCER=9;
    public static final int rxa_HEAVYWEIGHT=10;
    public static final int rxa_EYESONTHEBALL=11;
    public static final int rxa_BLOBBASHER=12;
    public static final int rxa_MUMMYTAPPER=13;
    public static final int rxa_KEYMASTER=14;
    public static final int rxa_MASTERSCAVENGER=15;
    public static final int rxa_MECHANICSCOLLECTOR=16;
    public static final int rxa_MECHANICSHERO=17;
    public static final int rxa_PIRATESCAVENGER=18;
    public static final int rxa_SCAVENGER=19;
    public static final int rxa_ROOKIEMECHANIC=20;
    public static final int rxa_AMATEURMECHANIC=21;
    public static final int rxa_MASTERMECHANIC=22;
    
    /**
     * Equals the number of ids above and of entries in achievements; every new profile gets this
     * many achievement flags through initAchievements.
     */
    public static final int achievementCount=22;
    
    /**
     * Built once in the constructor and reused; profileEdit fills its fields before each show, and
     * its OK handler writes them back into activePlayer.
     */
    public AlertDialog dialogProfile;
    View profileView;
    /**
     * Created on the thread that constructs the view; the loops post profileEdit to it instead of
     * touching the AlertDialog themselves, so the dialog is filled and shown on that thread.
     */
    public final Handler dialogHandler = new Handler();
    Runnable profileEdit = new Runnable() {
        @Override
        public void run() {
            if(activePlayer!=null) {
            	((EditText)profileView.findViewById(R.id.edProfileName)).setText(activePlayer.name);
            	((EditText)profileView.findViewById(R.id.edProfileMail)).setText(activePlayer.aldeRenMail);
            } else {
            	((EditText)profileView.findViewById(R.id.edProfileName)).setText("");
            	((EditText)profileView.findViewById(R.id.edProfileMail)).setText("");
            }
            dialogProfile.setTitle(R.string.profiletitle_edit);
            dialogProfile.show();
        }
    };
    
    /**
     * List widget shared by the stats, info and edit-profile screens; each of their setup methods
     * replaces it with a new one.
     */
    public static FlingList myFlingList;
    /**
     * Story animation currently playing; initAnimation recycles the previous one first. myActor is
     * a scratch reference reused by every actor loop in the INANIMATION case and in initAnimation.
     */
    Animation myAnimation;
    Bitmap myAnimationSheet;
    Animation.Actor myActor;
    
    /**
     * Profile of the chosen slot: name, mail, sound setting, achievement flags, hint flags and the
     * level stats table indexed as myLevelStats[world-1][level].
     */
    PlayerProfile activePlayer;

    /**
     * Achievement titles in id order: index id-1 holds the text for id, so rxa_KEYMASTER (14) is
     * index 13, "Red or blue key used". The same index is used into activePlayer.yourAchievements.
     */
    public static StringBuffer[] achievements = {
    	new StringBuffer("First Mechanic saved"),
    	new StringBuffer("Yellow stone skills learned"),
    	new StringBuffer("Pink stone skills learned"),
    	new StringBuffer("Blue stone skills learned"),
    	new StringBuffer("Red stone skills learned"),
    	new StringBuffer("Green stone skilles learned"),
    	new StringBuffer("Teleportation learned"),
    	new StringBuffer("Double teleportation skills"),
    	new StringBuffer("Spring skills learned"),
    	new StringBuffer("Used pressure plate"),
    	new StringBuffer("Exit key used"),
    	new StringBuffer("Blob monster killed"),
    	new StringBuffer("Mummy killed"),
    	new StringBuffer("Red or blue key used"),
    	new StringBuffer("100 coins collected"),
    	new StringBuffer("Army of 8 Mechanics"),
    	new StringBuffer("Caged Mechanics saved"),
    	new StringBuffer("175 coins collected"),
    	new StringBuffer("25 coins collected"),
    	new StringBuffer("World one completed"),
    	new StringBuffer("World two completed"),
    	new StringBuffer("World three completed")
    };

    // sound effects
    public final static int FX_MECHANIC_YEAH = 0;
	/**
	 * Indices into mySoundEffects, 0 to 7, matching the eight entries initSounds creates;
	 * playSound takes one of them.
	 */
	public final static int FX_MECHANIC_ENTER = 1;
	public final static int FX_MECHANIC_SPRING = 2;
	public final static int FX_MECHANIC_DROPROCK = 3;
	public final static int FX_MECHANIC_CHEST = 4;
	public final static int FX_MECHANICS_BLUB = 5;
	public final static int FX_MECHANICS_FALL = 6;
	public final static int FX_MECHANICS_WELLDONE = 7;
    
    
    /**
     * Runs before init: decodes the splash for SplashLoop, builds the profile dialog once, sets
     * the splash slide start values and gives activePlayer a blank profile so the menu code has
     * one before any slot is picked.
     */
    public myCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);

        // splash
        splash=BitmapFactory.decodeResource(res, R.drawable.spl);
        
        // create the profile dialog
    	profileView = LayoutInflater.from(getContext()).inflate(R.layout.profile_new, null);
        dialogProfile = new AlertDialog.Builder(getContext())
        	.setIcon(R.drawable.icon)
        	.setView(profileView)
            .setTitle(R.string.profiletitle)
            .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                // OK copies name and mail into activePlayer. When currentProfileSlot is not -1 the
                // name also goes into ProfileNames, so the selection screen shows it on its next
                // frame.
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                	// update player name & email
                	activePlayer.setName(((EditText)profileView.findViewById(R.id.edProfileName)).getText().toString());
                	activePlayer.setMail(((EditText)profileView.findViewById(R.id.edProfileMail)).getText().toString());
                    dialog.dismiss();
                    
                    // set in profile slot (if -1 then a profile from menu is edited)
                    if(currentProfileSlot!=-1) ProfileNames[currentProfileSlot]=activePlayer.name;
                    
                    // parse for empty
                    if(activePlayer.name!=null && activePlayer.name.length()>0) {
		                // Reached only for a non-empty name, which is saved under PROFILEID; on a
		                // new slot the user then taps it again, finds the name in ProfileNames and
		                // loads it.
		                if(GameState==INPROFILE) {
		                	// save
		                	activePlayer.saveSettings(getContext(), PROFILEID);
		                } else {
		                	// save
		                	activePlayer.saveSettings(getContext(), PROFILEID);
		                }
                    }
                }
            })
            .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                // Cancel leaves activePlayer as it is; for a new slot that is the blank profile
                // made in the INPROFILE case, and the slot stays empty.
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            })
            .create();
        
        // adjust bounce
        bounceYSpeed=800;
      	// Here bounceYSpeed and bounceY are the starting x positions of the two splash bands, 800
      	// and -400, which SplashLoop eases toward the middle.
      	bounceY=-400;

      	// create player and initialize
      	activePlayer=new PlayerProfile();
      	activePlayer.initAchievements(myCanvas.achievementCount);
    }
    
    /**
     * Creates the world, lists, sounds and dialogs, then enters the loading state. Sprites are
     * loaded step by step there.
     */
    @Override
    public void init() {
        // Runs after theCanvas has its size: the world, the background gradient and every later
        // button position are computed from its width and height.
        myFont=Typeface.createFromAsset(this.getAssets(), "fonts/airstrip.ttf");
        
        // Sprite sheet slots. The loading screen fills 0 to 6, 8 and 10 to 13 over seven steps,
        // loadMap sets 9 for the world's scenery, and monsters, scenery and FX entries pick a slot
        // by their sprite-set number.
        sprites=new Bitmap[32];
        myLoader=new Loader(7, 64);
        myButtons=new TouchButton[6];
        myKeyButtons=new TouchButton[23];
        myWorld=new World(32, 32, theCanvas.getWidth(), theCanvas.getHeight());
        myWorld.LASTSOLID=16;
        myWorld.TOPSOLID=17;
        myWorld.MAPSHIFT=5;
        myWorld.FIRSTANIMATED=25;
        myWorld.LASTANIMATED=28;
        myWorld.LASTRENDERTILE=32;
        score=new int[5];
        
        imgTitle=BitmapFactory.decodeResource(res, R.drawable.title2);
	    imgLogo=BitmapFactory.decodeResource(res, R.drawable.logo);
	    imgUI=BitmapFactory.decodeResource(res, R.drawable.nrs);
	    btnNoSound=BitmapFactory.decodeResource(res, R.drawable.btn_sound);
	    imgPanel=BitmapFactory.decodeResource(res, R.drawable.panel);
	    imgLevelPreview=BitmapFactory.decodeResource(res, R.drawable.lvlselect);
        
	    // Vertical gradient over the full canvas height with MIRROR tiling; drawBackground paints
	    // with it, and loadMap replaces it for world 1, whose parallax fills the screen with it.
	    backgroundShader=new LinearGradient(0, 0, 0, theCanvas.getHeight(), Color.argb(255, 249, 180, 32), Color.argb(255, 206, 98, 2), Shader.TileMode.MIRROR);
	    
	    // create world lists
        monsterList=new LinkedList<Monster>();
        sceneryList=new LinkedList<scenery>();
        bulletList=new LinkedList<Bullet>();
        fxList=new LinkedList<FX>();
        mechanicList=new LinkedList<Mechanic>();
        
		// Set up before any screen exists, since the menu, stats and edit-profile screens read
		// Connect state and call HighScore and Achievement.
		initAldeRen();
		
		// sounds
		initSounds();
		
        // init dialogs
		myToast=new GameToast();
        myToast.setBitmap(res, R.drawable.panel);
        
        myDialog=new GameDialog();
        myDialog.setBitmap(res, R.drawable.panel);

        // World 0 makes the loading screen end in profile selection, because it tests
        // getWorld()<1; startNewGame later sets world 1.
        setWorldTicks(0);
        setWorld(0);
        setLevel(0);
        myInfoDialog=new InfoDialog();
        // The splash bitmap is only drawn by SplashLoop, so it is released here; SplashLoop must
        // not run after init, since drawing a recycled bitmap throws.
        splash.recycle();
        
        GameState=INLOADER;
    }
    
    public void pause() {
    	// Only raises the flag; the next GameLoop frame sees it and opens the pause menu through
    	// initPauseMenu.
    	paused=true;
    }

    @Override
    public final void LogicLoop() {
        // The typeface is set every frame because initLevelSelect switches the shared paint to
        // SERIF to stamp the key numbers.
        myPaint.setTypeface(myFont);

    	switch(GameState) {
	    	// Story animation: the first act switch moves actors, the second draws captions.
	    	// Actors are addressed from the end of the list because the number of ground tiles
	    	// near the front depends on screen width ((width>>6)+1).
	    	case INANIMATION:
	    	{
				switch(myAnimation.getAct()) {
					case 0:
						// In act 0 the actor six from the end is the 16×16 one added with speeds
						// 0.6 and 0.3; it drifts down, falls faster (1.2) once scene 1 begins, and
						// leaves an ASTEROIDSMOKE FX every 8 ticks until it lands.
						myActor=myAnimation.getActor(myAnimation.Actors.size()-6);
						myActor.update();
				
						if(myAnimation.getScene()==1) {
							myActor.ySpeed=1.2f;
						}
						// Landing: within 56 pixels of the bottom it stops falling, and its x
						// speed drops by 0.2 per frame while still positive.
						if(myActor.y>theCanvas.getHeight()-56) {
							myActor.ySpeed=0;
							if(myActor.xSpeed>0) {
								myActor.xSpeed-=.2f;
							}
						} else if(getWorldTicks()%8==0) {
							fxList.add(new FX((int)myActor.x-12, (int)myActor.y-2, FX.ASTEROIDSMOKE, 0));
						}
						
						// Scene 0 walks the four mechanic actors (size-5 to size-2). Each is
						// hidden once past the centre plus 48; when the one at size-5, added first
						// at x -96 and so furthest behind, passes, scene 1 begins.
						if(myAnimation.getScene()==0) {
							for(int i=myAnimation.Actors.size()-2; i>=myAnimation.Actors.size()-5; i--) {
								myActor=myAnimation.getActor(i);
								myActor.setSpriteOffset(myActor.getFrameLeft()+16, 0);
								// Sprite frames step 16 pixels per tick through 0 to 80 and wrap,
								// giving six frames; acts 2 to 4 use the same cycle.
								if(myActor.getFrameLeft()>80) {
									myActor.setSpriteOffset(0, 0);
								}
								myActor.update();
								
								if(myActor.x>(theCanvas.getWidth()>>1)+48) {
									myActor.hide();
									if(i==myAnimation.Actors.size()-5) {
										myAnimation.setScene(1);
										myActor=myAnimation.getActor(myAnimation.Actors.size()-1);
									}
								}
							}
						}
						
						// Scene 1 launches the last actor: x speed grows by 0.4 toward 4.4 and y
						// speed falls by 0.4 toward -4, so it climbs to the right; once past the
						// right edge, scene 2 starts the fade-out and hides it.
						if(myAnimation.getScene()==1) {

							myActor=myAnimation.getActor(myAnimation.Actors.size()-1);
							if(myActor.xSpeed<4.4f) {
								myActor.xSpeed+=.4f;
							}
							if(myActor.ySpeed>-4) {
								myActor.ySpeed-=.4f;
							}
							myActor.update();

							if(myActor.x>theCanvas.getWidth()) {
								myAnimation.setScene(2);
								myAnimation.fadeOut();
								myActor.hide();
							}
						}
						
						break;
					// Act 1: the last actor bobs with a vertical speed that turns at about ±2 in
					// steps of 0.2, stops moving right 70 pixels short of the centre and leaves a
					// POOF FX every 8 ticks; the one before it glides in from the right and sets
					// scene 1 when it crosses the centre.
					case 1:
						myActor=myAnimation.getActor(myAnimation.Actors.size()-1);
						if(myActor.ySpeedIncrease>0) {
							if(myActor.ySpeed>2) {
								myActor.ySpeedIncrease=-.2f;
							}
						} else {
							if(myActor.ySpeed<-2) {
								myActor.ySpeedIncrease=.2f;
							}
						}
						myActor.ySpeed+=myActor.ySpeedIncrease;
						if(myActor.x>(theCanvas.getWidth()>>1)-70) {
							myActor.xSpeed=0;
						}
						myActor.update();
						
						if(getWorldTicks()%8==0) {
							fxList.add(new FX((int)myActor.x, (int)myActor.y, FX.POOF, 0));
						}
						
						myActor=myAnimation.getActor(myAnimation.Actors.size()-2);
						myActor.update();
						if(myActor.x<theCanvas.getWidth()>>1) {
							myActor.xSpeed=0;
							if(myAnimation.getScene()==0) {
								myAnimation.setScene(1);
							}
						}
						// Background actors at indices 0 to 5 scroll left and wrap to the right
						// edge once 64 pixels off screen.
						for(int i=6; --i>=0;) {
							myActor=myAnimation.getActor(i);
							myActor.update();
							if(myActor.x<-64) {
								myActor.x=theCanvas.getWidth();
							}
						}
						break;
					// Acts 2 and 3 march the four mechanic actors, which are the last four added;
					// the animation stops when the one at size-4, which starts furthest left, is
					// past the right edge. The check reads its position before this frame's
					// update.
					case 2:
						for(int i=myAnimation.Actors.size()-1; i>=myAnimation.Actors.size()-4; i--) {
							myActor=myAnimation.getActor(i);
							myActor.setSpriteOffset(myActor.getFrameLeft()+16, 0);
							if(myActor.getFrameLeft()>80) {
								myActor.setSpriteOffset(0, 0);
							}
							
							if(myActor.x>theCanvas.getWidth() && i==myAnimation.Actors.size()-4) {
								myAnimation.stop();
							}
							
							myActor.update();
						}
						break;
					case 3:
						for(int i=myAnimation.Actors.size()-1; i>=myAnimation.Actors.size()-4; i--) {
							myActor=myAnimation.getActor(i);
							myActor.setSpriteOffset(myActor.getFrameLeft()+16, 0);
							if(myActor.getFrameLeft()>80) {
								myActor.setSpriteOffset(0, 0);
							}
							
							if(myActor.x>theCanvas.getWidth() && i==myAnimation.Actors.size()-4) {
								myAnimation.stop();
							}
							
							myActor.update();
						}
						break;
					// Act 4: the mechanics sit at size-5 to size-2 because initAnimation adds one
					// more actor after them.
					case 4:
						for(int i=myAnimation.Actors.size()-2; i>=myAnimation.Actors.size()-5; i--) {
							myActor=myAnimation.getActor(i);
							myActor.setSpriteOffset(myActor.getFrameLeft()+16, 0);
							if(myActor.getFrameLeft()>80) {
								myActor.setSpriteOffset(0, 0);
							}
							myActor.update();
							
							// Stop line per mechanic: centre + 48 - 2i + 16·(i-(size-5)).
							// Neighbours stop 14 pixels apart (16 from the last term minus 2 from
							// the -2i term); with 20 actors index 15 stops at centre+18 and index
							// 18 at centre+60.
							if(myActor.x>(theCanvas.getWidth()>>1)+48-(i<<1)+(((i-(myAnimation.Actors.size()-5))<<4))) {
								myActor.xSpeed=0;
								// A stopped mechanic alternates between two sprite rows every four
								// ticks, and scene 1 is set as soon as any of them stops.
								if(getWorldTicks()%8<4) {
									myActor.setSpriteOffset(96, 0);
								} else {
									myActor.setSpriteOffset(96, 21);
								}
								myAnimation.setScene(1);
							}
						}
						// Once scene 1 is set, a FIREWORKS FX is added every second tick at a
						// random x, 48 pixels above the bottom.
						if(myAnimation.getScene()==1 && getWorldTicks()%2==0) {
							fxList.add(new FX(getRandom(0, theCanvas.getWidth()), theCanvas.getHeight()-48, FX.FIREWORKS, 0));
						}
						break;
				}
			
				// Drawing half: the act's gradient, the FX list in screen coordinates (fxUpdate
				// treats this state as outside the world), the actors, then captions.
				clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
				myPaint.setAlpha(255);
				myPaint.setShader(animationBackground);
				theCanvas.drawPaint(myPaint);
				myPaint.setShader(null);
				myPaint.setTextSize(22);
				
				fxUpdate();

				myAnimation.paint(theCanvas, myPaint);

				switch(myAnimation.getAct()) {
					case 0:
						myPaint.setARGB(255, 255, 255, 255);
						clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
						// Caption fade: alpha is twice the tick count, reaching 254 at tick 127
						// and fixed at 255 from tick 128; later lines use the same ramp started 64
						// or 128 ticks later.
						if(myAnimation.getTicks()<128) {
							myPaint.setAlpha(myAnimation.getTicks()<<1);
						} else {
							myPaint.setAlpha(255);
						}
						drawStringF(getResources().getString(R.string.animation_scene1a), -1, (int)myPaint.getTextSize());
						
						if(myAnimation.getTicks()>64) {
							if(myAnimation.getTicks()<192) {
								myPaint.setAlpha((myAnimation.getTicks()-64)<<1);
							} else {
								myPaint.setAlpha(255);
							}
							// At text size 22 this line sits at y 44.
							drawStringF(getResources().getString(R.string.animation_scene1b), -1, (int)myPaint.getTextSize()<<1);
						}
						if(myAnimation.getTicks()>128) {
							if(myAnimation.getTicks()<256) {
								myPaint.setAlpha((myAnimation.getTicks()-128)<<1);
							} else {
								myPaint.setAlpha(255);
							}
							// Addition binds before the shift, so this y is (22+22)<<1 = 88, not
							// 22+44.
							drawStringF(getResources().getString(R.string.animation_scene1c), -1, (int)myPaint.getTextSize()+(int)myPaint.getTextSize()<<1);
						}
						if(myAnimation.getScene()>0) {
							// The fourth line ramps from tick 304 (128+64+64+48) and reaches 254
							// at tick 431; from tick 432 alpha is 255.
							if(myAnimation.getTicks()<432) {
								myPaint.setAlpha(
										(myAnimation.getTicks()-
												(128+64+64+48)
												)
												<<1);
							} else {
								myPaint.setAlpha(255);
							}
							// (22+22)<<2 puts this line at y 176.
							drawStringF(getResources().getString(R.string.animation_scene1d), -1, ((int)myPaint.getTextSize()+(int)myPaint.getTextSize())<<2);
							// Act 0 ends by chaining into act 1 once the fade-out started in scene
							// 2 is done.
							if(myAnimation.fadeDone() && myAnimation.getScene()==2) {
								initAnimation(1);
							}
						}
						myPaint.setAlpha(255);
						break;
					case 1:
						myPaint.setARGB(255, 255, 255, 255);
						clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
						if(myAnimation.getTicks()<128) {
							myPaint.setAlpha(myAnimation.getTicks()<<1);
						} else {
							myPaint.setAlpha(255);
						}
						drawStringF(getResources().getString(R.string.animation_scene2a), -1, (int)myPaint.getTextSize());
						if(myAnimation.getTicks()>128) {
							if(myAnimation.getTicks()<256) {
								myPaint.setAlpha((myAnimation.getTicks()-128)<<1);
							} else {
								myPaint.setAlpha(255);
							}
							drawStringF(getResources().getString(R.string.animation_scene2b), -1, (int)myPaint.getTextSize()+(int)myPaint.getTextSize()<<1);
						}
						if(myAnimation.getScene()>0) {
							// Act 1's last line (y 22+(22<<2) = 110) ramps from tick 191 to 318;
							// at tick 319 the fade-out starts once by moving scene 1 to 2, and
							// when it completes the animation stops.
							if(myAnimation.getTicks()<319) {
								myPaint.setAlpha(
										(myAnimation.getTicks()-
												191)
												<<1);
							} else {
								if(myAnimation.getScene()==1) {
									myAnimation.fadeOut();
									myAnimation.setScene(2);
								}
								myPaint.setAlpha(255);
							}
							drawStringF(getResources().getString(R.string.animation_scene2c), -1, (int)myPaint.getTextSize()+((int)myPaint.getTextSize()<<2));
							if(myAnimation.fadeDone() && myAnimation.getScene()==2) {
								myAnimation.stop();
							}
						}
						myPaint.setAlpha(255);
						break;
					case 2:
						myPaint.setARGB(255, 255, 255, 255);
						clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
						if(myAnimation.getTicks()<128) {
							myPaint.setAlpha(myAnimation.getTicks()<<1);
						} else {
							myPaint.setAlpha(255);
						}
						drawStringF(getResources().getString(R.string.animation_scene3a), -1, (int)myPaint.getTextSize()+72);
						if(myAnimation.getTicks()>64) {
							if(myAnimation.getTicks()<192) {
								myPaint.setAlpha((myAnimation.getTicks()-64)<<1);
							} else {
								myPaint.setAlpha(255);
							}
							drawStringF(getResources().getString(R.string.animation_scene3b), -1, ((int)myPaint.getTextSize()<<1)+72);
						}
						if(myAnimation.getTicks()>128) {
							if(myAnimation.getTicks()<256) {
								myPaint.setAlpha((myAnimation.getTicks()-128)<<1);
							} else {
								myPaint.setAlpha(255);
							}
							drawStringF(getResources().getString(R.string.animation_scene3c), -1, (int)myPaint.getTextSize()+72+((int)myPaint.getTextSize()<<1));
						}
						myPaint.setAlpha(255);
						break;
					case 3:
						myPaint.setARGB(255, 255, 255, 255);
						clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
						if(myAnimation.getTicks()<128) {
							myPaint.setAlpha(myAnimation.getTicks()<<1);
						} else {
							myPaint.setAlpha(255);
						}
						drawStringF(getResources().getString(R.string.animation_scene4a), -1, (int)myPaint.getTextSize()+72);
						if(myAnimation.getTicks()>64) {
							if(myAnimation.getTicks()<192) {
								myPaint.setAlpha((myAnimation.getTicks()-64)<<1);
							} else {
								myPaint.setAlpha(255);
							}
							drawStringF(getResources().getString(R.string.animation_scene4b), -1, ((int)myPaint.getTextSize()<<1)+72);
						}
						if(myAnimation.getTicks()>128) {
							if(myAnimation.getTicks()<256) {
								myPaint.setAlpha((myAnimation.getTicks()-128)<<1);
							} else {
								myPaint.setAlpha(255);
							}
							drawStringF(getResources().getString(R.string.animation_scene4c), -1, (int)myPaint.getTextSize()+72+((int)myPaint.getTextSize()<<1));
						}
						myPaint.setAlpha(255);
						break;
					case 4:
						myPaint.setARGB(255, 255, 255, 255);
						clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
						if(myAnimation.getTicks()<128) {
							myPaint.setAlpha(myAnimation.getTicks()<<1);
						} else {
							myPaint.setAlpha(255);
						}
						drawStringF(getResources().getString(R.string.animation_scene5a), -1, (int)myPaint.getTextSize()+72);
						if(myAnimation.getTicks()>64) {
							if(myAnimation.getTicks()<192) {
								myPaint.setAlpha((myAnimation.getTicks()-64)<<1);
							} else {
								myPaint.setAlpha(255);
							}
							drawStringF(getResources().getString(R.string.animation_scene5b), -1, ((int)myPaint.getTextSize()<<1)+72);
						}
						if(myAnimation.getTicks()>128) {
							if(myAnimation.getTicks()<256) {
								myPaint.setAlpha((myAnimation.getTicks()-128)<<1);
							} else {
								myPaint.setAlpha(255);
							}
							drawStringF(getResources().getString(R.string.animation_scene5c), -1, (int)myPaint.getTextSize()+72+((int)myPaint.getTextSize()<<1));
						}
						
						// Act 4 has a fourth line that starts fading in at tick 200, drawn at
						// (22<<2)+90 = 178.
						if(myAnimation.getTicks()>200) {
							if(myAnimation.getTicks()<328) {
								myPaint.setAlpha((myAnimation.getTicks()-200)<<1);
							} else {
								myPaint.setAlpha(255);
							}
							drawStringF(getResources().getString(R.string.animation_scene5d), -1, ((int)myPaint.getTextSize()<<2)+90);
						}
						myPaint.setAlpha(255);
						break;
				}
				
	    		// Skip button (slot 0, created by initAnimation) over a backing cut from
	    		// sprites[1].
	    		clipRect(myButtons[0].getX()-5, myButtons[0].getY()-5, 52, 52);
	    		theCanvas.drawBitmap(sprites[1], myButtons[0].getX()-73, (theCanvas.getHeight()>>1)-5, myPaint);
	            myButtons[0].paint(theCanvas, touchX, touchY, myPaint);
	    		if(myButtons[0].isTouched() && touchReleased) {
	    			touchReleased=false;
	    			myAnimation.stop();
	    			// Skipping acts 0 and 1 goes to INITMAP, which loads the level chosen in level
	    			// select; act 4 opens the profile screen; acts 2 and 3 open the next world's
	    			// level select.
	    			if(myAnimation.getAct()<2) {
	    				GameState=INITMAP;
	    			} else if(myAnimation.getAct()==4) {
	    				initEditProfile();
	    			} else {
	    				initLevelSelect(getWorld()+1);
	    			}
	    		}
	    		// A natural end of acts 0 to 3 goes to the same places and stops the track that
	    		// was started with the animation.
	    		if(myAnimation.hasStopped()) {
	    			if(myAnimation.getAct()<2) {
	    				if(activePlayer.useMusic) myGameMusic[2].stop();
	    				GameState=INITMAP;
	    			}
	    			
	    			if(myAnimation.getAct()==2) {
	    				if(activePlayer.useMusic) myGameMusic[2].stop();
	    				initLevelSelect(2);
	    			}
	    			if(myAnimation.getAct()==3) {
	    				if(activePlayer.useMusic) myGameMusic[3].stop();
	    				initLevelSelect(3);
	    			}
	    		}
				break;
	    	}
			// Main menu: background, a bottom bar of panel pieces, the sliding logo and four
			// buttons, plus the upload button, the upload-done toast and the back key.
			case INMENU:
			{
				// main menu
				myPaint.setARGB(255, 255, 255, 255);
				myPaint.setTextSize(20);
				myPaint.setAntiAlias(true);
				drawBackground();
				
				int tx=(theCanvas.getWidth()>>1)-220;
				// The bar is 13 panel cells 32 pixels wide between two end caps, starting 220
				// pixels left of the centre.
				for(int x=13; --x>=0;) {
					clipRect(tx+16+(x<<5), theCanvas.getHeight()-32, 32, 32);
					theCanvas.drawBitmap(imgPanel, (x<<5)-24, theCanvas.getHeight()-32, myPaint);
				}
				clipRect((theCanvas.getWidth()>>1)-220, theCanvas.getHeight()-32, 32, 32);
				theCanvas.drawBitmap(imgPanel, (theCanvas.getWidth()>>1)-220, theCanvas.getHeight()-32, myPaint);
				clipRect((theCanvas.getWidth()>>1)+220-32, theCanvas.getHeight()-32, 32, 32);
				theCanvas.drawBitmap(imgPanel, (theCanvas.getWidth()>>1)+188-337, theCanvas.getHeight()-32, myPaint);
				
				clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
				theCanvas.drawBitmap(imgLogo, (theCanvas.getWidth()>>1)-185, logoY, myPaint);
				// Additive binds tighter than shift, so this is logoY += (4-logoY)>>1: from -200
				// it goes -98, -47, -22, -9, -3, 0, 2, 3 and stays at 3, where (4-3)>>1 is 0.
				logoY+=4-logoY>>1;
				
				myPaint.setARGB(255, 255, 255, 255);
				clipRect(myButtons[0].getX()-5, (theCanvas.getHeight()>>1)-5, 52, 52);
				theCanvas.drawBitmap(sprites[1], myButtons[0].getX()-73, (theCanvas.getHeight()>>1)-5, myPaint);
				myButtons[0].paint(theCanvas, touchX, touchY, myPaint);
				clipRect(myButtons[1].getX()-5, (theCanvas.getHeight()>>1)-5, 52, 52);
				theCanvas.drawBitmap(sprites[1], myButtons[1].getX()-73, (theCanvas.getHeight()>>1)-5, myPaint);
				myButtons[1].paint(theCanvas, touchX, touchY, myPaint);
				clipRect(myButtons[2].getX()-5, (theCanvas.getHeight()>>1)-5, 52, 52);
				theCanvas.drawBitmap(sprites[1], myButtons[2].getX()-73, (theCanvas.getHeight()>>1)-5, myPaint);
				myButtons[2].paint(theCanvas, touchX, touchY, myPaint);
				clipRect(myButtons[3].getX()-5, (theCanvas.getHeight()>>1)-5, 52, 52);
				theCanvas.drawBitmap(sprites[1], myButtons[3].getX()-73, (theCanvas.getHeight()>>1)-5, myPaint);
				myButtons[3].paint(theCanvas, touchX, touchY, myPaint);
				
				// blink the upload button when there is a new score to send
				if(statsTotalScore>activePlayer.statsTotalScoreLastUploaded && activePlayer.hasValidMail() && getWorldTicks()%20<15) {
					// Shown 15 of every 20 frames (ticks%20<15), and only while the profile has a
					// valid mail and more total score than it last sent.
					myButtons[4].paint(theCanvas, touchX, touchY, myPaint);
				}
				
				// With sound off, a 42×42 cut of btn_sound, shifted 42 pixels, is drawn over the
				// sound button.
				if(!activePlayer.useMusic) {
					clipRect(myButtons[2].getX(), myButtons[2].getY(), 42, 42);
					theCanvas.drawBitmap(btnNoSound, myButtons[2].getX()-42, myButtons[2].getY(), myPaint);
				}
				
				clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
				tx=32;
				int ty=theCanvas.getHeight()-4;
				theCanvas.drawText(getResources().getString(R.string.stats_completed)+statsCompletePercentage+" %", tx, ty, myPaint);
				tx=(int)((theCanvas.getWidth()>>1)+160-myPaint.measureText("score: "+statsTotalScore));
				theCanvas.drawText(getResources().getString(R.string.stats_score)+statsTotalScore, tx, ty, myPaint);
				
				// Each handler needs touchReleased and clears it, so one release triggers at most
				// one action; the button is reset so its touched state does not carry into the
				// next screen.
				if(myButtons[0].isTouched() && touchReleased) {
					myButtons[0].reset();
					touchReleased=false;
					startNewGame();
				}
				if(myButtons[1].isTouched() && touchReleased) {
					myButtons[1].reset();
					touchReleased=false;
					initInfoScreen();
				}
				// The toggle only flips useMusic; playSound and every music call check it before
				// playing.
				if(myButtons[2].isTouched() && touchReleased) {
					touchReleased=false;
					myButtons[2].reset();
					activePlayer.useMusic=!activePlayer.useMusic;
					if(activePlayer.useMusic) {
						myToast.makeText("Settings", "Music and effects: ON", GameToast.DURATION_SHORT, GameToast.PLACE_BOTTOM);
					} else {
						myToast.makeText("Settings", "Music and effects: OFF", GameToast.DURATION_SHORT, GameToast.PLACE_BOTTOM);
					}
				}
				if(myButtons[3].isTouched() && touchReleased) {
					myButtons[3].reset();
					touchReleased=false;
					initEditProfile();
				}
				// Upload: the total is recorded as sent and saved before HighScore.addScore is
				// called with the player's mail and total, so the blinking button disappears at
				// once.
				if(myButtons[4].isTouched() && touchReleased) {
					myButtons[4].reset();
					touchReleased=false;
					activePlayer.statsTotalScoreLastUploaded=statsTotalScore;
					activePlayer.saveSettings(getContext(), PROFILEID);
					HighScore.addScore(activePlayer.aldeRenMail, statsTotalScore, Integer.toString(statsTotalScore));
				}
				// A fetched result from Connect is taken as a finished upload. It is reset to idle so
				// the toast shows once.
				if(Connect.getState()==Connect.CONNECT_STATE_FETCHED) {
					myToast.makeText("AldeRen", getResources().getString(R.string.rx_uploaddone), GameToast.DURATION_SHORT, GameToast.PLACE_BOTTOM);
					Connect.setIdle();
				}
				// Back returns to profile selection. In the menu a press is acted on only while
				// backLocked is clear, and it is set as the switch happens.
				if(backPressed && !backLocked) {
					backLocked=true;
					initProfile();
				}
				break;
			}
			case INLOADER:
			{
				// loading
				drawBackground();
				// Loading screen: text and a progress bar, and while Loader.loading() is true, the
				// bitmaps for the current Loader step are decoded.
				int tx=(theCanvas.getWidth()>>1)-32;
				int ty=theCanvas.getHeight()-18;
				myPaint.setARGB(255, 255, 255, 255);
				myPaint.setTextSize(24);
				drawStringF(getResources().getString(R.string.loading), -1, (theCanvas.getHeight()>>1)+20);
				if(Loader.loading()) {
					clipRect(tx, ty+1, Loader.getPercentage(), 3);
					theCanvas.drawRGB(255, 255, 255);
					clipRect(tx, ty+3, Loader.getPercentage(), 3);
					theCanvas.drawRGB(80, 180, 255);
					myPaint.setARGB(255, 64, 64, 64);
					clipRect(tx, ty, 64, 6);
					theCanvas.drawRect(tx, ty, 64, 6, myPaint);
					// Steps 1 to 7 each fill fixed sprite slots that later code relies on: 0 for
					// mechanics, 1 for button backings and scroll arrows, 5 for bullets, 11 for
					// result icons; imgStatus comes in step 1.
					switch(Loader.getStep()) {
						case 1:
							sprites[0]=BitmapFactory.decodeResource(res, R.drawable.mechanics);
							imgStatus=BitmapFactory.decodeResource(res, R.drawable.status);
							break;
						case 2:
							sprites[1]=BitmapFactory.decodeResource(res, R.drawable.btn_dpad);
							sprites[2]=BitmapFactory.decodeResource(res, R.drawable.fx);
							break;
						case 3:
							sprites[3]=BitmapFactory.decodeResource(res, R.drawable.po1);
							sprites[4]=BitmapFactory.decodeResource(res, R.drawable.po2);
							break;
						case 4:
							sprites[5]=BitmapFactory.decodeResource(res, R.drawable.a01);
							sprites[6]=BitmapFactory.decodeResource(res, R.drawable.a02);
							break;
						case 5:
							sprites[8]=BitmapFactory.decodeResource(res, R.drawable.exit01);
							break;
						case 6:
							sprites[10]=BitmapFactory.decodeResource(res, R.drawable.blob);
							sprites[11]=BitmapFactory.decodeResource(res, R.drawable.btn_x);
							break;
						case 7:
							sprites[12]=BitmapFactory.decodeResource(res, R.drawable.mummy);
							sprites[13]=BitmapFactory.decodeResource(res, R.drawable.fx2);
							break;
					}
					// This break leaves the case while loading continues, so the code below runs
					// only once Loader.loading() turns false, and then leaves this state.
					break;
				}
				// getWorld() is 0 after init, so a fresh start goes to profile selection; any
				// other world goes straight to INITMAP.
				myLoader=null;
				if(getWorld()<1) {
					initProfile();
				} else {
					GameState=INITMAP;
				}
				break;
			}
			case INITMAP:
			{
		        // Map setup, run for one frame: clears the old level, resets the score, works out
		        // the starting mechanics, loads the map and enters INGAME.
		        destroyMap();
		        
		        // reset buttons
		        for(int i=1; i<16; i++) {
		        	// The level keys are dropped here; initLevelSelect creates them again.
		        	myKeyButtons[i]=null;
		        }
		        
		        System.gc();

		        for(int i=5; --i>=0;) {
		        	score[i]=0;
		        }
		        finalScore=0;
		        startScore=finalScore;
		        
		        // World 1 level 0 starts with 4 mechanics; any other level starts with what the
		        // previous level ended with, so world 2 level 0 reads myLevelStats[0][14].
		        if(getLevel()==0 && getWorld()==1) {
		        	startMechanics=4;
		        } else {
			        if(getLevel()==0) {
			            startMechanics=activePlayer.myLevelStats[getWorld()-2][14].getEndMechanics();
			        } else {
			        	startMechanics=activePlayer.myLevelStats[getWorld()-1][getLevel()-1].getEndMechanics();
			        }
		        }
		        // Must be set before loadMap, which copies it into spawnMechanicCount and into the
		        // level's start stats.
		        maxMechanicCount=startMechanics;
		        diedMechanics=0;
		        // startup
		        setWorldTicks(99);
		        loadMap();        
		        zoomTitle=BitmapFactory.decodeResource(res, R.drawable.tit_tap);
		        zoomBounceY=0;
		        zoomBounceYSpeed=-8;
		        
		        // The track index is the level modulo 4: level 5 plays myGameMusic[1].
		        if(activePlayer.useMusic) myGameMusic[getLevel()%4].play(true);
			
		        paused=false;
		        GameState=INGAME;
		        // Saving here writes changes made in level select or on the previous result screen
		        // into the profile before play.
		        activePlayer.saveSettings(getContext(), PROFILEID);
				break;
			}
			case WELLDONE:
			{
				// Result screen. maxMechanicCount>=0 means it came from play, so the frozen level
				// is drawn under a half-dark layer; -1 means a completed level opened from level
				// select, shown over the menu background.
				if(maxMechanicCount>=0) {
					renderScene();
					clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
					theCanvas.drawARGB(128, 0, 0, 0);
				} else {
					drawBackground();
					clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
					theCanvas.drawARGB(128, 0, 0, 0);
				}
				
				int dx=(theCanvas.getWidth()>>1)-124;
				int dy=(theCanvas.getHeight()>>1)-124;
				
				myPaint.setARGB(255, 255, 255, 255);
				clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
				theCanvas.drawBitmap(imgDialog, dx, dy, myPaint);
				
				// save score if won: a lost level ends with no mechanics left
				if(maxMechanicCount>0) {
					activePlayer.myLevelStats[getWorld()-1][getLevel()].setCompleted(true);
					activePlayer.myLevelStats[getWorld()-1][getLevel()].setScore(finalScore);
				}
				
				// bounce title
				if(activePlayer.myLevelStats[getWorld()-1][getLevel()].getEndMechanics()==0) {
					theCanvas.drawBitmap(imgDialogTitle, dx+82, dy+bounceY, myPaint);
				} else {
					theCanvas.drawBitmap(imgDialogTitle, dx+49, dy+bounceY, myPaint);
				}
				// Title shake: initWelldone starts bounceY at 32 with start speed -4, so this
				// branch runs every frame; the start speed flips sign and moves one step toward
				// zero on each negative flip. Offsets go 36, 33, 36, 34, 36, 35, 36 and rest at
				// 36. The stats, info and profile screens use the same code with threshold 16 from
				// 24 and rest at 28.
				if(bounceY>=32) {
					bounceYStartSpeed=-bounceYStartSpeed;
					if(bounceYStartSpeed<0) bounceYStartSpeed++;
					bounceYSpeed=bounceYStartSpeed;
				}
		    	bounceY+=bounceYSpeed;
		    	if(bounceYSpeed<12) {
		    		bounceYSpeed++;
		    	}
				
		    	// draw buttons
		    	if(activePlayer.myLevelStats[getWorld()-1][getLevel()].getEndMechanics()>0) {
		    		// The OK button is shown only when the level ended with mechanics; a lost
		    		// level offers only retry.
		    		myButtons[2].paint(theCanvas, touchX, touchY, myPaint);
		    	}
		    	myButtons[3].paint(theCanvas, touchX, touchY, myPaint);
		    	
				myPaint.setTextSize(22);
				
				// Zero end mechanics gets a short centred row of icons; otherwise a table of saved
				// mechanics, chests if the map had any, and the level score.
				if(activePlayer.myLevelStats[getWorld()-1][getLevel()].getEndMechanics()==0) {

					dx=(theCanvas.getWidth()>>1)-30;
					dy=(theCanvas.getHeight()>>1);
					clipRect(dx, dy, 16, 21);
					theCanvas.drawBitmap(sprites[0], (dx), (dy), myPaint);
					
					dx+=20;
					clipRect(dx, dy, 14, 20);
					theCanvas.drawBitmap(sprites[11], (dx), (dy), myPaint);
					
					dx+=16;
					clipRect(dx, dy, 16, 16);
					theCanvas.drawBitmap(imgUI, (dx), (dy), myPaint);
				} else {
					dx=(theCanvas.getWidth()>>1)-124+32;
					dy=(theCanvas.getHeight()>>1)-124+86;
					clipRect(dx, dy, 16, 21);
					theCanvas.drawBitmap(sprites[0], (dx), (dy), myPaint);
					
					dx+=20;
					clipRect(dx, dy, 14, 20);
					theCanvas.drawBitmap(sprites[11], (dx), (dy), myPaint);
					
					dx+=16;
					clipRect(dx, dy, 16, 16);
					// The digit shown is the end-mechanic count, picked from imgUI at 16 pixels
					// per digit.
					theCanvas.drawBitmap(imgUI, dx-(  activePlayer.myLevelStats[getWorld()-1][getLevel()].getEndMechanics()<<4), (dy), myPaint);

					dx=(theCanvas.getWidth()>>1);
					clipRect(dx, dy, 23, 20);
					theCanvas.drawBitmap(sprites[11], (dx-14), (dy), myPaint);
					
					// (right aligned)
					dx=  (theCanvas.getWidth()>>1)+100 - (int)myPaint.measureText(activePlayer.myLevelStats[getWorld()-1][getLevel()].getEndMechanics()+"00");
					dy+=19;
					clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
					// Points column: the saved count followed by two zeros, matching the 100
					// points per saved mechanic that GameLoop adds; 3 saved reads 300.
					theCanvas.drawText(activePlayer.myLevelStats[getWorld()-1][getLevel()].getEndMechanics()+"00", (dx), (dy), myPaint);
					dy-=19;

					// The chest row appears only when loadMap found chest tiles in this level.
					if(activePlayer.myLevelStats[getWorld()-1][getLevel()].getChestsInMap()>0) {

						dy+=22;
						
						dx=(theCanvas.getWidth()>>1)-124+32;
						clipRect(dx, dy, 26, 26);
						theCanvas.drawBitmap(sprites[6], (dx), (dy), myPaint);
						
						dx+=30;
						dy+=4;
				
						clipRect(dx, dy, 14, 20);
						theCanvas.drawBitmap(sprites[11], (dx), (dy), myPaint);
						
						dx+=14;
						clipRect(dx, dy, 16, 16);
						theCanvas.drawBitmap(imgUI, dx-(  activePlayer.myLevelStats[getWorld()-1][getLevel()].getChestsCollected()<<4), (dy), myPaint);
						dy-=4;
						dx=(theCanvas.getWidth()>>1);
						clipRect(dx, dy, 23, 20);
						theCanvas.drawBitmap(sprites[11], (dx-14), (dy), myPaint);

						myPaint.setTextSize(22);
						// (right aligned)
						dx= (theCanvas.getWidth()>>1)+100 - (int)myPaint.measureText(activePlayer.myLevelStats[getWorld()-1][getLevel()].getChestsCollected()+"0");
						dy+=19;
						clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
						// Chest points: the count followed by one zero, matching the 10 points per
						// chest.
						theCanvas.drawText(activePlayer.myLevelStats[getWorld()-1][getLevel()].getChestsCollected()+"0", (dx), (dy), myPaint);
						dy-=19;
					}
					
					dy+=30;

					clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
					dx=(theCanvas.getWidth()>>1)-124+32;
					dy+=19;
					theCanvas.drawText(getResources().getString(R.string.stats_levelscore), (dx), (dy), myPaint);
					dy-=19;
					// (right aligned)
					dx= (theCanvas.getWidth()>>1)+100 - (int)myPaint.measureText(Integer.toString(activePlayer.myLevelStats[getWorld()-1][getLevel()].getScore()));
					
					dy+=19;
					theCanvas.drawText(Integer.toString(activePlayer.myLevelStats[getWorld()-1][getLevel()].getScore()), (dx), (dy), myPaint);
					dy-=19;
				}

		    	// OK is ignored after a loss (maxMechanicCount 0). It returns to this world's
		    	// level select; after a played level index 14 of worlds 1, 2 or 3 it instead
		    	// awards that world's achievement and plays story act 2, 3 or 4. A reviewed level
		    	// (-1) skips the story.
		    	if(maxMechanicCount!=0 && myButtons[2].isTouched() && touchReleased) {
		    		touchReleased=false;
		    		myButtons[2].reset();

		    		destroyMap();
		            calculateCompletion();
		    		initLevelSelect(getWorld());
		    		if(maxMechanicCount>=0) {
			    		if(getWorld()==1 && getLevel()==14) {
			    			checkAchievements(rxa_ROOKIEMECHANIC);
			    			initAnimation(2);
			    			if(activePlayer.useMusic) myGameMusic[2].play(true);
			    		}
			    		if(getWorld()==2 && getLevel()==14) {
			    			checkAchievements(rxa_AMATEURMECHANIC);
			    			initAnimation(3);
			    			if(activePlayer.useMusic) myGameMusic[3].play(true);
			    		}
			    		if(getWorld()==3 && getLevel()==14) {
			    			checkAchievements(rxa_MASTERMECHANIC);
			    			initAnimation(4);
			    			if(activePlayer.useMusic) myGameMusic[1].play(true);
			    		}
		    		}
		    	}
		    	
		    	// Retry replays the level; after a loss it first clears the score and restores the
		    	// start count. INITMAP recomputes the start count in any case.
		    	if(myButtons[3].isTouched() && touchReleased) {
		    		touchReleased=false;
		    		myButtons[3].reset();
		    		
		    		if(maxMechanicCount==0) {
		    			setScore(0);
		    			maxMechanicCount=startMechanics;
		    		}
		    		
		    		destroyMap();
		    		
					GameState=INITMAP;
		    	}
				
				break;
			}
			// Level select: preview strip, 15 level keys with status icons, world arrows, and back
			// to the menu.
			case LEVELSELECT:
		        myPaint.setTextSize(22);
		        myPaint.setARGB(255, 255, 255, 255);
		        myPaint.setTextSize(20);
		        myPaint.setAntiAlias(true);
		        drawBackground();
		        
		        clipRect((theCanvas.getWidth()>>1)-152, logoY, 304, 86);
		        // imgLevelPreview holds one 86-pixel row per world; shifting it up by (world-1)·86
		        // inside an 86-high clip shows that row, so world 3 shifts by 172.
		        theCanvas.drawBitmap(imgLevelPreview, (theCanvas.getWidth()>>1)-152, logoY - ((getWorld()-1)*86), myPaint);
		        logoY+=4-logoY>>1;
		        
				// Icon hop: speed grows by one up to 6, and a positive bounceY is clamped to 0
				// with speed -4. Each hop then runs -4, -7, -9, -10, -10, -9, -7, -4, 0 and
				// repeats.
				bounceY+=bounceYSpeed;
				if(bounceYSpeed<6) {
					bounceYSpeed++;
				}
				if(bounceY>0) {
					bounceY=0;
					bounceYSpeed=-4;
				}
				
				myPaint.setARGB(255, 255, 255, 255);
				// Keys 1 to 15 stand for level indices 0 to 14 through i-1.
				for(int i=1; i<16; i++) {
		        	myKeyButtons[i].paint(theCanvas, touchX, touchY, myPaint);
		    		boolean enabled=false;
		    		// A completed level gets a result icon and, when its end count differs from
		    		// its start count, one of two markers.
		    		if(activePlayer.myLevelStats[getWorld()-1][i-1].getCompleted()) {
		    		    enabled=true;
		        		int difference=0;
		        		
		        		// mechanics gained or lost compared to the previous level
		        		if(getWorld()==1 && i==1) difference=activePlayer.myLevelStats[0][0].getEndMechanics()-(4);
		        		else if(i==1) difference=activePlayer.myLevelStats[getWorld()-1][0].getEndMechanics()-(activePlayer.myLevelStats[getWorld()-2][14].getEndMechanics());
		        		else difference=activePlayer.myLevelStats[getWorld()-1][i-1].getEndMechanics()-activePlayer.myLevelStats[getWorld()-1][i-2].getEndMechanics();
		                
		                // difference compares the level's end count with its start: 4 for world 1
		                // level 0, index 14 of the previous world for a world's first key, else
		                // the previous level's end count. A loss of mechanics picks its own icon
		                // here.
		                clipRect(myKeyButtons[i].getX()+56, myKeyButtons[i].getY()+3+bounceY, 24, 24);
		                if(difference<0) {
		                	theCanvas.drawBitmap(imgStatus, (myKeyButtons[i].getX()+56)-(82), (myKeyButtons[i].getY()+3+bounceY)-24, myPaint);
		                } else {

				            // Required end count per key: world 1 needs 4; world 2 needs 5, or 6
				            // from key 12; world 3 needs 6 on key 1, 7 on keys 2 to 8 and 8 from
				            // key 9. Ending below it picks one status icon, at or above it
				            // another.
				            int requiredMechanics=4;
				            // && binds before ||, so the third test is (world 2 and key above 11)
				            // or world 3; world 3 keys above 1 were already taken, leaving only
				            // key 1 for it.
				            if(getWorld()==3 && i>8) requiredMechanics=8;
				            else if(getWorld()==3 && i>1) requiredMechanics=7;
				            else if(getWorld()==2 && i>11 || getWorld()==3) requiredMechanics=6;
				            else if(getWorld()==2) requiredMechanics=5;
				                            
				            if(activePlayer.myLevelStats[getWorld()-1][i-1].getEndMechanics()<requiredMechanics) {
				            	theCanvas.drawBitmap(imgStatus, (myKeyButtons[i].getX()+56)-(82), (myKeyButtons[i].getY()+3+bounceY), myPaint);
				            } else {
				            	theCanvas.drawBitmap(imgStatus, (myKeyButtons[i].getX()+56)-(58), (myKeyButtons[i].getY()+3+bounceY), myPaint);
				            }
		                }
		                
		                // check score
		                if(difference<0) {
		                	// Marker for a lost or gained count; an equal count draws none.
		                	clipRect(myKeyButtons[i].getX(), myKeyButtons[i].getY()+40, 16, 16);
		                	theCanvas.drawBitmap(imgStatus, (myKeyButtons[i].getX()), (myKeyButtons[i].getY()+40)-29, myPaint);
		                	
		                	clipRect(myKeyButtons[i].getX()+17, myKeyButtons[i].getY()+40, 12, 12);
		                	theCanvas.drawBitmap(imgStatus, (myKeyButtons[i].getX()+17)-32, (myKeyButtons[i].getY()+40)-28, myPaint);

		                } else if(difference>0) {
		                	clipRect(myKeyButtons[i].getX(), myKeyButtons[i].getY()+40, 16, 16);
		                	theCanvas.drawBitmap(imgStatus, (myKeyButtons[i].getX()), (myKeyButtons[i].getY()+40)-29, myPaint);
		                	
		                	clipRect(myKeyButtons[i].getX()+17, myKeyButtons[i].getY()+40, 12, 12);
		                	theCanvas.drawBitmap(imgStatus, (myKeyButtons[i].getX()+17)-44, (myKeyButtons[i].getY()+40)-28, myPaint);
		                }
		    		} else {
		    			// Unfinished levels open when the level before them is completed; key 1 of
		    			// worlds 2 and 3 depends on index 14 of the previous world, and key 1 of
		    			// world 1 is always open.
		    			if(getWorld()==1 && i==1) {
		    				enabled=true;
		    			} else if(i==1 && activePlayer.myLevelStats[getWorld()-2][14].getCompleted()) {
		    				enabled=true;
		    			} else if(i>1 && activePlayer.myLevelStats[getWorld()-1][i-2].getCompleted()) {
		    				enabled=true;
		    			}
			    			
		    			// Locked keys get a lock icon over their centre.
		    			if(!enabled) {
		    				clipRect(myKeyButtons[i].getX()+30, myKeyButtons[i].getY()+14, 24, 24);
		    				theCanvas.drawBitmap(imgStatus, (myKeyButtons[i].getX()+30)-(58), (myKeyButtons[i].getY()+14)-24, myPaint);
		    			}
		    		}
		        	
		        	// Tapping a completed level opens its stored result with maxMechanicCount -1.
		        	// Tapping an open one recomputes startMechanics; in world 3 fewer than 2 shows
		        	// a toast instead of starting.
		        	if(myKeyButtons[i].isTouched() && touchReleased) {
		        		touchReleased=false;
		        		myKeyButtons[i].reset();
		        		
		        		setLevel(i-1);
		                if(activePlayer.myLevelStats[getWorld()-1][i-1].getCompleted()) {
		                	maxMechanicCount=-1;
		                	initWelldone();
		                } else {
		                	if(enabled) {
		                		if(getWorld()==1 && getLevel()==0) {
			    		        	startMechanics=4;
			    		        } else {
			    			        if(getLevel()==0) {
			    			            startMechanics=activePlayer.myLevelStats[getWorld()-2][14].getEndMechanics();
			    			        } else {
			    			        	startMechanics=activePlayer.myLevelStats[getWorld()-1][getLevel()-1].getEndMechanics();
			    			        }
			    		        }
			                	if(getWorld()==3 && startMechanics<2) {
				             		myToast.makeText(getResources().getString(R.string.stats_notenough), GameToast.DURATION_LONG, GameToast.PLACE_BOTTOM);
				                } else {
				                	GameState=INITMAP;
				                	// initAnimation overwrites GameState with INANIMATION; act 0
				                	// ends by setting INITMAP, so world 1 level 0 loads after the
				                	// opening story.
				                	if(getLevel()==0 && getWorld()==1) {
					        			initAnimation(0);
					        			if(activePlayer.useMusic) myGameMusic[2].play(true);
					        		}
				                }
		                	}
		                }
		        	}
		        }
				
				// draw world selection buttons
				if(getWorld()>1) {
					// Each world arrow is drawn only when there is a world that way, within 1 to
					// 3.
					clipRect(myKeyButtons[21].getX(), myKeyButtons[21].getY()-2, 52, 52);
					theCanvas.drawBitmap(sprites[1], myKeyButtons[21].getX()-68, (myKeyButtons[21].getY()-2), myPaint);
					myKeyButtons[21].paint(theCanvas, touchX, touchY, myPaint);
				}
				if(getWorld()<3) {
					clipRect(myKeyButtons[22].getX(), myKeyButtons[22].getY()-2, 52, 52);
					theCanvas.drawBitmap(sprites[1], myKeyButtons[22].getX()-68, (myKeyButtons[22].getY()-2), myPaint);
					myKeyButtons[22].paint(theCanvas, touchX, touchY, myPaint);
				}
				
				// Back returns to the menu, latching backLocked.
				if(backPressed) {
					backLocked=true;
					InitMenu();
				}
				// The arrows only change the world number; the same keys reread that world's stats
				// next frame, and the preview row follows getWorld().
				if(touchReleased) {
					if(myKeyButtons[21].isTouched() && getWorld()>1) {
						myKeyButtons[21].reset();
						setWorld(getWorld()-1);
					}
					if(myKeyButtons[22].isTouched() && getWorld()<3) {
						myKeyButtons[22].reset();
						setWorld(getWorld()+1);
					}
				}
				
		        break;
			// Achievement screen built by initStats: bouncing title, panel, scrolling list, OK to
			// edit profile and, with a valid mail, an upload button.
			case INSTATS:
			{
				myPaint.setTextSize(22);
		        myPaint.setARGB(255, 255, 255, 255);
		        myPaint.setTextSize(20);
		        myPaint.setAntiAlias(true);
				drawBackground();

				clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
				theCanvas.drawBitmap(imgDialogTitle, (theCanvas.getWidth()>>1)-138, bounceY-16, myPaint);
				if(bounceY>=16) {
					bounceYStartSpeed=-bounceYStartSpeed;
					if(bounceYStartSpeed<0) bounceYStartSpeed++;
					bounceYSpeed=bounceYStartSpeed;
				}
		    	bounceY+=bounceYSpeed;
		    	if(bounceYSpeed<12) {
		    		bounceYSpeed++;
		    	}
		    	
		    	// draw background
		    	int ox=(theCanvas.getWidth()>>1)-185;
		    	// Panel behind the list: (height-128)>>5 rows of 32 pixels from y 64, the first
		    	// cut from the top of imgDialog, the last from 32 pixels down and the rest from 16
		    	// down. At height 320 that is 6 rows ending at y 256.
		    	int oy=64;
		    	boolean top=true;
		    	for(int i=(theCanvas.getHeight()-128)>>5; --i>=0; ) {
			    	clipRect(ox, oy, 370, 32);
			    	if(top) {
			    		theCanvas.drawBitmap(imgDialog, ox, oy, myPaint);
			    	} else {
			    		if(i==0) {
			    			theCanvas.drawBitmap(imgDialog, ox, oy-32, myPaint);
			    		} else {
			    			theCanvas.drawBitmap(imgDialog, ox, oy-16, myPaint);
			    		}
			    	}
			    	oy+=32;
			    	top=false;
		    	}
		    	
		    	// A scroll gesture sets the list's fling speed from its vertical distance, and
		    	// resetTouch clears it so the same drag is not applied again.
		    	if(touchScrolled) {
		    		myFlingList.setScrollSpeed((int)touchDistanceY, myPaint);
		    		resetTouch();
		    	}
		    	
		    	// draw list
				myPaint.setAntiAlias(true);
		    	myFlingList.paint(theCanvas, myPaint);
		    	
		    	// draw buttons
				myPaint.setARGB(255, 255, 255, 255);
				myButtons[2].paint(theCanvas, touchX, touchY, myPaint);
				// The upload button and its label appear only with a valid mail.
				if(activePlayer.hasValidMail()) {
					clipRect(myButtons[3].getX()-5, myButtons[3].getY()-5, 52, 52);
					theCanvas.drawBitmap(sprites[1], myButtons[3].getX()-73, (myButtons[3].getY()-5), myPaint);
					myButtons[3].paint(theCanvas, touchX, touchY, myPaint);
					
					clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
					theCanvas.drawText(getResources().getString(R.string.stats_upload), myButtons[3].getX()+48, (int)((myButtons[3].getY()+16)+myPaint.getTextSize()), myPaint);
				}
				if(myButtons[2].isTouched() && touchReleased) {
					myButtons[2].reset();
					touchReleased=false;
			    	initEditProfile();
				}
		    	// Sends the unlocked achievements with activePlayer.name; the edit-profile screen
		    	// sends the same list with the mail instead.
		    	if(myButtons[3].isTouched() && touchReleased) {
		    		myButtons[3].reset();
		    		
		    		StringBuffer myText=new StringBuffer();
		        	// List of 1-based ids, each followed by ';', built from the highest down: with
		        	// ids 1 and 3 unlocked it is "3;1;".
		        	for(int i=activePlayer.yourAchievements.length; --i>=0;) {
		        		if(activePlayer.yourAchievements[i]) {
		        			myText.append(i+1);
		        			myText.append(";");
		        		}
		        	}
		            Achievement.addAchievement(activePlayer.name, myText.toString());
		    	}
		    	// A fetched result shows a toast and resets Connect to idle, so the toast appears
		    	// once.
		    	if(Connect.getState()==Connect.CONNECT_STATE_FETCHED) {
		    		myToast.makeText("AldeRen", "Upload done", GameToast.DURATION_SHORT, GameToast.PLACE_BOTTOM);
		    		Connect.setIdle();
		    	}
				
				// check buttons
		    	if(backPressed) {
		    		backLocked=true;
		    		InitMenu();
		    	}
		    	break;
			}
			// Info screen: same layout as the achievement screen, with only OK and back, both
			// returning to the menu.
			case ININFO:
			{
				myPaint.setTextSize(22);
		        myPaint.setARGB(255, 255, 255, 255);
		        myPaint.setTextSize(20);
		        myPaint.setAntiAlias(true);
				drawBackground();

				clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
				theCanvas.drawBitmap(imgDialogTitle, (theCanvas.getWidth()>>1)-50, bounceY-16, myPaint);
				if(bounceY>=16) {
					bounceYStartSpeed=-bounceYStartSpeed;
					if(bounceYStartSpeed<0) bounceYStartSpeed++;
					bounceYSpeed=bounceYStartSpeed;
				}
		    	bounceY+=bounceYSpeed;
		    	if(bounceYSpeed<12) {
		    		bounceYSpeed++;
		    	}
		    	
		    	// draw background
		    	int ox=(theCanvas.getWidth()>>1)-185;
		    	int oy=64;
		    	boolean top=true;
		    	for(int i=(theCanvas.getHeight()-128)>>5; --i>=0; ) {
			    	clipRect(ox, oy, 370, 32);
			    	if(top) {
			    		theCanvas.drawBitmap(imgDialog, ox, oy, myPaint);
			    	} else {
			    		if(i==0) {
			    			theCanvas.drawBitmap(imgDialog, ox, oy-32, myPaint);
			    		} else {
			    			theCanvas.drawBitmap(imgDialog, ox, oy-16, myPaint);
			    		}
			    	}
			    	oy+=32;
			    	top=false;
		    	}
		    	
		    	if(touchScrolled) {
		    		myFlingList.setScrollSpeed((int)touchDistanceY, myPaint);
		    		resetTouch();
		    	}
		    	
		    	// draw list
				myPaint.setAntiAlias(true);
		    	myFlingList.paint(theCanvas, myPaint);
		    	
		    	// draw buttons
				myPaint.setARGB(255, 255, 255, 255);
				myButtons[2].paint(theCanvas, touchX, touchY, myPaint);
				if(myButtons[2].isTouched() && touchReleased) {
					myButtons[2].reset();
					touchReleased=false;
					InitMenu();
				}
				
				// check buttons
		    	if(backPressed) {
		    		backLocked=true;
		    		InitMenu();
		    	}
		        break;
			}
			// Profile selection: the three names read by initProfile, shown in panels 72 pixels
			// apart from y 55; touching a panel picks that slot.
			case INPROFILE:
			{
				myPaint.setTextSize(22);
		        myPaint.setARGB(255, 255, 255, 255);
		        myPaint.setTextSize(20);
		        myPaint.setAntiAlias(true);
				drawBackground();

				clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
				theCanvas.drawBitmap(imgDialogTitle, (theCanvas.getWidth()>>1)-70, bounceY-16, myPaint);
				drawStringF(getResources().getString(R.string.info13), -1, theCanvas.getHeight()-4);
				if(bounceY>=16) {
					bounceYStartSpeed=-bounceYStartSpeed;
					if(bounceYStartSpeed<0) bounceYStartSpeed++;
					bounceYSpeed=bounceYStartSpeed;
				}
		    	bounceY+=bounceYSpeed;
		    	if(bounceYSpeed<12) {
		    		bounceYSpeed++;
		    	}
		    	
		    	// draw profile slots
		    	int w=370;
		    	int x=(theCanvas.getWidth()>>1)-(w>>1);
		    	int y=64-9;
		    	for(int i=0; i<3; i++) {
		    		// draw player slot
		    		theCanvas.drawBitmap(imgPanel, x, y, myPaint);
		    		
		    		// An empty stored name shows a half-transparent placeholder text.
		    		if(!"".equals(ProfileNames[i])) {
		    			// draw name
		    			theCanvas.drawText(ProfileNames[i], x+16, y+44, myPaint);
		    		} else {
		    			myPaint.setAlpha(128);
		    			theCanvas.drawText(getResources().getString(R.string.profileempty), x+16, y+44, myPaint);
		    			myPaint.setAlpha(255);
		    		}
					// Uses touched rather than touchReleased. PROFILEID becomes mtouch_profile
					// plus the slot index, e.g. mtouch_profile2 for the third slot.
					if(touched && touchY>y && touchY<y+64 && touchX>x && touchX<x+w) {
						PROFILEID=PROFILEGAMENAME+Integer.toString(i);
						if("".equals(ProfileNames[i])) {
							// a new profile starts empty, not with the last played one
							activePlayer=new PlayerProfile();
							activePlayer.initAchievements(myCanvas.achievementCount);
							// currentProfileSlot tells the dialog's OK handler which ProfileNames
							// entry to fill.
							currentProfileSlot=i;
							dialogHandler.post(profileEdit);
						} else {
							// A named slot loads its settings into the current profile and opens
							// the menu.
							activePlayer.loadSettings(getContext(), PROFILEID);
							InitMenu();
						}
					}
		    		y+=72;
		    	}
				break;
			}
			// Edit-profile screen built by initEditProfile: mail line, completion and score, the
			// achievement list, and OK, edit and upload buttons.
			case INEDITPROFILE:
			{
				myPaint.setTextSize(22);
		        myPaint.setARGB(255, 255, 255, 255);
		        myPaint.setTextSize(20);
		        myPaint.setAntiAlias(true);
				drawBackground();

				clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
				theCanvas.drawBitmap(imgDialogTitle, (theCanvas.getWidth()>>1)-70, bounceY-16, myPaint);
				if(bounceY>=16) {
					bounceYStartSpeed=-bounceYStartSpeed;
					if(bounceYStartSpeed<0) bounceYStartSpeed++;
					bounceYSpeed=bounceYStartSpeed;
				}
		    	bounceY+=bounceYSpeed;
		    	if(bounceYSpeed<12) {
		    		bounceYSpeed++;
		    	}
		    	
		    	// draw background
		    	int ox=(theCanvas.getWidth()>>1)-185;
		    	int oy=80;
		    	boolean top=true;
		    	// Same panel scheme as the achievement screen, starting at y 80 with
		    	// (height-160)>>5 rows, plus a 22-pixel strip at y 110 behind the mail line.
		    	for(int i=(theCanvas.getHeight()-160)>>5; --i>=0; ) {
			    	clipRect(ox, oy, 370, 32);
			    	if(top) {
			    		theCanvas.drawBitmap(imgDialog, ox, oy, myPaint);
			    	} else {
			    		if(i==0) {
			    			theCanvas.drawBitmap(imgDialog, ox, oy-32, myPaint);
			    		} else {
			    			theCanvas.drawBitmap(imgDialog, ox, oy-16, myPaint);
			    		}
			    	}
			    	oy+=32;
			    	top=false;
		    	}
		    	int ty=110;
		    	clipRect(0, ty, theCanvas.getWidth(), 22);
		    	theCanvas.drawBitmap(imgDialog, ox, ty-42, myPaint);
		    	
		    	myPaint.setTextSize(16);
		    	// Mail line at y 16+90 = 106, or a no-mail notice.
		    	int dy = (int)myPaint.getTextSize()+90;
		    	if(activePlayer.hasValidMail()) {
		        	drawStringF(activePlayer.aldeRenMail, -1, dy);
		    	} else {
		        	drawStringF(getResources().getString(R.string.profile_nomail), -1, dy);
		    	}
		    	
		    	// Completion left-aligned 170 pixels left of centre and score right-aligned 170
		    	// pixels right of it, at y 70.
		    	dy=70;
		        theCanvas.drawText((getResources().getString(R.string.stats_completed))+statsCompletePercentage+" %", (theCanvas.getWidth()>>1)-170, dy , myPaint);
		        theCanvas.drawText((getResources().getString(R.string.stats_score))+statsTotalScore, (theCanvas.getWidth()>>1)+170-(int)myPaint.measureText((getResources().getString(R.string.stats_score))+statsTotalScore), dy , myPaint);
		    	
				if(touchScrolled) {
		    		myFlingList.setScrollSpeed((int)touchDistanceY, myPaint);
		    		resetTouch();
		    	}
		    	
		    	// draw list
				myPaint.setTextSize(20);
		    	myFlingList.paint(theCanvas, myPaint);
		    	
		    	myButtons[2].paint(theCanvas, touchX, touchY, myPaint);
		    	clipRect(myButtons[3].getX()-5, myButtons[3].getY()-5, 52, 52);
				theCanvas.drawBitmap(sprites[1], myButtons[3].getX()-73, (myButtons[3].getY()-5), myPaint);
		        myButtons[3].paint(theCanvas, touchX, touchY, myPaint);
		        
		        if(activePlayer.hasValidMail()) {
		        	clipRect(myButtons[4].getX()-5, myButtons[4].getY()-5, 52, 52);
					theCanvas.drawBitmap(sprites[1], myButtons[4].getX()-73, (myButtons[4].getY()-5), myPaint);
			        myButtons[4].paint(theCanvas, touchX, touchY, myPaint);
		        }
		    	
		    	if(myButtons[2].isTouched() && touchReleased) {
		    		myButtons[2].reset();
		    		touchReleased=false;
		    		InitMenu();
		    	}
		    	// Edit passes slot -1, so the OK handler leaves ProfileNames alone.
		    	if(myButtons[3].isTouched() && touchReleased) {
		    		myButtons[3].reset();
		    		touchReleased=false;
		    		currentProfileSlot=-1;
		    		dialogHandler.post(profileEdit);
		    	}
		    	// Upload sends the unlocked achievement list with the player's mail.
		    	if(myButtons[4].isTouched() && touchReleased) {
		    		myButtons[4].reset();
		    		touchReleased=false;
		    		
		    		StringBuffer myText=new StringBuffer();
		        	for(int i=activePlayer.yourAchievements.length; --i>=0;) {
		        		if(activePlayer.yourAchievements[i]) {
		        			myText.append(i+1);
		        			myText.append(";");
		        		}
		        	}
		            Achievement.addAchievement(activePlayer.aldeRenMail, myText.toString());
		    	}
				
				// check buttons
		    	if(backPressed) {
		    		backLocked=true;
		    		InitMenu();
		    	}
		    	if(Connect.getState()==Connect.CONNECT_STATE_FETCHED) {
		    		myToast.makeText("AldeRen", getResources().getString(R.string.rx_uploaddone), GameToast.DURATION_SHORT, GameToast.PLACE_BOTTOM);
		    		Connect.setIdle();
		    	}
		        break;
			}
			// Pause screen over the frozen level: resume, restart, sound and quit, and a
			// confirmation dialog for restart.
			case INPAUSE:
				renderScene();
				clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
				theCanvas.drawARGB(128, 0, 0, 0);
				// The pause title starts at bounceY 32 like the result title, rests at 36 and is
				// drawn 64 pixels lower.
				theCanvas.drawBitmap(imgDialogTitle, (theCanvas.getWidth()>>1)-60, bounceY+64, myPaint);
				if(bounceY>=32) {
					bounceYStartSpeed=-bounceYStartSpeed;
					if(bounceYStartSpeed<0) bounceYStartSpeed++;
					bounceYSpeed=bounceYStartSpeed;
				}
		    	bounceY+=bounceYSpeed;
		    	if(bounceYSpeed<12) {
		    		bounceYSpeed++;
		    	}
	    		clipRect(myButtons[0].getX()-5, (theCanvas.getHeight()>>1)-5, 52, 52);
	    		theCanvas.drawBitmap(sprites[1], myButtons[0].getX()-73, (theCanvas.getHeight()>>1)-5, myPaint);
	            myButtons[0].paint(theCanvas, touchX, touchY, myPaint);
	    		clipRect(myButtons[1].getX()-5, (theCanvas.getHeight()>>1)-5, 52, 52);
	    		theCanvas.drawBitmap(sprites[1], myButtons[1].getX()-73, (theCanvas.getHeight()>>1)-5, myPaint);
	        	myButtons[1].paint(theCanvas, touchX, touchY, myPaint);
	    		
	    		clipRect(myButtons[2].getX()-5, (theCanvas.getHeight()>>1)-5, 52, 52);
	    		theCanvas.drawBitmap(sprites[1], myButtons[2].getX()-73, (theCanvas.getHeight()>>1)-5, myPaint);
	        	myButtons[2].paint(theCanvas, touchX, touchY, myPaint);
	        	
	    		clipRect(myButtons[3].getX()-5, (theCanvas.getHeight()>>1)-5, 52, 52);
	    		theCanvas.drawBitmap(sprites[1], myButtons[3].getX()-73, (theCanvas.getHeight()>>1)-5, myPaint);
	            myButtons[3].paint(theCanvas, touchX, touchY, myPaint);
	            
	            if(!activePlayer.useMusic) {
	    			clipRect(myButtons[2].getX(), myButtons[2].getY(), 42, 42);
	        		theCanvas.drawBitmap(btnNoSound, (myButtons[2].getX())-42, (myButtons[2].getY()), myPaint);
	    		}
	        	
	        	// All four buttons act only on a release and only while no confirmation dialog is
	        	// open (myDialog.isDone()).
	        	if(touchReleased) {
	        		
		        	// Resume restarts the level's track and returns to INGAME; the level lists
		        	// were never cleared.
		        	if(myButtons[0].isTouched() && myDialog.isDone()) {
		        		myButtons[0].reset();
		        		touchReleased=false;
		        		paused=false;

		        		if(activePlayer.useMusic) myGameMusic[getLevel()%4].play(true);
		        		GameState=INGAME;
		        	}
		        	// Restart opens a confirmation with two dialog buttons: the first restarts
		        	// through INITMAP, the second closes the dialog.
		        	if(myButtons[1].isTouched() && myDialog.isDone()) {
		        		myButtons[1].reset();
		        		touchReleased=false;
		        		myDialog.makeText(getResources().getString(R.string.ask_restartlevel), getResources().getString(R.string.ask_areyousure), GameToast.DURATION_LONG, GameDialog.PLACE_CENTER);
		        		
		        		myDialog.myButtons[0]=new TouchButton(0, 0, 42, 42);
						myDialog.myButtons[0].setBitmap(res, R.drawable.btn_reset, 42, 0);
	
						myDialog.myButtons[1]=new TouchButton(0, 0, 42, 42);
						myDialog.myButtons[1].setBitmap(res, R.drawable.btn_reset, 42*2, 0);
		        	} else if(!myDialog.isDone()) {
		        		if(myDialog.myButtons[0].isTouched() && touchReleased) {
			        		paused=false;
		        			GameState=INITMAP;
		        		} else if(myDialog.myButtons[1].isTouched() && touchReleased) {
		        			myDialog.reset();
		        		}
		        	}
		        	if(myButtons[2].isTouched() && myDialog.isDone()) {
		        		myButtons[2].reset();
		        		touchReleased=false;
		        		activePlayer.useMusic=!activePlayer.useMusic;
		        		if(activePlayer.useMusic) {
		        			myToast.makeText("Settings", "Music and effects: ON", GameToast.DURATION_SHORT, GameToast.PLACE_BOTTOM);
		        		} else {
		        			myToast.makeText("Settings", "Music and effects: OFF", GameToast.DURATION_SHORT, GameToast.PLACE_BOTTOM);
		        		}
		        	}
		        	// Quit goes to the menu without clearing the level; startNewGame and INITMAP
		        	// clear it later through destroyMap.
		        	if(myButtons[3].isTouched() && myDialog.isDone()) {
		        		myButtons[3].reset();
		        		touchReleased=false;

		        		paused=false;
			        	InitMenu();
		        	}
	        	}
	        	
	            myPaint.setARGB(255, 255, 255, 255);
            	// The dialog is painted after the buttons so it covers them.
            	myDialog.paint(theCanvas, touchX, touchY, myPaint);
				break;
        }
        // Colour is reset before the toast, which tops every screen.
        myPaint.setARGB(255, 255, 255, 255);
		myToast.paint(theCanvas, myPaint);
    }
    
    /**
     * Splash: a white screen with the splash bitmap cut into two bands, the top 155 pixels and
     * everything below, sliding in from opposite sides.
     */
    @Override
    public void SplashLoop() {
		clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
		myPaint.setAlpha(255);
		theCanvas.drawRGB(255, 255, 255);
		myPaint.setAlpha(getSplashAlpha());
		// Both positions halve their gap to (width/2)-126 each frame. With width 480 (target 114)
		// the upper band goes 800, 457, 286, 200 … and stops at 115, the lower -400, -143, -15, 49
		// … and stops at 113, because a gap of 1 shifted right is 0.
		if(bounceYSpeed>(theCanvas.getWidth()>>1)-126) bounceYSpeed-=(bounceYSpeed-(((theCanvas.getWidth()>>1)-126)))>>1;
		if(bounceY<(theCanvas.getWidth()>>1)-126) bounceY+=((((theCanvas.getWidth()>>1)-126))-bounceY)>>1;
		clipRect(0, (theCanvas.getHeight()>>1)-100, theCanvas.getWidth(), 155);
		theCanvas.drawBitmap(splash, bounceYSpeed, (theCanvas.getHeight()>>1)-100, myPaint);

		clipRect(0, (theCanvas.getHeight()>>1)+55, theCanvas.getWidth(), theCanvas.getHeight());
		theCanvas.drawBitmap(splash, bounceY,(theCanvas.getHeight()>>1)-100, myPaint);
    }
    
    /**
     * One frame of play: touch routing and camera scrolling, renderScene, HUD, mechanic release,
     * win and loss checks, then the hint dialog and the toast.
     */
    @Override
    public final void GameLoop() {
        myPaint.setTypeface(myFont);
        
		if(startSpawning) {
			MonsterTouch=touched;
		} else {
			MonsterTouch=false;
		}
		
		// Back pauses; initPauseMenu switches state, but the rest of this frame still runs.
		if(backPressed) {
			backLocked=true;
			paused=true;
		}
    	if(paused) {
    		initPauseMenu();
    	}
    	// Camera arrows: 36-pixel zones at each screen edge, inside a 48-pixel band centred on the
    	// other axis, move the view 8 pixels per frame until it reaches 512 minus the screen size.
    	// These taps clear MonsterTouch and touchReleased, so they reach no monster, mechanic or
    	// button.
    	if(touched && !myInfoDialog.isVisible) {
    		int dx=(theCanvas.getWidth()>>1)-24;
    		if(touchX>dx && touchX<dx+48) {
    			if(touchY<36 && touchY>=0 && myWorld.getViewY()>0) {
    				myWorld.setCamera(0, -8);
    				MonsterTouch=false;
    				touchReleased=false;
    			}
    			if(touchY>theCanvas.getHeight()-36 && myWorld.getViewY()<512-theCanvas.getHeight()) {
    				myWorld.setCamera(0, 8);
    				MonsterTouch=false;
    				touchReleased=false;
    			}
    		}
    		
    		int dy=(theCanvas.getHeight()>>1)-24;
    		if(touchY>dy && touchY<dy+48) {
    			if(touchX<36 && touchX>=0 && myWorld.getViewX()>0) {
    				myWorld.setCamera(-8, 0);
    				MonsterTouch=false;
    				touchReleased=false;
    			}
	    		
    			if(touchX>theCanvas.getWidth()-36 && myWorld.getViewX()<512-theCanvas.getWidth()) {
    				myWorld.setCamera(8, 0);
    				MonsterTouch=false;
    				touchReleased=false;
    			}
    		}
    		// A level touch adds a TOUCHWIND FX at the touched point in world coordinates.
    		if(MonsterTouch) fxList.add(new FX((int)touchX+myWorld.getViewX(), (int)touchY+myWorld.getViewY(), FX.TOUCHWIND, 0));
		}
    	
    	// renderScene updates and draws the level; everything below is drawn on top of it.
    	renderScene();

    	if(!myInfoDialog.isVisible) {
    		myPaint.setAlpha(255);
    		// Each arrow glyph is drawn only when the view can still move that way.
    		if(myWorld.getViewY()>0) {
				int dx=(theCanvas.getWidth()>>1)-17;
				int dy=4;
				clipRect(dx, dy, 34, 34);
				theCanvas.drawBitmap(sprites[1], dx, dy-34, myPaint);
			}
			if(myWorld.getViewY()<512-theCanvas.getHeight()) {
				int dx=(theCanvas.getWidth()>>1)-17;
				int dy=theCanvas.getHeight()-38;
				clipRect(dx, dy, 34, 34);
				theCanvas.drawBitmap(sprites[1], dx-34, dy-34, myPaint);
			}
    		if(myWorld.getViewX()>0) {
				int dx=4;
				int dy=(theCanvas.getHeight()>>1)-17;
				clipRect(dx, dy, 34, 34);
				theCanvas.drawBitmap(sprites[1], dx, dy, myPaint);
			}
    		
    		if(myWorld.getViewX()<512-theCanvas.getWidth()) {
				int dx=theCanvas.getWidth()-38;
				int dy=(theCanvas.getHeight()>>1)-17;
				clipRect(dx, dy, 34, 34);
				theCanvas.drawBitmap(sprites[1], dx-34, dy, myPaint);
			}
	    	
	    	// draw mechanic counters
	    	myPaint.setARGB(64, 0, 0, 0);
	    	// Counter strip: a 108×22 translucent box, then three icon-and-digit pairs for
	    	// mechanics left, saved and died, each digit taken from the imgUI strip.
	    	clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
	    	theCanvas.drawRect(0, 0, 108, 22, myPaint);

	    	int tx=4;
	    	int ty=4;
	    	myPaint.setAlpha(255);
	    	
	    	clipRect(tx, ty, 16, 16);
	    	theCanvas.drawBitmap(imgStatus, tx, ty-28, myPaint);
	    	tx+=16;
	    	clipRect(tx, ty, 16, 16);
	    	theCanvas.drawBitmap(imgUI, tx-(  maxMechanicCount<<4), (ty), myPaint);
	    	
	    	tx+=18;
	    	clipRect(tx, ty, 16, 16);
	    	theCanvas.drawBitmap(imgStatus, tx-(16), ty-28, myPaint);
	    	tx+=16;
	    	clipRect(tx, ty, 16, 16);
	    	theCanvas.drawBitmap(imgUI, tx-(  savedMechanics<<4), (ty), myPaint);
	    	
	    	tx+=18;
	    	clipRect(tx, ty, 16, 16);
	    	theCanvas.drawBitmap(imgStatus, tx-(106), ty-24, myPaint);
	    	tx+=16;
	    	clipRect(tx, ty, 16, 16);
	    	theCanvas.drawBitmap(imgUI, tx-(  diedMechanics<<4), (ty), myPaint);
	    	
	    	// Release timer: 28 frames counted down, then one frame runs this branch, so mechanics
	    	// appear one every 29 frames after the initial 16 set by loadMap. While the start
	    	// marker is in aiState 100, monsterUpdate puts the delay back to 16 every frame,
	    	// holding the release.
	    	if(spawnMechanicDelay>0) {
		    	spawnMechanicDelay--;
		    } else {
		    	spawnMechanicDelay=28;
		    	if(spawnMechanicCount>0) {
		    		spawnMechanicCount--;
		    		mechanicList.add(new Mechanic(spawnMechanicX, spawnMechanicY, 16, 21, myWorld));
	        		fxList.add(new FX(spawnMechanicX, spawnMechanicY, FX.TWINKLE, 0));
	        		
	        		// The count was already lowered, so this is true for the first mechanic
	        		// released: with 4 owned, spawnMechanicCount becomes 3 = 4-1.
	        		if(spawnMechanicCount==maxMechanicCount-1) playSound(myCanvas.FX_MECHANIC_ENTER, false);
		    	} else {
					// Win check, made only on frames where the timer expires with nothing left to
					// release: no mechanic on the field and at least one saved. It adds 100 per
					// saved mechanic and 10 per chest, stores the result and opens the result
					// screen.
					if(liveMechanics==0 && savedMechanics>0) {
						addScore(savedMechanics*100);
						addScore(chestOpened*10);
						activePlayer.myLevelStats[getWorld()-1][getLevel()].setCompleted(true);
						activePlayer.myLevelStats[getWorld()-1][getLevel()].setScore(finalScore);
						activePlayer.myLevelStats[getWorld()-1][getLevel()].setEndMechanics(savedMechanics);
						activePlayer.myLevelStats[getWorld()-1][getLevel()].setChestsCollected(chestOpened);
						
						initWelldone();
						// Returning skips the loss check and the dialog drawing for this frame.
						return;
					}
		    	}
		    }
	    	
	    	// all mechanics lost
		    if(maxMechanicCount==0 && savedMechanics==0) {
				// Loss: no mechanics owned and none saved. The level is marked not completed and
				// keeps the score from map start with 0 end mechanics.
				activePlayer.myLevelStats[getWorld()-1][getLevel()].setCompleted(false);
				activePlayer.myLevelStats[getWorld()-1][getLevel()].setScore(startScore);
				activePlayer.myLevelStats[getWorld()-1][getLevel()].setEndMechanics(savedMechanics);
		        
		    	initWelldone();
		    }
    	}
    	
		// Hint dialog: drawn over a dimmed scene; its OK button (myButtons[4], set by gmsInit)
		// first scrolls the wrapped text, then moves to the next script line while hasMore is set,
		// then hides the dialog.
		if(myInfoDialog.isVisible) {
	    	clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
	    	theCanvas.drawARGB(128, 0, 0, 0);
	    	
	    	int infoX=(theCanvas.getWidth()>>1)-125;
			int infoY=(theCanvas.getHeight()>>1)-125;
			
			myPaint.setTextSize(18);
	        myPaint.setAntiAlias(true);
			myInfoDialog.paint(theCanvas, touchX, touchY, myPaint);
			
			myPaint.setARGB(255, 255, 255, 255);
			
			if(myButtons[4].isTouched() && touchReleased) {
				myButtons[4].reset();
				touchReleased=false;
				if(myInfoDialog.myWrap.hasNext()) {
					myInfoDialog.myWrap.scrollDown();
				} else if(myInfoDialog.hasMore) {
					myInfoDialog.nextScriptLine(getResources());
				} else {
					myInfoDialog.hide();
		    		touchReleased=true;
				}
			}
		}
		
        myPaint.setARGB(255, 255, 255, 255);
		myToast.paint(theCanvas, myPaint);
    }
    
    /**
     * Clears the level lists and stops the level track through destroyMap.
     */
    public void destroy() {
    	destroyMap();
    }

    /**
     * Stores the state, profile id, touch flag and title offset, stops all sound and saves the
     * profile; the level itself is not put in the bundle.
     */
    @Override
    public Bundle saveState(Bundle saveState) {
        saveState.putInt("GameState", GameState);
        saveState.putString("PROFILEID", PROFILEID);
        saveState.putBoolean("touchreleased", touchReleased);
		saveState.putInt("titleBounce", bounceY);
        
        stopAllSounds();

        if(myInfoDialog!=null) {
            saveState.putBoolean("ShowInfoDialog", myInfoDialog.isVisible);
        }
        
        if(activePlayer!=null) activePlayer.saveSettings(getContext(), PROFILEID);
	        
        return saveState;
    }
    
    /**
     * Restores those values and reloads the profile from PROFILEID. Screens whose objects the
     * bundle lacks are rebuilt: pause reopens its menu, an animation falls back to the menu, and
     * profile selection rereads the slot names.
     */
    @Override
    public synchronized void restoreState(Bundle savedState) {
    	GameState=savedState.getInt("GameState");
		touchReleased=savedState.getBoolean("touchreleased");
		bounceY=savedState.getInt("titleBounce");
		// -1 is the same position monsters and mechanics receive when no touch applies.
		touchX=-1;
		touchY=-1;
		PROFILEID=savedState.getString("PROFILEID");
        
		if(savedState.getBoolean("ShowInfoDialog") && myInfoDialog!=null) {
			myInfoDialog.show();
		}
		
		if(activePlayer!=null) activePlayer.loadSettings(getContext(), PROFILEID);

		// init fonts
		myFont=Typeface.createFromAsset(this.getAssets(), "fonts/airstrip.ttf");

		if(GameState==INPAUSE) initPauseMenu();
		if(GameState==INANIMATION) InitMenu();
		if(GameState==INPROFILE) initProfile();
    }
	
    /**
     * These three play or stop the track for the current level index modulo 4, and only with sound
     * on.
     */
    public final void onResume() {
        if(activePlayer.useMusic) myGameMusic[getLevel()%4].play(true);
    }

    public final void onPause() {
    	if(activePlayer.useMusic) myGameMusic[getLevel()%4].stop();
    }

    public final void onStop() {
    	if(activePlayer.useMusic) myGameMusic[getLevel()%4].stop();
    }
    
    /**
     * Empties the five level lists and stops the current level's track. It is static, but needs
     * init to have created the lists and initSounds the tracks.
     */
    public static final void destroyMap() {
    	monsterList.clear();
    	sceneryList.clear();
        bulletList.clear();
        fxList.clear();
        mechanicList.clear();
    	myGameMusic[getLevel()%4].stop();
        System.gc();
    }
    
    /**
     * Draws text with the shared paint over a full-screen clip; x -1 centres it, so width 480 and
     * a 100-pixel string give x 190.
     */
    public static final void drawStringF(String txt, int x, int y) {
    	int myLength=(int)myPaint.measureText(txt);
        if(x==-1) x=(theCanvas.getWidth()>>1)-(myLength>>1);
        
        clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
		theCanvas.drawText(txt, x, y, myPaint);
	}
    
    /**
     * Builds the main menu: four 42-pixel buttons 64 apart from 128 left of centre (play, profile,
     * sound, info in slots 0, 3, 2, 1) and upload in the bottom-right corner, then resets the
     * gradient and logo slide and refreshes the stats.
     */
    public final void InitMenu() {
    	setWorldTicks(300);
        paused=false;
        
        setWorldTicks(0);

        int startX=256;
        startX=(theCanvas.getWidth()>>1)-(startX>>1);
        myButtons[0]=new TouchButton(startX, theCanvas.getHeight()>>1, 42, 42);
        myButtons[0].setBitmap(res, R.drawable.btn_play);
        startX+=64;
        myButtons[3]=new TouchButton(startX, theCanvas.getHeight()>>1, 42, 42);
        myButtons[3].setBitmap(res, R.drawable.btn_profile);
        startX+=64;
        myButtons[2]=new TouchButton(startX, theCanvas.getHeight()>>1, 42, 42);
        myButtons[2].setBitmap(res, R.drawable.btn_sound);
        startX+=64;
        myButtons[1]=new TouchButton(startX, theCanvas.getHeight()>>1, 42, 42);
        myButtons[1].setBitmap(res, R.drawable.btn_info);
        startX+=64;
        myButtons[4]=new TouchButton(theCanvas.getWidth()-(42+2), theCanvas.getHeight()-(42+2), 42, 42);
        myButtons[4].setBitmap(res, R.drawable.btn_upload);
        
	    imgLogo=BitmapFactory.decodeResource(res, R.drawable.logo);

        backgroundShader=new LinearGradient(0, 0, 0, theCanvas.getHeight(), Color.argb(255, 249, 180, 32), Color.argb(255, 206, 98, 2), Shader.TileMode.MIRROR);
        calculateCompletion();
        logoY=-200;

        GameState=INMENU;
        paused=false;
    	System.gc();
    }
    
    /**
     * Called twice per frame by renderScene, with true before mechanics are drawn and false after.
     * Game logic runs only in the first call and not while paused or while a hint shows; drawing
     * and mechanic interaction run in the call that matches each monster's firstPass.
     */
    public void monsterUpdate(boolean firstPass) {
        for(int i=monsterList.size(); --i>=0;) {
        	Monster tmpMonster=monsterList.get(i);
        	if(tmpMonster!=null) {
        		
        		// Only the start marker gets the touch position before spawning begins, so a tap
        		// on it can start the level.
        		if(!myInfoDialog.isVisible && !paused && firstPass) {
        		
	        		if(MonsterTouch) {
	        			tmpMonster.update(touchX, touchY, myWorld, fxList, bulletList);
	        		} else {
	        			// EXIT always receives the touch position, even before spawning starts,
	        			// so tapping it can start the level.
	        			if(tmpMonster.myType==Monster.EXIT) {
	        				tmpMonster.update(touchX, touchY, myWorld, fxList, bulletList);
	        			} else {
		        			tmpMonster.update(-1, -1, myWorld, fxList, bulletList);
	        			}
	        		}
	        		
	        		// Drop-rock sound and achievement on the frame its countdown reaches 1 in
	        		// aiState 1. Energy 2 and 100 match the fourth constructor argument loadMap
	        		// passes for tiles 94 and 102.
	        		if(tmpMonster.myType==Monster.DROPROCKS && tmpMonster.aiState==1 && tmpMonster.aiCountDown==1) {
		        		playSound(myCanvas.FX_MECHANIC_DROPROCK, false);
		        		if(tmpMonster.energy==2) {
		        			checkAchievements(rxa_YELLOWFEVER);
		        		} else if(tmpMonster.energy==100) {
		        			checkAchievements(rxa_PINKFEVER);
		        		}
	        		}
	        		if(tmpMonster.myType==Monster.SPRING && tmpMonster.aiState==2 && tmpMonster.aiCountDown==1) {
		        		playSound(myCanvas.FX_MECHANIC_SPRING, false);
		        		checkAchievements(rxa_BOUNCER);
	        		}
        		}

        		// Removal of dead monsters, with the reward for each type. It can run in either
        		// call; the monster is gone after the first.
        		if(tmpMonster.died) {
        			// SCRIPT hint markers are placed per world and level by loadMap. The second
        			// gmsInit argument is the hint slot, used to show each hint only once.
        			if(tmpMonster.myType==Monster.SCRIPT) {
        				switch(getWorld()) {
	        				case 1:
	        					switch(getLevel()) {
		        					case 0:
		        						gmsInit(R.string.tut_yellow, 0);
		        						break;
		        					case 1:
		        						switch(tmpMonster.subType) {
			        						case 1:
			        							gmsInit(R.string.tut_yellow2, 1);
			        							break;
			        						case 2:
			        							gmsInit(R.string.tut_chest, 2);
			        							break;
		        						}
		        						break;
		        					case 2:
		        						gmsInit(R.string.tut_springs, 3);
		        						break;
		        					case 3:
		        						switch(tmpMonster.subType) {
			        						case 1:
			        							gmsInit(R.string.tut_creatures, 4);
			        							break;
			        						case 2:
			        							gmsInit(R.string.tut_teleport, 5);
			        							break;
		        						}
		        						break;
		        					case 4:
		        						gmsInit(R.string.tut_door, 6);
		        						break;
		        					case 5:
		        						gmsInit(R.string.tut_pinkstone, 7);
		        						break;
		        					case 8:
		        						gmsInit(R.string.tut_quickteleport, 8);
		        						break;
		        					case 10:
		        						gmsInit(R.string.tut_pinkteleport, 9);
		        						break;
		        					case 11:
		        						gmsInit(R.string.tut_bluestones, 10);
		        						break;
	        					}
	        					break;
	        				case 2:
	        					switch(getLevel()) {
	        						case 0:
	        							gmsInit(R.string.tut_cagedmechanics, 11);
	        							break;
	        						case 6:
	        							gmsInit(R.string.tut_stoppers, 12);
	        							break;
	        						case 11:
	        							gmsInit(R.string.tut_exitorb, 13);
	        							break;
	        					}
	        					break;
	        				case 3:
	        					switch(getLevel()) {
	        						case 0:
	        							gmsInit(R.string.tut_redbluekey, 14);
	        							break;
	        						case 2:
	        							gmsInit(R.string.tut_redstones, 15);
	        							break;
	        						case 4:
	        							gmsInit(R.string.tut_greenstones, 16);
	        							break;
	        						case 10:
	        							gmsInit(R.string.tut_pressureplate, 17);
	        							break;
	        					}
	        					break;
        				}
        			}
                	// Coins, blobs and mummies count only when they end in aiState 1000.
                	if(tmpMonster.myType==Monster.TINYCOINS && tmpMonster.aiState==1000) {
                		addScore(1);
	                	activePlayer.myLevelStats[getWorld()-1][getLevel()].setCoinsCollected(activePlayer.myLevelStats[getWorld()-1][getLevel()].getCoinsCollected()+1);
	            		totalCoins++;
	            		// totalCoins starts from calculateCompletion's sum over all levels; the
	            		// thresholds use >, so the 26th, 101st and 176th coins unlock.
	            		if(totalCoins>25) {
	        	        	checkAchievements(rxa_SCAVENGER);
	        	        }
	            		if(totalCoins>100) {
	        	        	checkAchievements(rxa_MASTERSCAVENGER);
	        	        }
	            		if(totalCoins>175) {
	        	        	checkAchievements(rxa_PIRATESCAVENGER);
	        	        }
                	}
                	
                	// monsters
                	if(tmpMonster.myType==Monster.BLOB && tmpMonster.aiState==1000) {
                		addScore(4);
	                    checkAchievements(rxa_BLOBBASHER);
                	}
                	if(tmpMonster.myType==Monster.MUMMY && tmpMonster.aiState==1000) {
                		addScore(4);
	                    checkAchievements(rxa_MUMMYTAPPER);
                	}
                	
                	// achievements
                	if(tmpMonster.myType==Monster.CAGED) {
                		// A rescued CAGED monster adds a mechanic at the cage, raises
                		// maxMechanicCount and the level's lives count, and unlocks the collector
                		// achievement once 8 or more are owned.
                		checkAchievements(rxa_MECHANICSHERO);
                		maxMechanicCount++;
			        	activePlayer.myLevelStats[getWorld()-1][getLevel()].setLivesCollected(activePlayer.myLevelStats[getWorld()-1][getLevel()].getLivesCollected()+1);
                		mechanicList.add(new Mechanic(tmpMonster.x, tmpMonster.y, 16, 21, myWorld));
                		fxList.add(new FX(tmpMonster.x, tmpMonster.y, FX.TWINKLE, 0));
                		
			        	if(maxMechanicCount>7) {
			        		checkAchievements(rxa_MECHANICSCOLLECTOR);
			            }
                    }
                	if(tmpMonster.myType==Monster.DROPROCKS && tmpMonster.aiState==1000) playSound(myCanvas.FX_MECHANICS_BLUB, false);
                	
                	// Items unlock on removal: the exit key one achievement, a red or blue key
                	// another.
                	if(tmpMonster.myType==Monster.ITEM) {
                		if(tmpMonster.subType==Monster.EXITKEY) {
                			checkAchievements(rxa_EYESONTHEBALL);
                		} else if(tmpMonster.subType==Monster.BLUEKEY || tmpMonster.subType==Monster.REDKEY) {
                			checkAchievements(rxa_KEYMASTER);
                		}
                	}
                	
                	// Removing at i while counting down leaves the indices still to visit
                	// unchanged.
                	monsterList.remove(i);
                } else {
                
                	// render
		    		if(tmpMonster.visible && tmpMonster.firstPass==firstPass) {
                        // Screen position is world position minus the view; the sprite sheet is
                        // shifted by animFrame and mirrorFrame inside a w×h clip.
                        int tx=tmpMonster.x-myWorld.getViewX();
                        int ty=tmpMonster.y-myWorld.getViewY();
                        
                        myPaint.setAlpha(tmpMonster.alpha);
                    	clipRect(tx, ty, tmpMonster.w, tmpMonster.h);
                    	theCanvas.drawBitmap(sprites[tmpMonster.SpriteSet], (tx-tmpMonster.animFrame), (ty-tmpMonster.mirrorFrame), myPaint);

                        // SIGN draws an extra 16×16 overlay chosen by subType, at 16 pixels per
                        // subType step.
                        if(tmpMonster.myType==Monster.SIGN) {
                        	tx+=8;
                        	ty+=4;
	                        clipRect(tx, ty, 16, 16);
	                        theCanvas.drawBitmap(sprites[tmpMonster.SpriteSet], tx-(42-(tmpMonster.subType<<4)), (ty-32), myPaint);
	                    }

                        // While the start marker is in aiState 100 it keeps spawning blocked and
                        // the release timer at 16, and bounces zoomTitle 26 pixels above itself,
                        // or below it with the bounce reversed when above would be within 48
                        // pixels of the top.
                        if(tmpMonster.myType==Monster.EXIT && tmpMonster.aiState==100) {
                        	spawnMechanicDelay=16;
                        	startSpawning=false;
                        	// From 0 at speed -8, speed growing by one up to 13: 0, -8, -15, -21,
                        	// -26, -30, -33, -35, -36, -36, -35 … back to 0; the next positive
                        	// step is clamped to 0 with speed -8.
                        	zoomBounceY+=zoomBounceYSpeed;
                			if(zoomBounceYSpeed<13) zoomBounceYSpeed++;
                        
                			if(zoomBounceY>0) {
                				zoomBounceY=0;
                				zoomBounceYSpeed=-8;
                			}
                			
                			ty-=26;
                			
                			// too close to the top: show the title below
                			if(ty<48) {
                				ty+=tmpMonster.h+26;
		                        clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
		                        theCanvas.drawBitmap(zoomTitle, tx, ty-zoomBounceY, myPaint);
                			} else {
		                        clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
                				theCanvas.drawBitmap(zoomTitle, tx, ty+zoomBounceY, myPaint);
                			}
                        	
                        } else {
	                       	// aiState 102 on the start marker starts spawning.
	                       	if(tmpMonster.myType==Monster.EXIT && tmpMonster.aiState==102) {
	                       		startSpawning=true;
	                       	}
                        }
		    		} else {
		    			// Invisible DOOR monsters still draw a column of 8-pixel segments, one
		    			// per 8 pixels of height, plus separate end pieces. subType picks the
		    			// column in the sprite sheet.
		    			if(tmpMonster.myType==Monster.DOOR) {
		    				// This branch runs for a monster that is invisible or belongs to the
		    				// other call. A DOOR in aiState 2 plays the drop-rock sound on each
		    				// such frame.
		    				if(tmpMonster.aiState==2) {
		    					playSound(myCanvas.FX_MECHANIC_DROPROCK, false);
		    				}
		            		int tx=(tmpMonster.x-myWorld.getViewX())+2;
                            int ty=tmpMonster.y-myWorld.getViewY();
                            
                            myPaint.setAlpha(tmpMonster.alpha);
                            
                            // Column of h>>3 segments, 12×8 each, from the sheet column chosen by
                            // subType 0, 1 or 2, so h 32 gives four. Then an end piece two pixels
                            // above the column's end and a 5-pixel cap at the top.
                            int dd=tmpMonster.h>>3;
                            for(int j=dd; --j>=0; ) {
                                clipRect(tx, ty, 12, 8);
                                switch(tmpMonster.subType) {
                                	case 0:
                                		theCanvas.drawBitmap(sprites[tmpMonster.SpriteSet], (tx-36), (ty-50), myPaint);
                                		break;
                                	case 1:
                                		theCanvas.drawBitmap(sprites[tmpMonster.SpriteSet], (tx-71), (ty-50), myPaint);
                                		break;
                                	case 2:
                                		theCanvas.drawBitmap(sprites[tmpMonster.SpriteSet], (tx-83), (ty-50), myPaint);
                                		break;
                                }
		                            
                                ty+=(8);
                            }
                            
                            ty=ty-(2);
                            clipRect(tx, ty, 12, 8);
                            
                            switch(tmpMonster.subType) {
                            	case 0:
                            		theCanvas.drawBitmap(sprites[tmpMonster.SpriteSet], (tx-36), (ty-64), myPaint);
                            		break;
                            	case 1:
                            		theCanvas.drawBitmap(sprites[tmpMonster.SpriteSet], (tx-71), (ty-64), myPaint);
                            		break;
                            	case 2:
                            		theCanvas.drawBitmap(sprites[tmpMonster.SpriteSet], (tx-83), (ty-64), myPaint);
                            		break;
                            }

                            ty=tmpMonster.y-myWorld.getViewY();
                            clipRect(tx, ty, 12, 5);
                            
                            switch(tmpMonster.subType) {
                            	case 0:
                            		theCanvas.drawBitmap(sprites[tmpMonster.SpriteSet], (tx-36), (ty-(45)), myPaint);
                            		break;
                            	case 1:
                            		theCanvas.drawBitmap(sprites[tmpMonster.SpriteSet], (tx-71), (ty-(45)), myPaint);
                            		break;
                            	case 2:
                            		theCanvas.drawBitmap(sprites[tmpMonster.SpriteSet], (tx-83), (ty-(45)), myPaint);
                            		break;
                            }
		    			}
		    		}
            	
		    		// Interaction for this call: interActed is cleared, then interAct runs against
		    		// every mechanic and achievements follow from the monster's type and state.
		    		if(tmpMonster.firstPass==firstPass) {
				    	tmpMonster.interActed=false;
		                for(int m=mechanicList.size(); --m>=0;) {
		                	Mechanic tmpMechanic=mechanicList.get(m);
		                	if(tmpMechanic!=null) {
		                		if(tmpMonster.interAct(tmpMechanic, myWorld, fxList)) {
		                			if(tmpMonster.myType==Monster.DROPROCKS && tmpMonster.aiState==12) {
		                				checkAchievements(rxa_GREENFEVER);
		                			}
		                			if(tmpMonster.myType==Monster.PLACEHOLDER) {
		                				checkAchievements(rxa_REDFEVER);
		                			}
	                				if(tmpMonster.myType==Monster.TELEPORT && tmpMonster.aiState==1 && tmpMonster.xIncrease==1) {
	                					if(tmpMonster.subType==0) {
			                				checkAchievements(rxa_ROOKIETELEPORTER);
	                					} else if(tmpMonster.subType==2) {
			                				checkAchievements(rxa_DOCTORWHO);
	                					}
		                			}
		                		}
                				// Energy 200 and 400 match tiles 103 and 112 in loadMap; these
                				// checks run after every interAct call, whether or not it returned
                				// true.
                				if(tmpMonster.myType==Monster.DROPROCKS) {
                					if(tmpMonster.energy==200 && tmpMonster.aiState==201) {
                						checkAchievements(rxa_BLUEFEVER);
                					}
                					if(tmpMonster.energy==400 && tmpMonster.aiState==12) {
                						checkAchievements(rxa_GREENFEVER);
                					}
	                			}
		                		
		                		// A pressure plate in aiState 2 unlocks its achievement.
		                		if(tmpMonster.myType==Monster.PLATE && tmpMonster.aiState==2) {
                					checkAchievements(rxa_HEAVYWEIGHT);
		                		}
		                	}
		                }
		    		}
                }
        	}
        }
    }
    
    /**
     * Scenery has no update; each entry is drawn from its sprite sheet at its world position minus
     * the view.
     */
    public void sceneryUpdate() {
        for(int i=sceneryList.size(); --i>=0;) {
        	scenery tmpObj=sceneryList.get(i);
        	if(tmpObj!=null) {
        		// render
                int tx=tmpObj.x-myWorld.getViewX();
                int ty=tmpObj.y-myWorld.getViewY();
                
                myPaint.setAlpha(tmpObj.alpha);
                clipRect(tx, ty, tmpObj.w, tmpObj.h);
                theCanvas.drawBitmap(sprites[tmpObj.SpriteSet], (tx-tmpObj.animFrame), (ty-tmpObj.mirrorFrame), myPaint);
			}
        }
    }

    /**
     * Moves each bullet unless paused or a hint shows, tests it against every monster as a player
     * bullet, and marks it dead when hit() returns true; live bullets are drawn from sprites[5]
     * when at least partly on screen.
     */
    public void bulletUpdate() {
        for(int i=bulletList.size(); --i>=0;) {
        	Bullet tmpBullet=bulletList.get(i);
        	if(tmpBullet!=null) {
	        	if(!myInfoDialog.isVisible && !paused) {
	        		tmpBullet.update(myWorld, fxList);
	        	}
	            for(int j=monsterList.size(); --j>=0;) {
	            	Monster tmpMonster=monsterList.get(j);
	            	if(tmpMonster!=null) {
	            		if(tmpBullet.collidesWith(tmpMonster.x, tmpMonster.y, tmpMonster.w, tmpMonster.h, Bullet.OWNER_PLAYER)) {
	            			if(tmpMonster.hit(tmpBullet.bType, fxList, tmpBullet.energy, myWorld)) {
		            			tmpBullet.died=true;
	            			}
	            		}
	            	}
	            }
	            
	            if(tmpBullet.died) {
	            	bulletList.remove(i);
	            } else {
		            // go render
	                int tx=tmpBullet.x-myWorld.getViewX();
	                int ty=tmpBullet.y-myWorld.getViewY();
	                
	                // only if on screen
	                if(ty>=-24 && ty<theCanvas.getHeight() && tx>-24 && tx<theCanvas.getWidth()) {
		                clipRect(tx, ty, tmpBullet.colW, tmpBullet.colH);
		                theCanvas.drawBitmap(sprites[5], (tx-tmpBullet.colX), (ty-tmpBullet.colY), myPaint);
	                }
	            }
        	}
        }
    }
    
    /**
     * Updates and draws the FX list; the story animation uses it too.
     */
    public void fxUpdate() {
        for(int i=fxList.size(); --i>=0;) {
        	FX tmpFX=fxList.get(i);
        	if(tmpFX!=null) {
	        	if(!myInfoDialog.isVisible && !paused) {
	        		tmpFX.update();
	        	}
	            if(tmpFX.died) {
	            	fxList.remove(i);
	            } else {
	            	int tx;
	            	int ty;
	            	
	            	// screen coordinates outside of the game world
	            	if(GameState!=INGAME && GameState!=WELLDONE && GameState!=INPAUSE) {
	            		// Outside INGAME, WELLDONE and INPAUSE the positions are screen
	            		// coordinates, as in the story animation; inside them the view is
	            		// subtracted.
	            		tx=tmpFX.x;
	            		ty=tmpFX.y;
	            	} else {
			            tx=tmpFX.x-myWorld.getViewX();
			            ty=tmpFX.y-myWorld.getViewY();
	            	}
	            	
	            	myPaint.setAlpha(tmpFX.alpha);
	                // Drawn only within the screen, allowing 24 pixels off the left and top edges.
	                if(ty>=-24 && ty<theCanvas.getHeight() && tx>-24 && tx<theCanvas.getWidth()) {
			            clipRect(tx, ty, tmpFX.w, tmpFX.h);
			            theCanvas.drawBitmap(sprites[tmpFX.spriteSet], (tx-tmpFX.animFrame), (ty-tmpFX.aOffset), myPaint);
	                }
	            }
        	}
        }
    	// Alpha is restored because each entry set its own.
    	myPaint.setAlpha(255);
    }
    
    /**
     * Moves and draws mechanics, counts live ones, and turns deaths and exits into counters.
     */
    public void mechanicUpdate() {
    	myPaint.setAlpha(255);
    	liveMechanics=0;
        for(int i=mechanicList.size(); --i>=0;) {
        	Mechanic tmpObject=mechanicList.get(i);
        	if(tmpObject!=null) {
        		if(!myInfoDialog.isVisible && !paused) {
        			// Mechanics receive the touch only through MonsterTouch, else -1, -1.
        			if(MonsterTouch) {
                		tmpObject.update(touchX, touchY, myWorld, fxList, Mechanic.maxXSpeed);
        			} else {
        				tmpObject.update(-1, -1, myWorld, fxList, Mechanic.maxXSpeed);
        			}
                	
                	// set sound
                	if(tmpObject.aiState==1) {
                		// aiState 1 plays the cheer once and moves to 2.
                		playSound(myCanvas.FX_MECHANIC_YEAH, false);
                		tmpObject.aiState=2;
                	}
        		}
            	
            	// A dead mechanic's aiState tells how it ended: 0 and 4 cost a mechanic, each with
            	// its own FX and sound, and 2 counts as saved. Other states are removed without
            	// counting.
            	if(tmpObject.died) {
            		switch(tmpObject.aiState) {
        				case 0:
        					// add fx
        	        		fxList.add(new FX(tmpObject.x, tmpObject.y, FX.POOF, 0));
        	        		
        	        		// lower counter
        	        		maxMechanicCount--;
        	        		
        	        		// add death count
        	        		diedMechanics++;
        	        		
        	        		playSound(myCanvas.FX_MECHANICS_FALL, false);
        					break;
        				case 2:
        	        		fxList.add(new FX(tmpObject.x, tmpObject.y, FX.TWINKLE, 0));
        	        		savedMechanics++;
			            	checkAchievements(rxa_MECHANICSPLAYER);
        					break;
        				case 4:
	        				fxList.add(new FX(tmpObject.x, tmpObject.y-8, FX.OILSPLASH, 0));
        	        		
        	        		// lower counter
        	        		maxMechanicCount--;
        	        		
        	        		// add death count
        	        		diedMechanics++;
        	        		
                        	playSound(myCanvas.FX_MECHANICS_BLUB, false);
            				break;
        			}
        			mechanicList.remove(i);
            	} else {
            		// Drawn 2 pixels higher, and 4 more when onPlate; onPlate is cleared after
            		// use, so the lift shows only in frames where something set it since the
            		// previous draw.
            		liveMechanics++;
                    int tx=tmpObject.x-myWorld.getViewX();
                    int ty=tmpObject.y-myWorld.getViewY()-2;
                    if(tmpObject.onPlate) {
                    	ty-=4;
                    }
                    tmpObject.onPlate=false;
                    clipRect(tx, ty, tmpObject.w, tmpObject.h);
                    theCanvas.drawBitmap(sprites[0], (tx-tmpObject.animFrame), (ty-tmpObject.mirrorFrame), myPaint);
            	}
        	}
        }
    }
    
    public void checkHighScore() {
    }
    
    /**
     * Draws the menu gradient and the faded title art. On the loading screen the title is drawn
     * fully opaque.
     */
    public void drawBackground() {
         clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
         myPaint.setShader(backgroundShader);
         theCanvas.drawPaint(myPaint);
         myPaint.setShader(null);
         
         // The loading screen shows the title fully opaque; elsewhere at alpha 70.
         if(GameState!=INLOADER) {
             myPaint.setAlpha(70);
         }
         
    	 theCanvas.drawBitmap(imgTitle, (theCanvas.getWidth()>>1)-158, theCanvas.getHeight()-231, myPaint);
         if(GameState!=INLOADER) {
             myPaint.setAlpha(255);
        }
    }
    
    /**
     * New game: clears any level and opens world 1's level select at level 0.
     */
    public final void startNewGame() {
        destroyMap();
        
        setLevel(0);
        setWorld(1);
        paused=false;
    	initLevelSelect(getWorld());
    }
    
	/**
	 * Builds level select for a world: 15 numbered 83×57 keys in a centred grid, width/92 per row,
	 * 92 apart and 64 rows apart from y 116, plus two world arrows.
	 */
	public final void initLevelSelect(int startWorld) {
		setWorld(startWorld);
		
        int perLine=theCanvas.getWidth()/(92);
        int startX=(theCanvas.getWidth()>>1)-((perLine*(92))>>1);
        int dx=startX, dy=116;
        myPaint.setTypeface(Typeface.SERIF);
        myPaint.setTextSize(36);
        myPaint.setAntiAlias(true);
        myPaint.setARGB(255, 255, 255, 255);
        for(int i=1; i<16; i++) {
            myKeyButtons[i]=new TouchButton(dx, dy, 83, 57);
            myKeyButtons[i].setBitmap(res, R.drawable.btn_key);
            // Key numbers are drawn once into each button's own canvas in SERIF 36, centred on x
            // 41 at baseline 43; this leaves the shared paint in SERIF, which LogicLoop resets.
            myKeyButtons[i].getCanvas().drawText(Integer.toString(i), 41-(myPaint.measureText(Integer.toString(i))/2), 43, myPaint);
            dx+=(92);
            // Wraps when the next key would cross the right edge. Width 480 gives 5 per row from x
            // 10 (10, 102, 194, 286, 378), so the 15 keys fill rows at y 116, 180 and 244.
            if(dx+83 > theCanvas.getWidth()) {
            	dx=startX;
                dy+=64;
            }
        }
        myKeyButtons[21]=new TouchButton((theCanvas.getWidth()>>1)-214, 23, 50, 51);
        myKeyButtons[21].setBitmap(res, R.drawable.btn_left);
        myKeyButtons[22]=new TouchButton((theCanvas.getWidth()>>1)+164, 23, 50, 51);
        myKeyButtons[22].setBitmap(res, R.drawable.btn_right);
        
        backgroundShader=new LinearGradient(0, 0, 0, theCanvas.getHeight(), Color.argb(255, 249, 180, 32), Color.argb(255, 206, 98, 2), Shader.TileMode.MIRROR);
        // Restarts the preview slide and the icon hop.
        logoY=-128;
        bounceY=0;
        bounceYSpeed=-2;
		GameState=LEVELSELECT;
	}
	
    /**
     * Loads the current level's tiles and tile sets, turns object tiles into scenery and monsters,
     * clears those tiles, and sets up spawning and start stats. Needs world 1 to 3 and
     * maxMechanicCount already set.
     */
    public final void loadMap() {
        // create map
        switch(getWorld()) {
        case 1:
        	// One raw map per world; the level is chosen through the level<<5 argument, so level 3
        	// passes 96.
        	myWorld.loadMap(res, R.raw.m1, (getLevel())<<5, 0, 0, 0, 32*15, 32);
        	break;
        case 2:
        	myWorld.loadMap(res, R.raw.m2, (getLevel())<<5, 0, 0, 0, 32*15, 32);
        	break;
        case 3:
        	myWorld.loadMap(res, R.raw.m3, (getLevel())<<5, 0, 0, 0, 32*15, 32);
        	break;
        }
        
        switch(getWorld()) {
        	case 1:
        		// Only world 1 replaces the gradient, which myParallax paints first; worlds 2 and
        		// 3 cover the screen with tiles.
        		backgroundShader=new LinearGradient(0, 0, 0, theCanvas.getHeight(), Color.argb(255, 67, 117, 154), Color.argb(255, 166, 215, 238), Shader.TileMode.MIRROR);
                myWorld.loadTileSet(0, res, R.drawable.t1a);
                myWorld.loadTileSet(1, res, R.drawable.t1b);
                myWorld.loadTileSet(2, res, R.drawable.t1c);
                myWorld.loadTileSet(4, res, R.drawable.p1);
                myWorld.loadTileSet(5, res, R.drawable.p1b);
        	    // sprites[9] is the world's scenery sheet, the sprite set of every scenery entry
        	    // made below.
        	    sprites[9]=BitmapFactory.decodeResource(res, R.drawable.ob1);
	        	break;
	        case 2:
                myWorld.loadTileSet(0, res, R.drawable.t2a);
                myWorld.loadTileSet(1, res, R.drawable.t2b);
                myWorld.loadTileSet(2, res, R.drawable.t2c);
                myWorld.loadTileSet(4, res, R.drawable.p2);
        	    sprites[9]=BitmapFactory.decodeResource(res, R.drawable.ob2);
	        	break;
	        case 3:
                myWorld.loadTileSet(0, res, R.drawable.t3a);
                myWorld.loadTileSet(1, res, R.drawable.t3b);
                myWorld.loadTileSet(2, res, R.drawable.t3c);
                myWorld.loadTileSet(3, res, R.drawable.t3d);
                myWorld.loadTileSet(4, res, R.drawable.p3);
        	    sprites[9]=BitmapFactory.decodeResource(res, R.drawable.ob3);
	        	break;
        }
    	
        // Empty tiles (0) become 255 before the objects are read.
        for(int j=myWorld.height; --j>=0;) {
            for(int i=myWorld.width; --i>=0;) {
            	int tcode=myWorld.getTile(i, j);
            	if(tcode==0) {
            		myWorld.setTile(i, j, 255);
            	}
            }
        }
        
    	// create objects
        exitNeedKey=false;
        // Counters filled by the scan and stored in the level stats at the end.
        chestInGame=0;
        int extraLivesInMap=0;
        for(int j=myWorld.height; --j>=0;) {
            for(int i=myWorld.width; --i>=0;) {
            	// Tiles 33 to 36 place scenery from sheet 9 with a world-specific size and sheet
            	// offset, most clearing the tile to 255 and a few leaving tile 6 or 7 beneath.
            	// Tiles 81 to 114 add monsters at 16 pixels per tile.
            	switch(myWorld.getTile(i, j)) {
            		case 33:
            			switch(getWorld()) {
            				case 1:
	            				sceneryList.add(new scenery((i<<4), (j<<4), 32, 32, 0, 0, 9));
	                			myWorld.setTile(i, j, 255);
            					break;
            				case 2:
	            				sceneryList.add(new scenery((i<<4), (j<<4), 48, 33, 0, 0, 9));
	                			myWorld.setTile(i, j, 255);
            					break;
            				case 3:
	            				sceneryList.add(new scenery((i<<4), (j<<4), 32, 32, 0, 0, 9));
	                			myWorld.setTile(i, j, 255);
            					break;
            			}
                	    break;
            		case 34:
            			switch(getWorld()) {
            				case 1:
	            				sceneryList.add(new scenery((i<<4), (j<<4), 32, 48, 32, 0, 9));
	                			myWorld.setTile(i, j, 255);
            					break;
            				case 2:
	            				sceneryList.add(new scenery((i<<4), (j<<4), 31, 33, 48, 0, 9));
	                			myWorld.setTile(i, j, 255);
            					break;
            				case 3:
	            				sceneryList.add(new scenery((i<<4), (j<<4), 32, 32, 32, 0, 9));
	                			myWorld.setTile(i, j, 255);
            					break;
            			}
                	    break;
            		case 35:
            			switch(getWorld()) {
            				case 1:
	            				sceneryList.add(new scenery((i<<4), (j<<4), 48, 43, 64, 0, 9));
	                			myWorld.setTile(i, j, 6);
            					break;
            				case 2:
	            				sceneryList.add(new scenery((i<<4), (j<<4), 31, 33, 79, 0, 9));
	                			myWorld.setTile(i, j, 255);
            					break;
            				case 3:
	            				sceneryList.add(new scenery((i<<4), (j<<4), 48, 32, 64, 0, 9));
	                			myWorld.setTile(i, j, 7);
            					break;
            			}
                	    break;
            		case 36:
            			switch(getWorld()) {
            				case 1:
	            				sceneryList.add(new scenery((i<<4), (j<<4), 29, 28, 112, 0, 9));
	                			myWorld.setTile(i, j, 6);
            					break;
            				case 3:
	            				sceneryList.add(new scenery((i<<4), (j<<4), 16, 32, 112, 0, 9));
	                			myWorld.setTile(i, j, 255);
            					break;
            			}
                	    break;
            		// The spawn tile also places the start marker (an EXIT) and centres the camera
            		// there.
            		case 81:
            			// mechanics spawn point
                		spawnMechanicX=(i<<4);
                		spawnMechanicY=(j<<4);
	                	myWorld.setTile(i, j, 255);
                		// The spawn tile also passes its position to calcCamera; the EXIT placed
                		// here is the start marker that holds spawning.
                		myWorld.calcCamera((i<<4), (j<<4));
	                	monsterList.add(new Monster((i<<4), (j<<4), Monster.EXIT, 255, 8, myWorld));
                	    break;
            		case 82:
                    	monsterList.add(new Monster((i<<4), (j<<4), Monster.EXIT, 100, 8, myWorld));
            	    	break;
            		case 87:
	                    monsterList.add(new Monster((i<<4), (j<<4), Monster.SPRING, 100, 4, myWorld));
            	    	break;
            		case 88:
                        monsterList.add(new Monster((i<<4), (j<<4), Monster.SWITCHER, 100, 3, myWorld, 1));
                	    break;
            		case 89:
	                    monsterList.add(new Monster((i<<4), (j<<4), Monster.STOPPER, 100, 3, myWorld));
            	    	break;
            		case 90:
	                    monsterList.add(new Monster((i<<4), (j<<4), Monster.SWITCHER, 100, 3, myWorld, 0));
            	    	break;
            		case 91:
	                    monsterList.add(new Monster((i<<4), (j<<4), Monster.TELEPORT, 100, 3, myWorld, 0));
            	    	break;
            		case 92:
	                    monsterList.add(new Monster((i<<4), (j<<4), Monster.TELEPORT, 100, 3, myWorld, 1));
            	    	break;
            		case 93:
                        monsterList.add(new Monster((i<<4), (j<<4), Monster.PLACEHOLDER, 2, 4, myWorld, 1));
                	    break;
            		case 94:
                        monsterList.add(new Monster((i<<4), (j<<4), Monster.DROPROCKS, 2, 3, myWorld));
                	    break;
            		case 95:
                        monsterList.add(new Monster((i<<4), (j<<4), Monster.PLACEHOLDER, 2, 4, myWorld, 0));
                	    break;
            		case 96:
                        monsterList.add(new Monster((i<<4), (j<<4), Monster.DOOR, 2, 3, myWorld, 0));
                	    break;
            		case 97:
                        monsterList.add(new Monster((i<<4), (j<<4), Monster.SIGN, 2, 5, myWorld, 0));
                	    break;
            		case 98:
                        monsterList.add(new Monster((i<<4), (j<<4), Monster.TELEPORT, 100, 3, myWorld, 2));
                	    break;
            		case 99:
                        // chest
                        monsterList.add(new Monster((i<<4), (j<<4), Monster.CHEST, 2, 6, myWorld));
            	    	// Each chest tile counts toward chestInGame, which decides whether the
            	    	// result screen shows a chest row.
            	    	chestInGame++;
                	    break;
            		case 100:
                        monsterList.add(new Monster((i<<4), (j<<4), Monster.DOOR, 2, 3, myWorld, 1));
                	    break;
            		case 101:
                        monsterList.add(new Monster((i<<4), (j<<4), Monster.SPIKES, 2, 4, myWorld));
                	    break;
            		case 102:
                        monsterList.add(new Monster((i<<4), (j<<4), Monster.DROPROCKS, 100, 3, myWorld));
                	    break;
            		case 103:
                        monsterList.add(new Monster((i<<4), (j<<4), Monster.DROPROCKS, 200, 3, myWorld));
                	    break;
            		case 104:
                        monsterList.add(new Monster((i<<4), (j<<4), Monster.DOOR, 2, 3, myWorld, 2));
                	    break;
            		case 105:
                        monsterList.add(new Monster((i<<4), (j<<4), Monster.BLOB, 2, 10, myWorld));
                	    break;
            		case 106:
                        // extra life
                        monsterList.add(new Monster((i<<4), (j<<4), Monster.CAGED, 2, 5, myWorld));
                	    // Each cage counts as an extra life in the level stats.
                	    extraLivesInMap++;
            	    	break;
            		case 107:
                        monsterList.add(new Monster((i<<4), (j<<4), Monster.ITEM, 2, 4, myWorld, Monster.BLUEKEY));
            	    	break;
            		case 108:
                        monsterList.add(new Monster((i<<4), (j<<4), Monster.ITEM, 2, 4, myWorld, Monster.EXITKEY));
                        // Set when the map holds the exit-key item.
                        exitNeedKey=true;
                	    break;
            		case 109:
                        monsterList.add(new Monster((i<<4), (j<<4), Monster.ITEM, 2, 3, myWorld, Monster.REDSTONE));
                	    break;
            		case 110:
                        monsterList.add(new Monster((i<<4), (j<<4), Monster.ITEM, 2, 4, myWorld, Monster.REDKEY));
                	    break;
            		case 111:
                        monsterList.add(new Monster((i<<4), (j<<4), Monster.MUMMY, 2, 12, myWorld));
                	    break;
            		case 112:
                        monsterList.add(new Monster((i<<4), (j<<4), Monster.DROPROCKS, 400, 3, myWorld));
                	    break;
            		case 113:
                        monsterList.add(new Monster((i<<4), (j<<4), Monster.PLATE, 2, 4, myWorld));
                	    break;
            		case 114:
                        monsterList.add(new Monster((i<<4), (j<<4), Monster.ARROW, 2, 6, myWorld));
                	    break;
            	}
            	// Tiles 121 to 128 place SCRIPT markers with subType 1 to 8 (tile minus 120); the
            	// fourth argument is 1 on the top row and -1 elsewhere.
            	if(myWorld.getTile(i, j)>120 && myWorld.getTile(i, j)<129) {
            		if(j==0) {
	                    monsterList.add(new Monster((i<<4), (j<<4), Monster.SCRIPT, 1, myWorld.getTile(i, j)-120, myWorld));
            		} else {
	                    monsterList.add(new Monster((i<<4), (j<<4), Monster.SCRIPT,-1, myWorld.getTile(i, j)-120, myWorld));
            		}
            	}
            }
        }
        
        // clear object tiles
        for(int j=myWorld.height; --j>=0;) {
            for(int i=myWorld.width; --i>=0;) {
            	// Every tile above 86 is set to 255, clearing the monster and script tiles; tiles
            	// 81 and 33 to 36 were already replaced in the switch.
            	if(myWorld.getTile(i, j)>86) {
                	myWorld.setTile(i, j, 255);
            	}
            }
        }
        
    	// Release starts 16 frames into play, with every owned mechanic queued and the counters
    	// zeroed.
    	spawnMechanicDelay=16;
    	spawnMechanicCount=maxMechanicCount;
    	liveMechanics=0;
    	savedMechanics=0;
    	chestOpened=0;
        
        // A reviewed level (-1) leaves the stored start stats alone.
        if(maxMechanicCount>=0) {
	        activePlayer.myLevelStats[getWorld()-1][getLevel()].setChestsInMap(chestInGame);
        	activePlayer.myLevelStats[getWorld()-1][getLevel()].setLivesInMap(extraLivesInMap);
	        activePlayer.myLevelStats[getWorld()-1][getLevel()].setStartMechanics(maxMechanicCount);
        }
    }

    /**
     * Background behind the tiles, drawn first by renderScene.
     */
    public final void myParallax() {
        switch(getWorld()) {
        	case 1:
        	{
        		// World 1: the strip sits at height/2 + (128-viewY)/2 + 16, so it moves half as
        		// fast as the camera; height 320 and viewY 0 give y 240.
        		int ty=(theCanvas.getHeight()>>1)+((128-myWorld.getViewY())>>1)+16;
        		myPaint.setShader(backgroundShader);
                theCanvas.drawPaint(myPaint);
                myPaint.setShader(null);
                
				// Two tiles per column (tiles[5] 64 pixels above tiles[4]) drawn right to left
				// every 64 pixels from parallaxX1 plus the width, (width>>6)+2 columns in all.
				int tx=myWorld.parallaxX1+((theCanvas.getWidth()));
				int x1=(theCanvas.getWidth()>>6)+2;
	            while(--x1>=0) {
					theCanvas.drawBitmap(myWorld.tiles[5], tx, ty-64, myPaint);
					theCanvas.drawBitmap(myWorld.tiles[4], tx, ty, myPaint);
					tx=tx-(64);
				}
                // From 112 pixels below the strip the rest of the screen, if any remains, is
                // filled with a flat colour.
                ty+=112;
                if(ty<theCanvas.getHeight()) {
                    clipRect(0, ty, theCanvas.getWidth(), theCanvas.getHeight()-ty);
                    theCanvas.drawRGB(126, 161, 89);
                }
    	    	break;
        	}
    	    case 2:
    	    case 3:
    	    {
    	    	// Worlds 2 and 3: a grid of tiles[4] 64 pixels apart, (height>>6)+2 rows by
    	    	// (width>>6)+2 columns, offset by parallaxY1 and parallaxX1.
    	    	int ty2=myWorld.parallaxY1+((theCanvas.getHeight()));
    	    	int y1=(theCanvas.getHeight()>>6)+2;
    	    	for(int y=y1; --y>=0;) {
	    	    	int tx2=myWorld.parallaxX1+((theCanvas.getWidth()));
	    	    	int x1=(theCanvas.getWidth()>>6)+2;
    	            while(--x1>=0) {
	    				theCanvas.drawBitmap(myWorld.tiles[4], tx2, ty2, myPaint);
    	                tx2=tx2-(64);
    	            }
        			ty2-=64;
    	        }
                break;
    	    }
        }
    }
    
    /**
     * Shows a hint once per profile. On a completed level the hint is first marked done, so
     * replays skip it. While getHint is still true it is marked seen and the info dialog is built
     * from the script line, placed 125 pixels left of and above the centre, with a 185×166 text
     * area and an OK button in myButtons[4].
     */
    public final void gmsInit(int scriptLine, int hintID) {
		if(activePlayer.myLevelStats[getWorld()-1][getLevel()].getCompleted()) {
			activePlayer.setHintDone(hintID);
		}
    	if(activePlayer.getHint(hintID)) {
	        activePlayer.setHint(hintID);
	        
	        imgDialog=BitmapFactory.decodeResource(res, R.drawable.dlg_02);
	        myInfoDialog.initDialog(getResources(), scriptLine);
			myInfoDialog.setBackground(imgDialog);
			myInfoDialog.initWrap((theCanvas.getWidth()>>1)-93, (theCanvas.getHeight()>>1)-83, 185, 166);
			myInfoDialog.setX((theCanvas.getWidth()>>1)-125);
			myInfoDialog.setY((theCanvas.getHeight()>>1)-125);
	        
			myButtons[4]=new TouchButton((theCanvas.getWidth()>>1)-124+170, (theCanvas.getHeight()>>1)-124+182, 63, 47);
			myButtons[4].setBitmap(res, R.drawable.btn_ok);
			myInfoDialog.addButton(myButtons[4]);
	
	    	myInfoDialog.show();
    	}
    }
    
    /**
     * Opens the result screen after a win, a loss or a review, saving the profile first.
     */
    public final void initWelldone() {
        imgDialog=BitmapFactory.decodeResource(res, R.drawable.dlg_01);
        // Title by result: none left gives the oops title, some left the well-done title; a review
        // (-1) decides by the stored end count.
        if(maxMechanicCount==0) {
	        imgDialogTitle=BitmapFactory.decodeResource(res, R.drawable.tit_oops);
        } else if(maxMechanicCount>0) {
	        imgDialogTitle=BitmapFactory.decodeResource(res, R.drawable.tit_wd);
        } else {
        	if(activePlayer.myLevelStats[getWorld()-1][getLevel()].getEndMechanics()==0) {
		        imgDialogTitle=BitmapFactory.decodeResource(res, R.drawable.tit_oops);
        	} else {
		        imgDialogTitle=BitmapFactory.decodeResource(res, R.drawable.tit_wd);
        	}
        }
    	// The title shake starts at 32 with start speed -4; see the WELLDONE case.
    	bounceY=32;
      	bounceYStartSpeed=-4;
		
        myPaint.setAntiAlias(true);

        activePlayer.saveSettings(getContext(), PROFILEID);

        // buttons
		myButtons[2]=new TouchButton((theCanvas.getWidth()>>1)-124+170, (theCanvas.getHeight()>>1)-124+182, 63, 47);
		// OK and retry sit 170 and 11 pixels in from the dialog's left edge and 182 below its top,
		// the dialog being at the centre minus 124.
		myButtons[2].setBitmap(res, R.drawable.btn_ok);

		myButtons[3]=new TouchButton((theCanvas.getWidth()>>1)-124+11, (theCanvas.getHeight()>>1)-124+182, 103, 52);
		myButtons[3].setBitmap(res, R.drawable.btn_retry);
		
		GameState=WELLDONE;
		// Only after play: the level track stops and the result sound plays; a review stays
		// silent.
		if(maxMechanicCount>=0) {
			if(activePlayer.useMusic) myGameMusic[getLevel()%4].stop();
			playSound(myCanvas.FX_MECHANICS_WELLDONE, false);
		}
    }
    
    /**
     * Back to front: parallax, tiles, bullets, first-call monsters, mechanics, second-call
     * monsters, FX, scenery. Most of these calls also update their objects, so this is the update
     * order as well.
     */
    public final void renderScene() {
        clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
        myPaint.setAlpha(255);
        myParallax();
        myWorld.paint(theCanvas);
        bulletUpdate();
        
        // monsters behind objects
    	monsterUpdate(true);
    	mechanicUpdate();

    	// monsters in front of objects
    	monsterUpdate(false);

    	fxUpdate();
    	
    	sceneryUpdate();
    }

    /**
     * finalScore takes the value and the digits fill from index 4 upward until it runs out: 1234
     * gives [0,1,2,3,4]. Index 0 is left at 0, so only four digits are kept.
     */
    public static void setScore(int points) {
    	finalScore=points;
    	for(int i=5; --i>=0;) score[i]=0;
        for(int i=4, tmpScore=points; i>0 && tmpScore!=0; i--, tmpScore/=10) {
      	  score[i]=tmpScore%10;
        }
    }
    
    /**
     * Adds digit by digit into indices 4 to 1, stopping once the remaining points are 0, then
     * carries every digit above 9 into the next lower index; a carry out of index 0 is dropped. 98
     * plus 5 gives 13 at index 4, then 3 with 10 at index 3, then 0 with 1 at index 2, so
     * finalScore becomes 103.
     */
    public static void addScore(int points) {
    	int addpoints=points;
    	for(int i=4; i>0; i--) {
      	  score[i]+=addpoints%10;
      	  addpoints/=10;
      	  if(addpoints==0) {
      		  i=0;
      	  }
        }

    	// carry digits over
    	for(int i=5; --i>=0;) {
    		while(score[i]>9) {
    	    	score[i]-=10;
    			if(i>0) {
    				score[i-1]++;
    			} else {
    				score[i]=0;
    			}
    		}
    	}
    	
    	// finalScore is rebuilt from indices 4 to 1 with weights 1, 10, 100 and 1000.
    	finalScore=0;
    	for(int i=4, multi=1; i>0; i--, multi*=10) {
        	finalScore=finalScore+(score[i]*multi);
        }
	}
    
    // achievements
    public void initStats() {
    	// Builds the achievement screen: title, panel, OK and upload buttons, and a fling list of
    	// every achievement flagged 1 when unlocked and 0 when not.
    	bounceY=24;
      	bounceYStartSpeed=-4;
        imgDialogTitle=BitmapFactory.decodeResource(res, R.drawable.tit_achieve);
        imgDialog=BitmapFactory.decodeResource(res,  R.drawable.panel);
        myButtons[2]=new TouchButton(theCanvas.getWidth()-68, theCanvas.getHeight()-64,63, 47);
        myButtons[2].setBitmap(res, R.drawable.btn_ok);
        myButtons[3]=new TouchButton(5, theCanvas.getHeight()-64, 42, 42);
        myButtons[3].setBitmap(res, R.drawable.btn_upload);

        myFlingList=new FlingList();
        myFlingList.setBitmap(res, R.drawable.glyphs);

        for(int i=0; i<activePlayer.yourAchievements.length; i++) {
	        if(activePlayer.yourAchievements[i]) {
	        	myFlingList.addItem(achievements[i], 1, activePlayer.yourAchievements[i]);
	        } else {
	        	myFlingList.addItem(achievements[i], 0, activePlayer.yourAchievements[i]);
	        }
        }
        myFlingList.setX((theCanvas.getWidth()>>1)-175);
        myFlingList.setY(74);
        myFlingList.setWidth(theCanvas.getWidth());
        myFlingList.setHeight(theCanvas.getHeight()-(74*2));
        myFlingList.Init();
        
        // The connection state is cleared unless a transfer is under way.
        if(Connect.getState()!=Connect.CONNECT_STATE_SENDING) Connect.setIdle();
        
        GameState=INSTATS;
    }
    
    /**
     * Builds the info screen from fixed text resources, with blank lines between groups and only
     * an OK button.
     */
    public void initInfoScreen() {
    	bounceY=24;
      	bounceYStartSpeed=-4;
        imgDialogTitle=BitmapFactory.decodeResource(res, R.drawable.tit_info);
        imgDialog=BitmapFactory.decodeResource(res,  R.drawable.panel);
        myButtons[2]=new TouchButton(theCanvas.getWidth()-68, theCanvas.getHeight()-64,63, 47);
        myButtons[2].setBitmap(res, R.drawable.btn_ok);

        myFlingList=new FlingList();
        myFlingList.setBitmap(res, R.drawable.glyphs);
        
        myFlingList.addItem(new StringBuffer(getResources().getString(R.string.info1)), 0, true);
        myFlingList.addItem(new StringBuffer(getResources().getString(R.string.infoblank)), 0, true);
        myFlingList.addItem(new StringBuffer(getResources().getString(R.string.info2)), 0, true);
        myFlingList.addItem(new StringBuffer(getResources().getString(R.string.info3)), 0, true);
        myFlingList.addItem(new StringBuffer(getResources().getString(R.string.infoblank)), 0, true);
        myFlingList.addItem(new StringBuffer(getResources().getString(R.string.info4)), 0, true);
        myFlingList.addItem(new StringBuffer(getResources().getString(R.string.info5)), 0, true);
        myFlingList.addItem(new StringBuffer(getResources().getString(R.string.infoblank)), 0, true);
        myFlingList.addItem(new StringBuffer(getResources().getString(R.string.info10)), 0, true);
        myFlingList.addItem(new StringBuffer(getResources().getString(R.string.info3)), 0, true);
        myFlingList.addItem(new StringBuffer(getResources().getString(R.string.infoblank)), 0, true);
        myFlingList.addItem(new StringBuffer(getResources().getString(R.string.info11)), 0, true);
        myFlingList.addItem(new StringBuffer(getResources().getString(R.string.info12)), 0, true);
        myFlingList.addItem(new StringBuffer(getResources().getString(R.string.infoblank)), 0, true);
        myFlingList.addItem(new StringBuffer(getResources().getString(R.string.info7)), 0, true);
        myFlingList.addItem(new StringBuffer(getResources().getString(R.string.info8)), 0, true);
        myFlingList.addItem(new StringBuffer(getResources().getString(R.string.info9)), 0, true);
        myFlingList.addItem(new StringBuffer(getResources().getString(R.string.infoblank)), 0, true);
        myFlingList.addItem(new StringBuffer(getResources().getString(R.string.info6)), 0, true);
        myFlingList.addItem(new StringBuffer(getResources().getString(R.string.info13)), 0, true);
        
        myFlingList.setX((theCanvas.getWidth()>>1)-175);
        myFlingList.setY(74);
        myFlingList.setWidth(theCanvas.getWidth());
        myFlingList.setHeight(theCanvas.getHeight()-(74*2));
        myFlingList.Init();
        
        GameState=ININFO;
    }
    
    // profiles
    private String[] ProfileNames = new String[3];
    /**
     * Slot being created from profile selection, or -1 when the dialog edits the loaded profile.
     */
    public int currentProfileSlot;

    /**
     * Reads the three slot names from the preference files mtouch_profile0 to 2, empty when unset,
     * and opens profile selection.
     */
    public void initProfile() {
    	bounceY=24;
		bounceYStartSpeed=-4;
        imgDialogTitle=BitmapFactory.decodeResource(res, R.drawable.tit_profiles);
        imgDialog=BitmapFactory.decodeResource(res,  R.drawable.panel);
        
        prefs=this.getContext().getSharedPreferences("mtouch_profile0", Context.MODE_PRIVATE);
        ProfileNames[0] = prefs.getString("profilename", "");

        prefs=this.getContext().getSharedPreferences("mtouch_profile1", Context.MODE_PRIVATE);
        ProfileNames[1] = prefs.getString("profilename", "");
        
        prefs=this.getContext().getSharedPreferences("mtouch_profile2", Context.MODE_PRIVATE);
        ProfileNames[2] = prefs.getString("profilename", "");
		
		GameState=INPROFILE;
    }
    /**
     * Builds the edit-profile screen: OK at the bottom right, edit at the top right, upload at the
     * bottom left, and the achievement list from y 135 with height minus 232.
     */
    public void initEditProfile() {
    	bounceY=24;
      	bounceYStartSpeed=-4;
        imgDialogTitle=BitmapFactory.decodeResource(res, R.drawable.tit_profiles);
        imgDialog=BitmapFactory.decodeResource(res,  R.drawable.panel);
        myButtons[2]=new TouchButton((theCanvas.getWidth()>>1)+126+13, theCanvas.getHeight()-64, 63, 47);
        myButtons[2].setBitmap(res, R.drawable.btn_ok);
        myButtons[3]=new TouchButton((theCanvas.getWidth()>>1)+126+17, 80, 42, 42);
        myButtons[3].setBitmap(res, R.drawable.btn_edit);
        myButtons[4]=new TouchButton((theCanvas.getWidth()>>1)-180, theCanvas.getHeight()-64, 42, 42);
        myButtons[4].setBitmap(res, R.drawable.btn_upload);

        // list achievements
        myFlingList=new FlingList();
        myFlingList.setBitmap(res, R.drawable.glyphs);
        for(int i=0; i<activePlayer.yourAchievements.length; i++) {
	        if(activePlayer.yourAchievements[i]) {
	        	myFlingList.addItem(achievements[i], 1, activePlayer.yourAchievements[i]);
	        } else {
	        	myFlingList.addItem(achievements[i], 0, activePlayer.yourAchievements[i]);
	        }
        }
        myFlingList.setX((theCanvas.getWidth()>>1)-175);
        myFlingList.setY(135);
        myFlingList.setWidth(theCanvas.getWidth());
        myFlingList.setHeight(theCanvas.getHeight()-232);
        myFlingList.Init();
        if(Connect.getState()!=Connect.CONNECT_STATE_SENDING) Connect.setIdle();
        
        GameState=INEDITPROFILE;
    }
    
    /**
     * Unlocks one achievement by its 1-based id and shows a toast; an already unlocked id does
     * nothing, so callers may report it every frame.
     */
    public void checkAchievements(int achievementID) {
    	if(!activePlayer.yourAchievements[achievementID-1]) {
    		activePlayer.yourAchievements[achievementID-1]=true;
        	myToast.makeText("Achievement unlocked", achievements[achievementID-1].toString(), GameToast.DURATION_LONG, GameToast.PLACE_BOTTOM);
    	}
    }
    
	/**
	 * Builds the pause menu: play, reset, sound and quit 64 pixels apart from 128 left of centre;
	 * closes any open confirmation, stops the track and saves the profile.
	 */
	public final void initPauseMenu() {
    	imgDialogTitle=BitmapFactory.decodeResource(res, R.drawable.tit_pause);
    	bounceY=32;
      	bounceYStartSpeed=-4;
        myPaint.setAntiAlias(true);
        
        activePlayer.saveSettings(getContext(), PROFILEID);

        // buttons
        int startX=256;
        startX=(theCanvas.getWidth()>>1)-(startX>>1);
        myButtons[0]=new TouchButton(startX, theCanvas.getHeight()>>1, 42, 42);
        myButtons[0].setBitmap(res, R.drawable.btn_play);
        startX+=64;
        myButtons[1]=new TouchButton(startX, theCanvas.getHeight()>>1, 42, 42);
        myButtons[1].setBitmap(res, R.drawable.btn_reset);
        startX+=64;
        myButtons[2]=new TouchButton(startX, theCanvas.getHeight()>>1, 42, 42);
        myButtons[2].setBitmap(res, R.drawable.btn_sound);
        startX+=64;
        myButtons[3]=new TouchButton(startX, theCanvas.getHeight()>>1, 42, 42);
        myButtons[3].setBitmap(res, R.drawable.btn_quit);
        startX+=64;

        myDialog.reset();

		if(activePlayer.useMusic) {
			myGameMusic[getLevel()%4].stop();
		}
		
		GameState=INPAUSE;
    }
	
    /**
     * Starts story act 0 to 4: loads the act's sheet, adds its actors in the order LogicLoop's
     * end-relative indices expect, sets the act's gradient and the skip button, then fades in.
     */
    public void initAnimation(int newAct) {
    	if(myAnimation!=null) {
        	myAnimation.recycle();
        	myAnimation=null;
    	}

        myAnimation=new Animation();
        myAnimation.setAct(newAct);
        myAnimation.setScene(0);
        switch(myAnimation.getAct()) {
        	// Act 0 order: front actor, (width>>6)+1 ground tiles, two sprites at y 64, one 48×48,
        	// the falling 16×16 actor (size-6), four mechanics (size-5 to size-2) and the launch
        	// actor last (size-1).
        	case 0:
		        myAnimationSheet=BitmapFactory.decodeResource(res, R.drawable.anim01);
		        myAnimation.setAnimationSheet(myAnimationSheet);
		        myActor=myAnimation.addActor(theCanvas.getWidth()-72, theCanvas.getHeight()-96, 64, 64);
		        myActor.setSpriteOffset(64, 0);
				
				for(int i=(theCanvas.getWidth()>>6)+1; --i>=0;) {
					myActor=myAnimation.addActor((i<<6), theCanvas.getHeight()-64, 64, 64);
					myActor.setSpriteOffset(128, 0);
				}
				
		    	myActor=myAnimation.addActor((theCanvas.getWidth()>>1)-200, 64, 64, 64);
		        myActor.setSpriteOffset(64, 0);
				
		    	myActor=myAnimation.addActor((theCanvas.getWidth()>>1)+100, 64, 64, 64);
		        myActor.setSpriteOffset(64, 0);
				
		    	myActor=myAnimation.addActor((theCanvas.getWidth()>>1)+80, 22, 48, 48);
		        myActor.setSpriteOffset(80, 64);
		        
		    	myActor=myAnimation.addActor(-16, (theCanvas.getHeight()>>1)-48, 16, 16);
		        myActor.setSpriteOffset(128, 64);
		        myActor.xSpeed=0.6f;
		        myActor.ySpeed=0.3f;
		        
				// mechanics
		        for(int i=4; --i>=0;) {
		        	// Mechanics start off screen to the left, 32 pixels apart, each on a different
		        	// frame (i<<3), walking at speed 1.
		        	myActor=myAnimation.addActor(0-(i<<5), theCanvas.getHeight()-64, 16, 21, sprites[0]);
		        	myActor.setSpriteOffset(i<<3, 0);
		        	myActor.xSpeed=1;
		        }
		    	
		    	myActor=myAnimation.addActor((theCanvas.getWidth()>>1)+48, theCanvas.getHeight()-100, 64, 64);

				animationBackground=new LinearGradient(0, 0, 0, theCanvas.getHeight(), Color.argb(255, 113, 67, 85), Color.argb(255, 249, 144, 52), Shader.TileMode.MIRROR);
	        	break;
        	case 1:
		        myAnimationSheet=BitmapFactory.decodeResource(res, R.drawable.anim01);
		        myAnimation.setAnimationSheet(myAnimationSheet);
		        
		        // Act 1: six drifting background actors first (indices 0 to 5, wrapped by
		        // LogicLoop), then the actor gliding in from the right (size-2) and the bobbing
		        // one from the left (size-1).
		        for(int i=6; --i>=0;) {
		        	myActor=myAnimation.addActor((i<<6)+getRandom(0, 16), getRandom(0, theCanvas.getHeight()), 64, 64);
			        myActor.setSpriteOffset(64, 0);
			        myActor.xSpeed=-0.5f;
		        }

		        myActor=myAnimation.addActor(theCanvas.getWidth()+64, theCanvas.getHeight()>>1, 80, 80);
			        myActor.setSpriteOffset(0, 64);
			        myActor.xSpeed=-0.8f;
			        
			    myActor=myAnimation.addActor(-64, (theCanvas.getHeight()>>2)+48, 64, 64);
			        myActor.xSpeed=0.8f;
			        myActor.ySpeed=2.2f;
			        myActor.ySpeedIncrease=-0.2f;
		        animationBackground=new LinearGradient(0, 0, 0, theCanvas.getHeight(), Color.argb(255, 34, 29, 89), Color.argb(255, 91, 30, 134), Shader.TileMode.MIRROR);
				break;
				
	        case 2:
		        myAnimationSheet=BitmapFactory.decodeResource(res, R.drawable.anim02);
		        myAnimation.setAnimationSheet(myAnimationSheet);

				// Act 2: four random sprites, a ground row, two 110×33 pieces near the centre and
				// the four mechanics last, which LogicLoop walks off the right edge.
				for(int i=4; --i>=0;) {
					myActor=myAnimation.addActor(getRandom(0, theCanvas.getWidth()), getRandom(0, theCanvas.getHeight()>>1), 48, 48);
					myActor.setSpriteOffset(64, 0);
				}

				for(int i=(theCanvas.getWidth()>>6)+1; --i>=0;) {
					myAnimation.addActor((i<<6), (theCanvas.getHeight()>>1)+32, 64, 64);
				}
				
				myActor=myAnimation.addActor((theCanvas.getWidth()>>1)-64, theCanvas.getHeight()>>1, 110, 33);
				myActor.setSpriteOffset(0, 64);
				myActor=myAnimation.addActor((theCanvas.getWidth()>>1)+72, theCanvas.getHeight()>>1, 110, 33);
				myActor.setSpriteOffset(0, 64);
				
				// mechanics
		        for(int i=4; --i>=0;) {
		        	myActor=myAnimation.addActor(0-((i<<5)+16), ((theCanvas.getHeight()>>1)+32)-21, 16, 21, sprites[0]);
		        	myActor.setSpriteOffset(i<<3, 0);
		        	myActor.xSpeed=1;
		        }
		        
				animationBackground=new LinearGradient(0, 0, 0, theCanvas.getHeight(), Color.argb(255, 74, 69, 98), Color.argb(255, 0, 0, 0), Shader.TileMode.MIRROR);
	        	break;
	        case 3:
		        myAnimationSheet=BitmapFactory.decodeResource(res, R.drawable.anim03);
		        myAnimation.setAnimationSheet(myAnimationSheet);
				
				// Act 3: columns of 64-pixel actors down the screen, ground and ceiling rows, four
				// props and the four mechanics last.
				for(int i=(theCanvas.getHeight()>>6); --i>=0;) {
					myActor=myAnimation.addActor(0, (i<<6)+32, 64, 64);
					myActor.setSpriteOffset(0, 64);
					
					myActor=myAnimation.addActor((theCanvas.getWidth()>>1)-32, (i<<6)+32, 64, 64);
					myActor.setSpriteOffset(0, 64);
					
					myActor=myAnimation.addActor(theCanvas.getWidth()>>1, (i<<6)+32, 64, 64);
					myActor.setSpriteOffset(0, 64);
					
					myActor=myAnimation.addActor(theCanvas.getWidth()-32, (i<<6)+32, 64, 64);
					myActor.setSpriteOffset(0, 64);
				}

				for(int i=(theCanvas.getWidth()>>6)+1; --i>=0;) {
					myAnimation.addActor((i<<6), theCanvas.getHeight()-64, 64, 64);
				}
				
				for(int i=(theCanvas.getWidth()>>6)+1; --i>=0;) {
					myActor=myAnimation.addActor((i<<6), 0, 64, 64);
					myActor.setSpriteOffset(64, 0);
				}
				
				myActor=myAnimation.addActor(4, theCanvas.getHeight()-96, 16, 32);
				myActor.setSpriteOffset(64, 96);
				
				myActor=myAnimation.addActor((theCanvas.getWidth()>>1)+32, theCanvas.getHeight()-96, 32, 32);
				myActor.setSpriteOffset(64, 96);

				myActor=myAnimation.addActor(theCanvas.getWidth()-24, theCanvas.getHeight()-96, 16, 32);
				myActor.setSpriteOffset(64, 96);
				
				myActor=myAnimation.addActor((theCanvas.getWidth()>>1)-48, theCanvas.getHeight()-96, 64, 32);
				myActor.setSpriteOffset(64, 64);
				
				// mechanics
		        for(int i=4; --i>=0;) {
		        	myActor=myAnimation.addActor(0-((i<<5)+16), (theCanvas.getHeight()-96)+11, 16, 21, sprites[0]);
		        	myActor.setSpriteOffset(i<<3, 0);
		        	myActor.xSpeed=1;
		        }
		        
				animationBackground=new LinearGradient(0, 0, 0, theCanvas.getHeight(), Color.argb(255, 124, 90, 127), Color.argb(255, 215, 169, 184), Shader.TileMode.MIRROR);
	        	break;

	        // Act 4 repeats act 0's scene with a resting 16×16 sprite and adds one actor after the
	        // mechanics, so they sit at size-5 to size-2.
	        case 4:
		        myAnimationSheet=BitmapFactory.decodeResource(res, R.drawable.anim01);
		        myAnimation.setAnimationSheet(myAnimationSheet);
		        myActor=myAnimation.addActor(theCanvas.getWidth()-72, theCanvas.getHeight()-96, 64, 64);
		        myActor.setSpriteOffset(64, 0);
				
				for(int i=(theCanvas.getWidth()>>6)+1; --i>=0;) {
					myActor=myAnimation.addActor((i<<6), theCanvas.getHeight()-64, 64, 64);
					myActor.setSpriteOffset(128, 0);
				}
				
		    	myActor=myAnimation.addActor((theCanvas.getWidth()>>1)-200, 64, 64, 64);
		        myActor.setSpriteOffset(64, 0);
				
		    	myActor=myAnimation.addActor((theCanvas.getWidth()>>1)+100, 64, 64, 64);
		        myActor.setSpriteOffset(64, 0);
				
		    	myActor=myAnimation.addActor((theCanvas.getWidth()>>1)+80, 22, 48, 48);
		        myActor.setSpriteOffset(80, 64);
		        
		    	myActor=myAnimation.addActor((theCanvas.getWidth()>>1), theCanvas.getHeight()-64+5, 16, 16);
		        myActor.setSpriteOffset(128, 64);
		        
				// mechanics
		        for(int i=4; --i>=0;) {
		        	myActor=myAnimation.addActor(0-(i<<5), theCanvas.getHeight()-64, 16, 21, sprites[0]);
		        	myActor.setSpriteOffset(i<<3, 0);
		        	myActor.xSpeed=1;
		        }
		    	
		    	myActor=myAnimation.addActor(-32, theCanvas.getHeight()-100, 64, 64);

				animationBackground=new LinearGradient(0, 0, 0, theCanvas.getHeight(), Color.argb(255, 104, 178, 228), Color.argb(255, 247, 217, 142), Shader.TileMode.MIRROR);

				break;
        }
    	// Skip button at the bottom right, shared by every act.
    	myButtons[0]=new TouchButton(theCanvas.getWidth()-64, theCanvas.getHeight()-64, 42, 42);
    	myButtons[0].setBitmap(res, R.drawable.btn_play);
    	
		myAnimation.fadeIn();
		GameState=INANIMATION;
    }
	
    /**
     * Sums completion, scores and coins over all 45 level entries; the percentage is
     * round(complete / 0.45), so 9 levels give 20 and all 45 give 100.
     */
    public void calculateCompletion() {
    	if(activePlayer!=null) {
			statsCompletePercentage=0;
			statsTotalScore=0;
			totalCoins=0;
			float complete=0;
			float total=0;
			for(int i=3; --i>=0;) {
				for(int j=15; --j>=0;) {
					if(activePlayer.myLevelStats[i][j].getCompleted()) {
						complete++;
					}
					statsTotalScore+=activePlayer.myLevelStats[i][j].getScore();
					totalCoins+=activePlayer.myLevelStats[i][j].getCoinsCollected();
					total++;
				}
			}
			
			if(complete>0) {
				statsCompletePercentage=Math.round(complete/(total/100));
			}
    	}
    }
    
	/**
	 * Four level tracks and eight effects placed at the FX_ constant indices.
	 */
	private void initSounds() {
		myGameMusic=new Tune[4];

    	myGameMusic[0]=new Tune(this.getContext(), R.raw.tune1);
    	myGameMusic[1]=new Tune(this.getContext(), R.raw.tune2);
    	myGameMusic[2]=new Tune(this.getContext(), R.raw.tune3);
    	myGameMusic[3]=new Tune(this.getContext(), R.raw.tune4);
    	
    	mySoundEffects=new Tune[8];
    	
    	mySoundEffects[myCanvas.FX_MECHANIC_YEAH]=new Tune(this.getContext(), R.raw.fxyeah);
    	mySoundEffects[myCanvas.FX_MECHANIC_ENTER]=new Tune(this.getContext(), R.raw.fxtwinkle);
    	mySoundEffects[myCanvas.FX_MECHANIC_SPRING]=new Tune(this.getContext(), R.raw.fxspring);
    	mySoundEffects[myCanvas.FX_MECHANIC_DROPROCK]=new Tune(this.getContext(), R.raw.fxdropstone);
    	mySoundEffects[myCanvas.FX_MECHANIC_CHEST]=new Tune(this.getContext(), R.raw.fxchest);
    	mySoundEffects[myCanvas.FX_MECHANICS_BLUB]=new Tune(this.getContext(), R.raw.fxblub);
    	mySoundEffects[myCanvas.FX_MECHANICS_FALL]=new Tune(this.getContext(), R.raw.fxfall);
    	mySoundEffects[myCanvas.FX_MECHANICS_WELLDONE]=new Tune(this.getContext(), R.raw.fxwelldone);
	}

    /**
     * Levels play track level%4; story acts 0 and 2 play track 2, act 3 track 3 and act 4 track 1.
     */
    public static Tune[] myGameMusic;
    public static Tune[] mySoundEffects;
    /**
     * Stops every track and effect regardless of the sound setting; saveState calls it.
     */
    public void stopAllSounds() {
    	for(int i=myGameMusic.length; --i>=0;) {
    		myGameMusic[i].stop();
    	}

    	for(int i=mySoundEffects.length; --i>=0;) {
    		mySoundEffects[i].stop();
    	}
    }
    
    /**
     * useMusic gates effects as well as music.
     */
    public void playSound(int sound, boolean loop) {
    	if(activePlayer.useMusic) {
	    	mySoundEffects[sound].play(loop);
    	}
    }

    /**
     * Creates the connection, achievement and high-score objects that the upload buttons and the
     * Connect state checks use; init calls it once before any screen appears.
     */
    public final void initAldeRen() {
    	myConnect = new Connect();
    	Connect.init(110, 1, "ALDEREN_KEY_PLACEHOLDER");
    	myAchievement = new Achievement();
    	myHighScore = new HighScore();
	}
	
    public static Connect myConnect;
    public static HighScore myHighScore;
    public static String userName;
    public static Achievement myAchievement;
    
}
