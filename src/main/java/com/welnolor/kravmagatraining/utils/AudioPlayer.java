/*
 * Wraps one looping MediaPlayer for the app's music. Each call does nothing if creation returned
 * null or after releaseMusic.
 */
package com.welnolor.kravmagatraining.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.welnolor.kravmagatraining.R;

public class AudioPlayer {
	private MediaPlayer mediaPlayer;

	public AudioPlayer(Context context) {
		// null where the device cannot play the track: the app then runs without music
		mediaPlayer = MediaPlayer.create(context, R.raw.music);
		if (mediaPlayer != null) {
			mediaPlayer.setLooping(true);
		}
	}

	public void startMusic() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	public void stopMusic() {
		if (mediaPlayer != null) {
			// Pauses rather than stops, so startMusic, and resumeMusic which calls it, continue
			// from the same spot.
			mediaPlayer.pause();
		}
	}

	public void resumeMusic() {
		startMusic();
	}

	public void releaseMusic() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			// Clearing the field turns later calls into no-ops instead of calls on a released
			// player.
			mediaPlayer = null;
		}
	}
}
