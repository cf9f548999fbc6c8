/*
 * Singleton that builds the shake screen's animations: two hand halves that move out and back, and
 * a result box that scales and fades in or out. They report progress by sending ShakeActivity
 * message codes to a supplied handler. Only the upper hand and the result animations report, so
 * the upper hand's listener marks the whole hand phase. Every handler may be null.
 */
package utils;

import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.briravio.dongzhi.ShakeActivity;

/** 摇一摇用到的动画 */
public class NeedForAnim {
    /**
     * Each hand leg lasts this long in ms, so a full out-and-back takes 1000 ms.
     */
    private static final long HAND_DURATION = 500;
    private static final long RESULT_DURATION = 300;
    /**
     * Created lazily inside the synchronized getInstance. It keeps no per-screen state, so every
     * screen can share it.
     */
    private static NeedForAnim instance;

    private NeedForAnim() {
    }

    public static synchronized NeedForAnim getInstance() {
        if (instance == null) instance = new NeedForAnim();
        return instance;
    }

    /** 上半部分手掌:先上移再回位 */
    public AnimationSet getUpAnim(final Handler handler) {
        // -0.5 moves the view up by half its own height, and the lower half uses +0.5 to move
        // down.
        AnimationSet set = handAnim(-0.5f);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (handler != null) handler.sendEmptyMessage(ShakeActivity.HAND_ANIM_START);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (handler != null) handler.sendEmptyMessage(ShakeActivity.HAND_ANIM_END);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return set;
    }

    /** 下半部分手掌:先下移再回位 */
    public AnimationSet getDownAnim() {
        return handAnim(0.5f);
    }

    private AnimationSet handAnim(float toY) {
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation go = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, toY);
        go.setDuration(HAND_DURATION);
        TranslateAnimation back = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -toY);
        back.setDuration(HAND_DURATION);
        back.setStartOffset(HAND_DURATION);
        set.addAnimation(go);
        set.addAnimation(back);
        return set;
    }

    /** 结果框出现 */
    public AnimationSet getResultVisibleAnim(Handler handler) {
        return resultAnim(0f, 1f, handler, ShakeActivity.RESULT_ANIM_VISIBLE_END);
    }

    /** 结果框消失 */
    public AnimationSet getResultGoneAnim(Handler handler) {
        AnimationSet set = resultAnim(1f, 0f, handler, ShakeActivity.RESULT_ANIM_GONE_END);
        // Fill-after keeps the box shrunk and transparent once the animation ends, instead of
        // jumping back to full size.
        set.setFillAfter(true);
        return set;
    }

    private AnimationSet resultAnim(float from, float to, final Handler handler, final int endWhat) {
        AnimationSet set = new AnimationSet(true);
        // Scales around the view's own centre, and the alpha uses the same from/to values, so 0→1
        // grows and fades in together.
        set.addAnimation(new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(from, to));
        // A duration set on the set applies to both the scale and the alpha animation.
        set.setDuration(RESULT_DURATION);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The message code passed in lets one listener serve both showing and hiding.
                if (handler != null) handler.sendEmptyMessage(endWhat);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return set;
    }
}
