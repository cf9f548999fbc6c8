// Stand-in for the iOS-style dialog library's BounceTopEnter: the view drops in from the top with a bounce.
package com.sinping.iosdialog.animation.BounceEnter;

import android.animation.ObjectAnimator;
import android.view.View;

import com.sinping.iosdialog.animation.BaseAnimatorSet;

public class BounceTopEnter extends BaseAnimatorSet {
    public BounceTopEnter() {
        duration = 700;
    }

    @Override
    public void setAnimation(View view) {
        float d = view.getResources().getDisplayMetrics().density;
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1, 1),
                ObjectAnimator.ofFloat(view, "translationY", -250 * d, 30, -10, 0));
    }
}
