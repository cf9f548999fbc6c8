/*
 * Walks the bottom tabs of the main screen in order. After each click, the fragment tagged "tab"
 * plus that tab's index must be of the expected class and visible, and every tab clicked before it
 * must be hidden.
 */
package com.briravio.dongzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import org.junit.Test;

import fragment.Fragment01;
import fragment.Fragment02;
import fragment.Fragment03;
import fragment.Fragment04;
import fragment.Fragment05;

public class StartTest extends AppTest {

    @Test
    public void eachTabShowsItsScreenAndHidesTheOthers() {
        MainActivity main = startApp();
        int[] tabs = {R.id.tab_news, R.id.tab_live, R.id.tab_center, R.id.tab_paike, R.id.tab_mine};
        Class<?>[] screens = {Fragment01.class, Fragment02.class, Fragment03.class, Fragment04.class, Fragment05.class};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            waitFor(() -> true);
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag("tab" + i);
            assertEquals(screens[i], shown.getClass());
            assertTrue(shown.isVisible());
            // Only tabs clicked earlier are checked. findFragmentByTag gives null for a tag never
            // added, which would end the test with an exception.
            for (int j = 0; j < i; j++) {
                assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab" + j).isHidden());
            }
        }
    }
}
