package com.alderen;

import java.net.URLEncoder;

/**
 * Class for the achievement api command AddAchievement
 * 
 */
public class Achievement {

	/**
	 * Adds the given achievement list to the online highscore server.
	 * 
	 * @param pId (String) Player-ID that must match the official Player ID
	 * @param aId (integer list) ";" seperated achievement values
	 */
	public static void addAchievement(String pId, String aId) {
		// Both values are URL-encoded because send splits the command on "&" and "=" and decodes
		// each part.
		String sTmp = "pid=" + URLEncoder.encode(pId);

		sTmp += "&aid=" + URLEncoder.encode(aId);

		Connect.send(sTmp, "ach", Connect.rx_AddAchievement);
	}
}
