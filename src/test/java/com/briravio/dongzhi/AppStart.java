/*
 * Runs the app once and prints, for each of the five tabs, the tab's label and the text of every
 * visible TextView under main_content, so what each tab shows against the backend can be read from
 * the output.
 */
package com.briravio.dongzhi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app: MainActivity under Robolectric against the backend stand-in, and prints the text each tab shows.
 * Run with: mvn -B -q test -Dtest=AppStart
 */
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivity main = startApp();
        int[] tabs = {R.id.tab_news, R.id.tab_live, R.id.tab_center, R.id.tab_paike, R.id.tab_mine};
        for (int tab : tabs) {
            click(main, tab);
            // Each tab gets three seconds of looper runs so its requests can answer before the
            // views are printed.
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                waitFor(() -> true);
                Thread.sleep(50);
            }
            System.out.println("== " + ((TextView) main.findViewById(tab)).getText());
            print(main.findViewById(R.id.main_content), new StringBuilder());
        }
    }

    private static void print(View view, StringBuilder line) {
        // Skips hidden views and zero-height leaves; a zero-height ViewGroup is still walked into.
        if (view.getVisibility() != View.VISIBLE || view.getHeight() == 0 && !(view instanceof ViewGroup)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), line);
            }
        }
    }
}
