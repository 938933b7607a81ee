/*
 * Tests the tutorial menu and its steps. Each of the three entries opens TutorialActivity with
 * type 0, 1 or 2 and that type's first image. For type 2, next moves through the images and
 * finishes after the last one, and skip finishes at once.
 */
package com.calradex.aimiandroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.content.Intent;

public class TutorialTest extends AppTestCase {

	/**
	 * Reads which resource the tutorial view's background was created from, because the image is
	 * checked as a background.
	 */
	private static int image(TutorialActivity a) {
		return shadowOf(a.findViewById(R.id.iv_tutorial).getBackground()).getCreatedFromResId();
	}

	@Test
	public void entriesOpenTheirTypeNextStepsThroughAndSkipFinishes() {
		JiaochengActivity menu = start(JiaochengActivity.class, null);
		int[] entries = { R.id.tv_gouwu, R.id.tv_hongbao, R.id.tv_cantuan };
		// first[type] is the expected first image for the entry at the same index in entries.
		int[] first = { R.drawable.img_tutoria3, R.drawable.img_hongbao_1, R.drawable.img_cantuan_1 };
		Intent[] opened = new Intent[3];
		for (int type = 0; type < 3; type++) {
			menu.findViewById(entries[type]).performClick();
			opened[type] = started(menu, TutorialActivity.class);
			// The -1 default makes a missing type extra fail the check.
			assertEquals(type, opened[type].getIntExtra("type", -1));
			assertEquals(first[type], image(start(TutorialActivity.class, opened[type])));
		}

		TutorialActivity a = start(TutorialActivity.class, opened[2]);
		// Type 2 has three images: two taps show images 2 and 3, and a third tap past the last one
		// finishes the screen.
		int[] steps = { R.drawable.img_cantuan_2, R.drawable.img_cantuan_3 };
		for (int step : steps) {
			a.findViewById(R.id.btn_next).performClick();
			assertEquals(step, image(a));
			assertFalse(a.isFinishing());
		}
		a.findViewById(R.id.btn_next).performClick();
		assertTrue(a.isFinishing());

		// Skip is tried on type 1, which finishes without going through any step.
		TutorialActivity skip = start(TutorialActivity.class, opened[1]);
		skip.findViewById(R.id.btn_tiaoguo).performClick();
		assertTrue(skip.isFinishing());
	}
}
