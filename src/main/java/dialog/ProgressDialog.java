/*
 * Shows a centered full-screen-themed dialog whose progress_image view plays the uploadprogress
 * drawable as an animated GIF through Glide. All setup happens in the constructor.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.briravio.dongzhi.R;

public class ProgressDialog extends Dialog {
    /**
     * Holds the GIF target view, assigned once in the constructor.
     */
    private ImageView progress;

    public ProgressDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        setContentView(R.layout.progressdialog);

        Window dialog = getWindow();
        WindowManager.LayoutParams lp = dialog.getAttributes();
        dialog.setGravity(Gravity.CENTER);
        dialog.setAttributes(lp);

        // This lookup must follow setContentView, because before that the view does not exist and
        // the cast view would be null.
        this.progress = (ImageView) findViewById(R.id.progress_image);

        // asGif makes Glide decode and animate the drawable instead of drawing a single still
        // frame.
        Glide.with(getContext()).load(R.drawable.uploadprogress).asGif().into(progress);

    }
}
