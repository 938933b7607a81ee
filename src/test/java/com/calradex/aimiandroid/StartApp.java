package com.calradex.aimiandroid;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.calradex.aimiandroid.home.HomeActivity;

/**
 * Starts the app as its host does here (see README): the shop server, then MainActivity, saving a
 * picture of its first screen, then the home tab's screen, which Robolectric's TabHost does not start.
 * Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {
	@Test
	public void start() throws IOException {
		save(start(MainActivity.class, null), "target/start-main.png");
		final HomeActivity home = start(HomeActivity.class, null);
		final GridView grid = (GridView) home.findViewById(R.id.grid_view);
		waitFor(() -> grid.getChildCount() > 0
				&& ((ImageView) grid.getChildAt(0).findViewById(R.id.iv_image)).getDrawable() != null);
		save(home, "target/start-home.png");
	}

	private static void save(Activity activity, String file) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + file);
	}
}
