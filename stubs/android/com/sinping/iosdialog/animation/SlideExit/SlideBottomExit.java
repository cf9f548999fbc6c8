// Stand-in for the iOS-style dialog library's SlideBottomExit: the view slides out to the bottom and fades.
package com.sinping.iosdialog.animation.SlideExit;

import android.animation.ObjectAnimator;
import android.view.View;

import com.sinping.iosdialog.animation.BaseAnimatorSet;

public class SlideBottomExit extends BaseAnimatorSet {
    @Override
    public void setAnimation(View view) {
        float d = view.getResources().getDisplayMetrics().density;
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "translationY", 0, 250 * d),
                ObjectAnimator.ofFloat(view, "alpha", 1, 0));
    }
}
