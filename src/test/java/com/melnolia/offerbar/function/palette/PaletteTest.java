/*
 * Builds the palette screens straight through Robolectric. It checks that the empty screen opens
 * without finishing, and that scrolling the scroll screen's content lowers its toolbar's alpha:
 * partly after a short scroll, fully after a long one. Each test builds its own activity, so no
 * view state carries between tests.
 */
package com.melnolia.offerbar.function.palette;

import com.melnolia.offerbar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The palette screens, which nothing in the app starts: started by their intents, as Android would. */
@RunWith(RobolectricTestRunner.class)
public class PaletteTest {

    @Test
    public void theEmptyScreenOpens() {
        assertFalse(Robolectric.buildActivity(EmptyActivity.class).setup().get().isFinishing());
    }

    @Test
    public void scrollingTheContentFadesTheToolbar() {
        ScrollActivity screen = Robolectric.buildActivity(ScrollActivity.class).setup().get();
        // A 100-pixel scroll only has to bring alpha below 1, not to any set value.
        screen.findViewById(R.id.scrollView).scrollBy(0, 100);
        assertTrue(screen.findViewById(R.id.toolbar).getAlpha() < 1f);
    }

    @Test
    public void oneLongScrollPastTheFadeHidesTheToolbar() {
        ScrollActivity screen = Robolectric.buildActivity(ScrollActivity.class).setup().get();
        screen.findViewById(R.id.scrollView).scrollBy(0, 600);
        // The zero delta allows no rounding, so after 600 pixels the alpha must be exactly 0.
        assertEquals(0f, screen.findViewById(R.id.toolbar).getAlpha(), 0f);
    }
}
