package com.alderen;

import java.net.URLEncoder;

/**
 * 
 * Wraps the API-commands of the GetScores and AddScore command. 
 * 
 * <h2>Highscore table description</h2>
 * RX stores for every game the corresponding Highscores. The loaded list is a
 * ";" separated sequence of scores and names. Different time views are
 * specified by RX_HIGHSCORE_ALLTIME, RX_HIGHSCORE_TODAY, RX_HIGHSCORE_WEEK, ...
 * 
 */
public class HighScore {
	/**
	 * The scoreboard feeds a highscore list of all time
	 */
	public static final int RX_HIGHSCORE_ALLTIME = 0;
	/**
	 * The scoreboard feeds a highscore list which represents the one for this day
	 */
	public static final int RX_HIGHSCORE_TODAY = 1;
	/**
	 * The scoreboard feeds a highscore list which represents the highscores for last week
	 */
	public static final int RX_HIGHSCORE_WEEK = 2;
	/**
	 * The scoreboard feeds a highscore list which represents the highscores for the last month
	 */
	public static final int RX_HIGHSCORE_MONTH = 3;
	
	/**
	 * Holds the start-score of your current event.
	 */
	public static int startScore = 0;
	
	/**
	 * The view of the current highscore list
	 */
	private static int currentScoreView = HighScore.RX_HIGHSCORE_ALLTIME;
	
	/**
	 * Chooses a highscore view for which it should be loaded<br>
	 * @param myView The view of the current highscore list.
	 */
	public static void setScoreView(int myView){
		// Views outside 0..3 are ignored, and the previous view stays.
		if(myView>=HighScore.RX_HIGHSCORE_ALLTIME && myView<=HighScore.RX_HIGHSCORE_MONTH){
			HighScore.currentScoreView = myView;
		}
	}
	
	/**
	 * @param pId (String) Tells the api for which player the scoreentry shall be posted.
	 * @param score (integer value) Score that should be posted
	 * @param startScore (String) value sent as the "scp" parameter
	 */
	public static void addScore(String pId, int score, String startScore) {
		// format example: pid=player1&score=11&scp=1

		String sTmp = "pid=" + URLEncoder.encode(pId);
		
		sTmp += "&score=" + score;
		
		// The parameter is sent, not the static field startScore.
		sTmp += "&scp=" + URLEncoder.encode(startScore);

		// If a request is still sending, send returns false and this score is not posted.
		Connect.send(sTmp, "scoreadd", Connect.rx_AddScore);
	}

	/**
	 * Loads the scores of the current view in the given range.
	 * 
	 * @param start The beginning of the highscore list we want to load (0 = first entry).
	 * @param end The end of the highscore list we want to load.
	 */
	public static void getScore(int start, int end) {				
		// format example: vw=0&start=0&end=10
		String sTmp = "vw=" + currentScoreView;
		
		sTmp +="&start=" + start;
		
		sTmp +="&end=" + end;	

		// vw uses the view set by setScoreView at the time of this call. A busy connection drops
		// the request the same way as addScore.
		Connect.send(sTmp,"scoreget",Connect.rx_GetScore);
	}
	
	/**
	 * Unpacks the ";" separated highscore table to find out the player name
	 * of the given rank.
	 * 
	 * @param rankId 
	 *        The id of the rank entry. The first rank has the id 0.
	 * 
	 * @return Returns "" if no rank has been found in the current scoreboard. 
	 *         Otherwise the content of the rankname is returned.
	 */
	public static String getRankName (int rankId) {
		// Reads the shared response directly, so the result is only meaningful after a scoreget
		// has been FETCHED. The next post clears it.
		StringBuffer sArrayinfo = Connect.serverResponse;
		int nextIndexSignCount = 0, nextIndexSign = 0;
		
		// skip two fields (score and name) per rank
		// a search that finds no ";" gives -1, which must not start the next search at 0 again
		for(int i = 0;i < rankId;i++){
			// The response holds score;name pairs. With "100;bob;90;al;", rank 1 skips to index 7,
			// then reads between the ";" at 10 and 13, giving "al". A name needs a ";" after it.
			nextIndexSign = sArrayinfo.indexOf(";", nextIndexSignCount+1);
			nextIndexSignCount = sArrayinfo.indexOf(";", nextIndexSign+1);
			if(nextIndexSign < 0 || nextIndexSignCount < 0) return "";
		}
		nextIndexSign = sArrayinfo.indexOf(";", nextIndexSignCount+1);
		nextIndexSignCount = sArrayinfo.indexOf(";", nextIndexSign+1);
		if(nextIndexSign >= 0 && nextIndexSignCount >nextIndexSign)
			return sArrayinfo.substring(nextIndexSign+1, nextIndexSignCount);
		else 
			return "";			
	}
		
	/**
	 * Unpacks the ";" separated highscore table to find out the score of the
	 * given rank.
	 * 
	 * @param rankId The id of the rank entry. The first rank has the id 0.
	 * 
	 * @return The content of the score in this rank, or "" if it has not been found
	 */
	public static String getRankScore (int rankId) {
		StringBuffer sArrayinfo = Connect.serverResponse;
		
		int nextIndexSignFirst = 0, nextIndexSignSecond = 0 ,i;		

		// skip two fields (score and name) per rank
		for(i = 0;i < rankId;i++){
			// With "100;bob;90;al;", rank 1 moves nextIndexSignFirst to 7, and the score runs from
			// 8 to the ";" at 10, giving "90".
			nextIndexSignSecond = sArrayinfo.indexOf(";", nextIndexSignFirst+1);
			nextIndexSignFirst = sArrayinfo.indexOf(";", nextIndexSignSecond+1);
			if(nextIndexSignSecond < 0 || nextIndexSignFirst < 0) return "";
		}
		
		nextIndexSignSecond = sArrayinfo.indexOf(";", nextIndexSignFirst+1);
		// the first score starts at the very beginning, all others after a ";"
		if(i == 0) nextIndexSignFirst -= 1;
		
		// Covers a missing ";" (-1) as well as an empty score field.
		if(nextIndexSignSecond < nextIndexSignFirst+1)
			return "";
		return sArrayinfo.substring(nextIndexSignFirst+1, nextIndexSignSecond);

	}
}
