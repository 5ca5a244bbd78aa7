package com.alronor.mwb300;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util2.AppUtils;

/** Text for the band is cut to its byte budget in KSC-5601: Hangul takes 2 bytes, ASCII 1. */
@RunWith(RobolectricTestRunner.class)
public class BandTextTest {
    @Test
    public void textIsCutToTheByteBudget() throws Exception {
        assertEquals("See you", AppUtils.truncateMixedText("See you at six", 7));
        assertEquals("안녕하세", AppUtils.truncateMixedText("안녕하세요", 9));
        assertEquals("hi 안녕", AppUtils.truncateMixedText("hi 안녕하세요", 7));
        // A syllable outside KSC-5601 can't be shown and becomes a space.
        assertEquals(" 방", AppUtils.truncateMixedText("똠방", 80));
        assertNull(AppUtils.truncateMixedText("", 80));
    }
}
