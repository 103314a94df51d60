package com.alderen;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Alderen HTTP POST communication. Contains some information about the
 * communication currently stored.
 * 
 */
public class Connect {
	// external settings
	protected static String   alderenServerUrl    = "https://api.scoreserver.example/rxapi.php";
	/**
	 * -1 marks an unset ID; send refuses to queue a request while gId is 0 or less.
	 */
	protected static int      gId                 = -1;
	protected static int      cId                 = -1;
	protected static int      sgid                = -1;
	protected static int      readTimeout         = 15000;

	// RX information
	public static  int        errorCode           = Connect.RX_ERROR_NO_ERROR;

	// connection thread information
	public static volatile int connectState        = Connect.CONNECT_STATE_IDLE;
	public static  int        rxState             = -1;

	// company information
	protected static String   cPwd                = "";
	protected static String   scoreDump           = "";

	// connection members
	protected static URL             alderenUrl    = null;
	/**
	 * Volatile because setIdle can close and clear the reader from another thread than the one
	 * that opens it.
	 */
	protected static volatile BufferedReader serverInputReader = null;

	// the response will be stored here
	protected static byte[]       responseBuffer  = new byte[256];
	/**
	 * Cleared when a post starts. After FETCHED it holds the body with its leading status code
	 * removed, and HighScore parses it directly.
	 */
	public  static StringBuffer   serverResponse  = new StringBuffer();
	public  static String         serverCode      = null;

	protected static Thread      runningThread   = null;
	protected static volatile boolean isRunning = true;
	protected static DefaultHttpClient httpClient = new DefaultHttpClient();
	protected static HttpPost    httpPost        = new HttpPost(alderenServerUrl);
	/**
	 * Parameters persist across requests. Keys from init, the setters and every earlier send stay
	 * in each later post until replaced, one entry per key.
	 */
	protected static List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();

	// connection states
	public final static int   CONNECT_STATE_SENDING		= 1;
	public final static int   CONNECT_STATE_IDLE		    = 2;
	public final static int   CONNECT_STATE_FETCHED		= 3;

	// RX states
	public final static int   rx_AddScore               = 1;
	public final static int   rx_GetScore                = 2;
	public final static int   rx_AddAchievement         = 7;
	
	/**
	 * Internal constants for operational information
	 */
	public final static int   RX_ERROR_NO_RESULT        = 2;           // no result
	public final static int   RX_ERROR_NO_ERROR         = 0;           // no errors
	public final static int   RX_ERROR_INVALID_GAME_ID  = 100;         // specified game id that is not positive
	public final static int   RX_ERROR_INVALID_COMPANY_PWD =  101;
	
	public final static String   RX_VERSION             = "22";
	
	/**
	 * The RX server location that this class connects to. In case that you
	 * operate an own server, use this function to change the locaction to
	 * your server.
	 * 
	 * @param s String location of the server
	 */
	public static void setServerLocation( String s ) {
		// assign the server location information
		Connect.alderenServerUrl = s;
		// The request URI is fixed when an HttpPost is built, so a new one is needed. The thread
		// uses whatever httpPost holds at its next post.
		Connect.httpPost = new HttpPost(s);
	}
	
	/**
	 * When using multiple game portals in one game-variant it might be
	 * wished to have a flag for each portal (e.g. Android, Nintendo DS).
	 * To be able to discriminate this elements, a sub game-ID is needed.
	 * 
	 * @param s sub game-ID number
	 */
	public static void setSubGameId(int s) {
		Connect.sgid = s;
		// Sent as "sgd" with all following requests; a second call replaces the value.
		addOrReplacePostParam("sgd", Integer.toString (s));
	}

	/**
	 * Assigns a score dump that is sent along with the following requests.
	 * 
	 * @param s the score dump
	 */
	public static void setScoreDump(String s) {
		Connect.scoreDump = s;
		// Sent as "dump" with every following request until replaced.
		addOrReplacePostParam("dump", s);
	}
	
