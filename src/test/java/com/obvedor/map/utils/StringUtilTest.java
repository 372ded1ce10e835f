/*
 * Checks that StringUtil.wrapString ends, and keeps every character, when the width fits not even
 * one character; blank text gives an empty string. The 20 s timeout turns an endless wrapping loop
 * into a failure instead of a hang.
 */
package com.obvedor.map.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Wrapping text into lines, as the map's message and the info boxes do. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StringUtilTest {

	@Test(timeout = 20000)
	public void textIsWrappedEvenWhenNoCharacterFitsOrThereAreNoWords() {
		Paint paint = new Paint();
		paint.setTextSize(20);
		// At text size 20, a width of 1 px is narrower than any glyph, yet joining the lines must
		// give back the whole word.
		assertEquals("Johannesburg", String.join("", StringUtil.wrapString("Johannesburg", 1, paint)).trim());
		assertEquals("", StringUtil.wrapString("   ", 10));
	}
}
