/*
 * Shows a dialog using the play_video_dialog layout, with the same full-screen theme and centered
 * window as the other dialogs in this package.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.briravio.dongzhi.R;

/**
 * Display a dialog to play the video
 */

public class PlayVideoDialog extends Dialog {
    public PlayVideoDialog(Context context) {
        // The theme must go to super before setContentView so the layout is inflated under that
        // style.
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        setContentView(R.layout.play_video_dialog);

        Window dialog = getWindow();
        WindowManager.LayoutParams lp = dialog.getAttributes();
        dialog.setGravity(Gravity.CENTER);
        dialog.setAttributes(lp);
    }
}