	/**
	 * Initializes important constants
	 * 
	 * @param u (int)		RX game-ID
	 * @param c (int)		RX company-ID (RX username)
	 * @param p (String)	RX company-password
	 */
	public static void init (int u, int c, String p) {
		// [input]
		// u = game-ID
		// c = company-ID (or RX username)
		// p = RX company password
		// [output]
		// ---

		// choose attributes
		Connect.gId 	= u;
		Connect.cId     = c;		
		Connect.cPwd	= p;
		// init may be called again; the parameters are replaced rather than duplicated. The IDs
		// are not checked here; send checks only gId.
		addOrReplacePostParam ("gid", Integer.toString(gId));
		addOrReplacePostParam ("cid", Integer.toString(cId));
		addOrReplacePostParam ("cpw", Connect.cPwd);
		addOrReplacePostParam ("rvx", RX_VERSION);
		
		// assign a communication thread to this RX connection instance if there has not  been one yet.
		if (Connect.runningThread == null) {
			// the thread is started the first time when we init our variables, or again after
			// close. Then, this thread stays running and handles each pending send request.
			Connect.isRunning = true;
			// Only one thread exists at a time. close clears runningThread so that the next init
			// starts a fresh one.
			Connect.runningThread = new Thread (new Runnable () {
				
				@Override
				public void run () {					
					// This thread permanently examines the state of the communication and
					// posts the request once connectState == CONNECT_STATE_SENDING.
					
					while (isRunning) {					
						// where is the current connect state?
						switch(connectState) {
						// sending?
						case CONNECT_STATE_SENDING:
							// reset our error code
							errorCode      = RX_ERROR_NO_ERROR;

							// delete the current content of the server response
							serverResponse.delete(0, serverResponse.length());

							try {
								UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postParams, "ISO-8859-1");
								httpPost.setEntity(entity);

								// We've sent the command
								HttpResponse response = httpClient.execute(httpPost);

								// continue with the interpretation of the response and
								// prepare the response for reading the message.
								serverInputReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
								String responseLine;
								// readLine drops line breaks, so a multi-line body ends up as one
								// string. HighScore relies only on the ";" separators.
								while ((responseLine = serverInputReader.readLine()) != null) {
									serverResponse.append(responseLine);
								}
	
								// server response has changed
								if (serverResponse == null || serverResponse.length() == 0) {
									// the server has sent an empty response
									errorCode = RX_ERROR_NO_ERROR;		// no error codes
								} else {
									// Is a 4 digit or a 3 digit code sent by the server?
									if (isResponseStartingWithDigit(4)) {
										// 4 digit codes carry no error
										errorCode 	= RX_ERROR_NO_ERROR;   // no error codes
										// Four digits are tested before three because a response
										// like "1000..." also starts with three digits and would
										// be read as error 100. Spaces count as digits here.
										serverResponse.delete(0, 4);  // delete the server code information from the response string
									} else if (isResponseStartingWithDigit(3)) {
										// 3 digit codes represent error codes
										errorCode = Integer.parseInt(serverResponse.substring(0,3).trim());
										// trim allows codes padded with spaces, e.g. " 42" gives
										// 42. Three spaces leave an empty string, parseInt throws
										// and the catch below reports -1. A response with neither
										// code keeps errorCode 0 and stays whole.
										serverResponse.delete(0, 3);					// delete the server code information from the response string
									}
								}
								// Set only after the body is read and the code removed, so callers
								// can read serverResponse and errorCode once getState returns
								// FETCHED.
								connectState = CONNECT_STATE_FETCHED; // we have fetched our result
							} catch (Exception e) {
								// A failure ends in IDLE, not FETCHED, with errorCode -1.
								// serverResponse may still hold part of a body.
								errorCode 	  = -1;
								connectState = CONNECT_STATE_IDLE;
								Log.d ("com.alderen.android.Connect", "RX Server communication error:" + e.getMessage(), e);
							}finally {
								// release the response reader
								safeCloseResources ();
							}
						// This break leaves only the switch. IDLE and FETCHED fall through to the
						// sleep, and the loop keeps polling.
						break;
						}
			
						// sleep some ms for CPU performance reasons
						try { Thread.sleep(100); } catch (InterruptedException e) {
							// closed: only this thread ends, a thread that init started since runs on
							break;
						}
					}
				}
			});
			
			// start the thread here
			runningThread.start ();
		}
	}
	
	/**
	 * Public settter function for closing the current connection process.
	 * So if the player does something like canceling the scoreinput, you can
	 * say to your library that your connection procedure is no longer needed.
	 */
	public static void setIdle() {		
		// IDLE lets the next send be accepted. A fetched response stays in serverResponse until
		// the next post starts.
		connectState = CONNECT_STATE_IDLE;
		safeCloseResources ();
	}
	
	/**
	 * Returns the current connect state of our connection instance.
	 * 
	 * @return connect state of the connection
	 */
	public static int getState () {
		return connectState;
	}

	/**
	 * Closes the reader of the current server response, if any.
	 */
	private static void safeCloseResources() {
		if (serverInputReader != null) {
			// close the reader, errors are ignored
			try {
				serverInputReader.close();
			} catch (Exception e) {
				// do nothing here
			}
			
			// Cleared after closing so a second call does nothing.
			serverInputReader = null;
		}
	}
	
	/**
	 * Closes the current RX communication. Use this function carefully to
	 * not lose any fetched information.
	 */
	public static void close() {
		// pick up the running thread. After this close process, it must not be run anymore
		if (runningThread != null) {
			// The interrupt ends the thread's sleep and so its loop. If the thread is busy
			// posting, the flag stays set and its next sleep throws at once.
			runningThread.interrupt ();
			runningThread = null;
		}
		
		// let the communication thread leave its loop
		isRunning = false;
	}

	/**
	 * Queues a request to the alderen API server. The communication thread
	 * posts it and stores the result in serverResponse and errorCode.
	 * 
	 * @param command  request parameters in form data format {key=value&key=value...}, keys and
	 *                 values URL-encoded
	 * @param request  rx request tag
	 * @param reqState internal rx state
	 * @return true if the request has been queued, false otherwise
	 */
	public static boolean send(String command, String request, int reqState) {
		// look at current connection state
		if (connectState == CONNECT_STATE_SENDING) {
			// fail. We are still sending to the server so we
			// have to wait until the request has been sent
			return (false);
		} else if (cPwd == null || cPwd.equals ("")) {
			// no company password assigned
			errorCode = RX_ERROR_INVALID_COMPANY_PWD;
			// Rejected calls leave connectState and the parameters untouched. The SENDING case
			// above does not set errorCode either.
			return (false);
		} else if (gId <= 0) {
			// no valid game-ID specified
			errorCode = RX_ERROR_INVALID_GAME_ID;
			return (false);
		} else {
			// [PROCESS 1] fill in the post variables
			for(String pair : command.split("&")){
				String[] keyValue = pair.split("=", 2);
				// The limit 2 keeps any "=" inside a value. A pair without "=" gets an empty
				// value, and an empty command adds one empty key.
				addOrReplacePostParam(URLDecoder.decode(keyValue[0]), keyValue.length > 1 ? URLDecoder.decode(keyValue[1]) : "");
			}
							
			// [PROCESS 2] performing posting operation
			addOrReplacePostParam("req", request);
			
			// [PROCESS 3] realize changes which start the connection thread
			rxState 		= reqState;
			// Set last, because the thread starts posting as soon as it sees SENDING, so every
			// parameter and rxState must already be in place.
			connectState = CONNECT_STATE_SENDING;
			return (true);
		}
	}

	/**
	 * Returns the boolean test result on whether our current 
	 * server-response contains a digit-code or not
	 * 
	 * @param n digits that should be checked
	 * @return true if all digits are recognized. Otherwise the function
	 *         returns false because the given serevr response has a
	 *         too short length or does not have any digit-code
	 */
	public static boolean isResponseStartingWithDigit (int n) {
		// [input]
		// n = character count to check back
		// [output]
		// decides upon whether the first characters are digits or spaces
		
		if (n <= serverResponse.length ()) {
			char chTmp;
			for (int i=n-1; i >= 0; --i) {
				chTmp = serverResponse.charAt (i);
				// Spaces pass as digits, so "  12abc" with n=4 gives true. An n larger than the
				// response length gives false.
				if (!Character.isSpaceChar (chTmp) && !Character.isDigit (chTmp)) {
					return (false);
				}
			}
			
			return (true);
		} else {
			return (false);
		}
	}
	
	/**
	 * Adds or replaces an attribute from the Post parameters.
	 * 
	 * @param key key entry inside the key->value relation
	 * @param value value referenced by the given key
	 */
	private static void addOrReplacePostParam (String key, String value) {
		// seach for the key
		for (int i=postParams.size () - 1; i >= 0; --i) {
			// Only the first match from the end is removed. Since all entries are added here, each
			// key occurs once. A replaced key moves to the end of the list.
			if (postParams.get (i).getName ().equals (key)) {
				// remove the key and stop searching
				postParams.remove (i);
				break;
			}
		}
		
		// add our new relation
		postParams.add (new BasicNameValuePair (key, value));
	}
}
