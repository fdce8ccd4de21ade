/*
 * Robolectric test, run with native graphics, that starts the launcher, taps Play and checks that
 * level 1 opens with 12 input cells, saving a PNG of each screen along the way.
 */
package com.rallevex.whatitsay;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: the launcher, then Play. Saves a picture of each screen under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestCase {

	private void picture(View screen, String name) throws Exception {
		// Draws the view into an ARGB_8888 bitmap of its laid-out size; a view with zero width or
		// height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// Creates the folder if needed, so a fresh checkout can write the pictures.
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void theLauncherStartsAndPlayOpensTheFirstLevel() throws Exception {
		picture(startLauncher().getWindow().getDecorView(), "launcher");
		play();
		assertEquals("Level 1", text(R.id.tv_Level));
		assertEquals(12, inputCells().size());
		picture(game.getWindow().getDecorView(), "game");
	}
}
