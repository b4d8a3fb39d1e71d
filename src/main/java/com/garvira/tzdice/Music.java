package com.garvira.tzdice;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one raw sound at a time.
 */
public class Music {
	private static MediaPlayer player;

	/**
	 * Releases the sound played before, then plays resId.
	 */
	public static void play(Context context, int resId, boolean loop) {
		if (player != null) {
			player.release();
		}
		// create returns null when the sound can't be prepared.
		player = MediaPlayer.create(context, resId);
		if (player != null) {
			player.setLooping(loop);
			player.start();
		}
	}
}
