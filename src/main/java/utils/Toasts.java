/*
 * Shows a short toast centred on screen, using a custom view with a rounded dark background and an
 * optional icon left of the text.
 */
package utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/** 带图标的提示 */
public class Toasts {
    public static void showTips(Context context, int iconRes, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Sizes are in dp scaled by density. At density 2, the padding is 24px, the icon 48px and
        // the corner radius 16px.
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // Black at alpha 0xCC, about 80% opaque, so the white text stays readable.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        layout.setBackgroundDrawable(bg);
        // An icon resource of 0 means text only.
        if (iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            int size = (int) (24 * density);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Half the padding separates the icon from the text.
            lp.rightMargin = pad / 2;
            layout.addView(icon, lp);
        }
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        // setTextSize(15) is read as sp, so the text follows the user's font scale.
        tv.setTextSize(15);
        layout.addView(tv);
        // The custom view replaces makeText's default layout, so the text is shown by the TextView
        // above.
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
