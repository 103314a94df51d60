package com.galsaria.audio;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * One raw sound resource on its own MediaPlayer; play starts it from the beginning, stop rewinds it
 * so a later play starts it again.
 */
public class Tune {
	private MediaPlayer myPlayer;

	public Tune(Context context, int rawId) {
		myPlayer = MediaPlayer.create(context, rawId);
	}

	public void play(boolean loop) {
		myPlayer.setLooping(loop);
		// Restarting a tune that is still playing begins it again from the start instead of
		// carrying on.
		if (myPlayer.isPlaying()) {
			myPlayer.seekTo(0);
		}
		myPlayer.start();
	}

	public void stop() {
		if (myPlayer.isPlaying()) {
			myPlayer.pause();
			myPlayer.seekTo(0);
		}
	}
}
