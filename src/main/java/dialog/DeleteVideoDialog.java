/*
 * Shows a dialog using the delete_video_dialog layout, styled by the full-screen dialog theme and
 * centered in its window. The constructor does all of the setup, so the caller only needs to call
 * show().
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.briravio.dongzhi.R;

/**
 * Display a dialog to confirm delete the video.
 */

public class DeleteVideoDialog extends Dialog {
    public DeleteVideoDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        setContentView(R.layout.delete_video_dialog);

        // The window's attribute object is read and written back unchanged, so the centering comes
        // from setGravity alone.
        Window dialog = getWindow();
        WindowManager.LayoutParams lp = dialog.getAttributes();
        dialog.setGravity(Gravity.CENTER);
        dialog.setAttributes(lp);
    }
}
