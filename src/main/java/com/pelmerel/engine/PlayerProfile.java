/*
 * Holds one player's settings, stats for 3 worlds by 16 levels, achievement flags and 20 hint
 * counters, and copies them to and from an Android SharedPreferences file. The constructor
 * allocates the stats and hints, but the achievement array exists only after initAchievements.
 * loadSettings and saveSettings both loop over that array's length, so initAchievements must run
 * first. Level keys join world, level and field, e.g. world 2, level 15, score is
 * "lvstat2.15score".
 */
package com.pelmerel.engine;

import android.content.Context;
import android.content.SharedPreferences;

public class PlayerProfile {
	
	 String name = null;
	
	 String rumbleXID = null;
	 String aldeRenMail = null;
	 String aldeRenPassword = null;
	
	 boolean useMusic;
	
	 LevelStats[][] myLevelStats;
	
	 boolean validProfile = false;
	 int statsTotalScoreLastUploaded;
	
	 /**
	  * Null until initAchievements; its length fixes how many achieve keys are read and written.
	  */
	 public boolean[] yourAchievements;
		
	/**
	 * How often each hint has been requested, indexed by hint id (99 = done)
	 */
	public int[] yourHints;
	
	/**
	 * All 48 slots get a LevelStats so that loadSettings can call setters on each one.
	 */
	public PlayerProfile() {
		myLevelStats= new LevelStats[3][16];
		for (int w=3;--w>=0;) {
			for (int l=16;--l>=0;){
				myLevelStats[w][l]=new LevelStats(false,0,0);
			}
		}
		yourHints=new int[20];
	}
	
	public void initAchievements(int totalAchievements) {
		yourAchievements=new boolean[totalAchievements];
	}
	
	public void setHint(int hintID) {
		yourHints[hintID]++;
	}
	/**
	 * For example, two setHint calls give a count of 2 and return false, as does a count of 99.
	 */
	public boolean getHint(int hintID) {
		//true while the hint has been requested at most once
		return (yourHints[hintID]<=1);
	}
	public void setHintDone(int hintID) {
		yourHints[hintID] = 99;
	}
	
	public boolean isValid() {
		return validProfile;
	}
	
	public boolean hasValidMail() {
		return ( (aldeRenMail != null) && (aldeRenMail.length() != 0)  );
	}
	
	public void setName(String mName) {
		name = mName;
	}
	public void setMail(String mMail) {
		aldeRenMail = mMail;
	}
	
	
	/**
	 * Missing keys take their defaults, so an empty file gives the name "oops!", music off, zeroed
	 * stats, no achievements and zero hint counts. The loops count down from world 2 and level 15
	 * but cover the same 48 slots as saveSettings.
	 */
	public final void loadSettings(Context context,String mFileName) {
		SharedPreferences settings = context.getSharedPreferences(mFileName, 0);
		
		name = settings.getString("profilename","oops!");
		
		useMusic = settings.getBoolean("usemusic",false);

		rumbleXID = settings.getString("rxname","");
		aldeRenMail = settings.getString("email","");
		statsTotalScoreLastUploaded = settings.getInt("rxlastscoreupload",0);

		//stats
		for (int w=3;--w>=0;){
			for (int l=16;--l>=0;){
				myLevelStats[w][l].setCompleted(settings.getBoolean("lvstat"+ w + "." + l + "completed", false));
				myLevelStats[w][l].setScore(settings.getInt("lvstat" + w + "." + l + "score", 0));
				myLevelStats[w][l].setStartMechanics(settings.getInt("lvstat" + w + "." + l + "startmechanics", 0));
				myLevelStats[w][l].setEndMechanics(settings.getInt("lvstat" + w + "." + l + "endmechanics", 0));
				myLevelStats[w][l].setChestsInMap(settings.getInt("lvstat" + w + "." + l + "chestsinmap", 0));
				myLevelStats[w][l].setChestsCollected(settings.getInt("lvstat" + w + "." + l + "chestsCollected", 0));
				myLevelStats[w][l].setCoinsCollected(settings.getInt("lvstat" + w + "." + l + "coinsCollected", 0));
				myLevelStats[w][l].setLivesInMap(settings.getInt("lvstat" + w + "." + l + "extraLivesInMap", 0));
				myLevelStats[w][l].setLivesCollected(settings.getInt("lvstat" + w + "." + l + "extraLivesCollected", 0));
			}
		}
		
		for (int i=0;i<yourAchievements.length;i++) {
			yourAchievements[i] = settings.getBoolean("achieve" + i, false);
		}
		for (int i=0;i<20;i++) {
			yourHints[i] = settings.getInt("hint" + i, 0);
		}
	}
	
	/**
	 * clear() runs first, so only the keys rewritten below remain in the file, and commit() writes
	 * them synchronously.
	 */
	public final void saveSettings(Context context,String mFileName) {
		SharedPreferences settings = context.getSharedPreferences(mFileName, 0);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.clear();

		editor.putString("profilename",name);

		editor.putBoolean("usemusic",useMusic);

		editor.putString("rxname",rumbleXID);
		editor.putString("email",aldeRenMail);
		editor.putInt("rxlastscoreupload",statsTotalScoreLastUploaded);
		
		//stats
		for (int w=3;--w>=0;){
			for (int l=16;--l>=0;){
				editor.putBoolean("lvstat"+ w + "." + l + "completed",myLevelStats[w][l].getCompleted());
				editor.putInt("lvstat" + w + "." + l + "score", myLevelStats[w][l].getScore() );
				editor.putInt("lvstat" + w + "." + l + "startmechanics", myLevelStats[w][l].getStartMechanics());
				editor.putInt("lvstat" + w + "." + l + "endmechanics",myLevelStats[w][l].getEndMechanics());
				editor.putInt("lvstat" + w + "." + l + "chestsinmap",myLevelStats[w][l].getChestsInMap());
				editor.putInt("lvstat" + w + "." + l + "chestsCollected",myLevelStats[w][l].getChestsCollected());
				editor.putInt("lvstat" + w + "." + l + "coinsCollected",myLevelStats[w][l].getCoinsCollected());
				editor.putInt("lvstat" + w + "." + l + "extraLivesInMap",myLevelStats[w][l].getLivesInMap());
				editor.putInt("lvstat" + w + "." + l + "extraLivesCollected",myLevelStats[w][l].getLivesCollected());
			}
		}
		
		for (int i=0;i<yourAchievements.length;i++) {
			editor.putBoolean("achieve" + i, yourAchievements[i]);
		}
		for (int i=0;i<20;i++) {
			editor.putInt("hint" + i, yourHints[i]);
		}
		
		editor.commit();
		
	}
	
	
	/**
	 * Empties the file only; the in-memory fields keep their values until the next load.
	 */
	public final void resetSettings(Context context,String mFileName) {
		SharedPreferences settings = context.getSharedPreferences(mFileName, 0);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.clear();
		editor.commit();
		

	}
	
	
}
