// Stand-in for the iOS-style dialog library's ViewFindUtils: typed findViewById.
package com.sinping.iosdialog.dialogsamples.utils;

import android.view.View;

public class ViewFindUtils {
    public static <T extends View> T find(View view, int id) {
        return view.findViewById(id);
    }
}
