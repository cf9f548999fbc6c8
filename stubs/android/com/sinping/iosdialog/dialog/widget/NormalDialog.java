// Stand-in for the iOS-style dialog library's NormalDialog: a title, an optional text field and 取消/确定 buttons.
package com.sinping.iosdialog.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sinping.iosdialog.animation.BaseAnimatorSet;
import com.sinping.iosdialog.dialog.listener.OnBtnClickL;

public class NormalDialog extends Dialog {
    private final LinearLayout root;
    private final TextView titleView;
    private final EditText editText;
    private BaseAnimatorSet showAnim;
    private BaseAnimatorSet dismissAnim;
    private OnBtnClickL[] btnClickLs = new OnBtnClickL[0];

    public NormalDialog(Context context) {
        super(context);
        float d = context.getResources().getDisplayMetrics().density;
        int pad = (int) (15 * d);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackground(ActionSheetDialog.roundBg(d));

        titleView = new TextView(context);
        titleView.setTextColor(0xFF333333);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(pad, pad, pad, (int) (8 * d));
        root.addView(titleView);

        editText = new EditText(context);
        editText.setTextColor(0xFF333333);
        editText.setHintTextColor(0xFF999999);
        editText.setSingleLine(true);
        editText.setVisibility(View.GONE);
        LinearLayout.LayoutParams elp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        elp.setMargins(pad, 0, pad, pad);
        root.addView(editText, elp);

        View line = new View(context);
        line.setBackgroundColor(0xFFDDDDDD);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        String[] texts = {"取消", "确定"};
        for (int i = 0; i < texts.length; i++) {
            if (i > 0) {
                View split = new View(context);
                split.setBackgroundColor(0xFFDDDDDD);
                buttons.addView(split, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            TextView btn = new TextView(context);
            btn.setText(texts[i]);
            btn.setTextColor(0xFF037BFF);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btn.setGravity(Gravity.CENTER);
            btn.setMinHeight((int) (45 * d));
            final int index = i;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index < btnClickLs.length && btnClickLs[index] != null) {
                        btnClickLs[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            buttons.addView(btn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(buttons);

        setContentView(root);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public NormalDialog title(String title) {
        titleView.setText(title);
        return this;
    }

    public NormalDialog setEditTextHitText(String hint) {
        editText.setHint(hint);
        return this;
    }

    public NormalDialog style(int style) {
        titleView.setGravity(style == 1 ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
        return this;
    }

    public NormalDialog titleTextSize(float sp) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    public NormalDialog contentTextSize(float sp) {
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    public NormalDialog setEditText(int show) {
        editText.setVisibility(show == 1 ? View.VISIBLE : View.GONE);
        return this;
    }

    public NormalDialog showAnim(BaseAnimatorSet anim) {
        showAnim = anim;
        return this;
    }

    public NormalDialog dismissAnim(BaseAnimatorSet anim) {
        dismissAnim = anim;
        return this;
    }

    public void setOnBtnClickL(OnBtnClickL... ls) {
        btnClickLs = ls == null ? new OnBtnClickL[0] : ls;
    }

    public String getContentTest() {
        return editText.getText().toString();
    }

    @Override
    public void show() {
        super.show();
        if (showAnim != null) {
            showAnim.playOn(root);
        }
    }

    @Override
    public void dismiss() {
        if (dismissAnim != null && isShowing()) {
            dismissAnim.playOn(root);
        }
        // In this stub the window closes at once and the exit animation is only started, so it
        // plays on a view already gone. The library's dialogs dismiss only after the exit
        // animation ends.
        super.dismiss();
    }
}
