/*
 * Stores the result of one level: completion, score, coins, extra lives and chests collected
 * against those in the map, and mechanics counts at the start and the end. The constructor sets
 * only completion, end mechanics and score; the other counts stay 0 until their setters run.
 * Besides the accessors it has no behaviour, except that completion is tied to the end mechanics
 * count.
 */
package com.pelmerel.engine;

public class LevelStats {
	
	private boolean	completed;
	private int		endMechanics;
	private int		startMechanics;
	private int		score;
	private int		coinsCollected;
	private int		extraLivesCollected;
	private int		extraLivesInMap;
	private int		chestsCollected;
	private int		chestsInMap;

	public void setCoinsCollected(int mCoins) {
		coinsCollected=mCoins;
	}
	
	public int getCoinsCollected() {
		return coinsCollected;
	}
	
	public void setLivesCollected(int mLivesCollected) {
		extraLivesCollected=mLivesCollected;
	}
	
	public int getLivesCollected() {
		return extraLivesCollected;
	}
	
	public void setLivesInMap(int mLivesInMap) {
		extraLivesInMap=mLivesInMap;
	}
	
	public int getLivesInMap() {
		return extraLivesInMap;
	}
	
	public void setChestsCollected(int mChests) {
		chestsCollected=mChests;
	}
	
	public int getChestsCollected() {
		return chestsCollected;
	}
	
	public void setChestsInMap(int mChestsInMap) {
		chestsInMap=mChestsInMap;
	}
	
	public int getChestsInMap() {
		return chestsInMap;
	}
	
	public void setCompleted(boolean mCompleted) {
		completed=mCompleted;
	}
	
	public void setScore(int mScore) {
		score=mScore;
	}
	
	public void setEndMechanics(int mEndMechanics) {
		endMechanics=mEndMechanics;
	}
	
	public int getStartMechanics() {
		return startMechanics;
	}

	public void setStartMechanics(int mStartMechanics) {
		startMechanics=mStartMechanics;
	}
	
	public boolean getCompleted() {
		// With endMechanics at 0 the level never reads as completed, whatever was stored: new
		// LevelStats(true, 0, 500).getCompleted() returns false.
		if (endMechanics==0) return false;
		return completed;
	}
	
	public int getScore() {
		return score;
	}
	
	public int getEndMechanics() {
		return endMechanics;
	}
	
	public LevelStats(boolean mCompleted, int mEndMechanics, int mScore) {
		completed=mCompleted;
		endMechanics=mEndMechanics;
		score=mScore;
	}
}
