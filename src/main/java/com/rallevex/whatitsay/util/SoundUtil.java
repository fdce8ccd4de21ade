/*
 * Holds one static SoundPool with three preloaded clips. init must run first; until then each play
 * method does nothing because soundPool is null. The pool plays at most two streams at once on the
 * music stream.
 */
package com.rallevex.whatitsay.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.rallevex.whatitsay.R;

public class SoundUtil {
	public static SoundPool soundPool;
	public static int buttonSoundId,errorSoundId,levelUpSoundId;

	public static void init(Context context){
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		
		// SoundPool.load works asynchronously, so a play call made right after init may be silent
		// until loading finishes.
		buttonSoundId = soundPool.load(context, R.raw.button_sound, 1);
		errorSoundId = soundPool.load(context, R.raw.error_sound, 1);
		levelUpSoundId = soundPool.load(context, R.raw.glassbell, 1);
		
		
	}

	public static void playButtonSound(){
		if(soundPool != null ){
			// The button click plays at 0.7 volume on both channels, while the other two clips
			// play at full volume.
			soundPool.play(buttonSoundId, 0.7f, 0.7f,
			1, 0, 1.0f);
		}
	}
	
	public static void playErrorSound(){
		if(soundPool != null ){
			soundPool.play(errorSoundId, 1.0f, 1.0f,
			1, 0, 1.0f);
		}
	}

	public static void playLevelUpSound() {
		if(soundPool != null ){
			soundPool.play(levelUpSoundId, 1.0f, 1.0f,
			1, 0, 1.0f);
		}
	}
}
