/*
 * Shows a dialog using the shake_dialog layout, with the shared full-screen theme and center
 * gravity applied in the constructor.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.briravio.dongzhi.R;

public class ShakeDialog extends Dialog{
    public ShakeDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        setContentView(R.layout.shake_dialog);

        // The window exists once the content view is set, so its gravity can be adjusted here.
        Window dialog = getWindow();
        WindowManager.LayoutParams lp = dialog.getAttributes();
        dialog.setGravity(Gravity.CENTER);
        dialog.setAttributes(lp);
    }
}
