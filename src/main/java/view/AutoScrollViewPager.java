/*
 * ViewPager that moves one page forward every interval and wraps from the last page to the first.
 * Automatic and finger-driven page changes each have their own speed factor. A self-rescheduling
 * main-thread task drives auto scroll; a touch pauses it and lifting the finger resumes it. Speed
 * control swaps ViewPager's internal scroller, by reflection, for one that multiplies every scroll
 * duration by the current factor. If the swap fails, the factors are stored but have no effect.
 */
package view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 自动轮播的ViewPager
 */
public class AutoScrollViewPager extends ViewPager {
    /**
     * Time between automatic page changes, in ms.
     */
    public static final long DEFAULT_INTERVAL = 1500;

    private long interval = DEFAULT_INTERVAL;
    /**
     * Multipliers on scroll duration, so 2.0 makes a page change take twice as long.
     */
    private double swipeScrollFactor = 1.0;
    private double autoScrollFactor = 1.0;
    private boolean isAutoScroll = false;
    /**
     * Set only when a touch paused auto scroll, so releasing the finger never restarts a scroll
     * that was stopped on purpose.
     */
    private boolean stopByTouch = false;
    private FactorScroller scroller;
    /**
     * Bound to the main looper, so scrollTask runs on the UI thread where page changes are
     * allowed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // Drops a run that was already queued when auto scroll stopped.
            if (!isAutoScroll) {
                return;
            }
            scrollOnce();
            // The next step is timed from this change, not from the end of its animation.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
        setScroller();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScroller();
    }

    private void setScroller() {
        try {
            // The field is looked up on ViewPager itself, because getDeclaredField does not see
            // fields declared in a superclass.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = new FactorScroller(getContext());
            field.set(this, scroller);
        } catch (Exception e) {
            scroller = null;
        }
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setSwipeScrollDurationFactor(double factor) {
        swipeScrollFactor = factor;
        if (scroller != null) {
            scroller.factor = factor;
        }
    }

    public void setAutoScrollDurationFactor(double factor) {
        autoScrollFactor = factor;
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        // Removing first keeps only one task pending when start is called repeatedly. The first
        // step comes one full interval later.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With 0 or 1 pages nothing moves, but the task still reschedules itself.
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        // Wraps around: with 3 pages, item 2 goes to item 0.
        if (next >= count) {
            next = 0;
        }
        if (scroller != null) {
            // setCurrentItem with smooth scrolling starts the scroll inside this call. Setting the
            // auto factor just before it and restoring the swipe factor right after applies the
            // auto speed to this change only.
            scroller.factor = autoScrollFactor;
        }
        setCurrentItem(next, true);
        if (scroller != null) {
            scroller.factor = swipeScrollFactor;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Checked before super, so every touch pauses auto scroll, even one consumed by a child
        // view.
        if (action == MotionEvent.ACTION_DOWN) {
            if (isAutoScroll) {
                stopByTouch = true;
                stopAutoScroll();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (stopByTouch) {
                stopByTouch = false;
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        // Clears the pending resume, so a gesture cut off by detaching does not restart scrolling.
        stopByTouch = false;
        super.onDetachedFromWindow();
    }

    private static class FactorScroller extends Scroller {
        /**
         * Quintic ease-out: t=0.5 gives (-0.5)^5+1 = 0.96875, so most of the movement happens
         * early.
         */
        private static final Interpolator INTERPOLATOR = new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                t -= 1.0f;
                return t * t * t * t * t + 1.0f;
            }
        };

        double factor = 1.0;

        FactorScroller(Context context) {
            super(context, INTERPOLATOR);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // For example, a 600 ms scroll with factor 2.0 runs for 1200 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
