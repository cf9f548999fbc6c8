/*
 * ViewPager whose touch interception swallows two exception types thrown by the base class. It
 * logs each under one tag, then declines to intercept.
 */
package self.androidbase.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * 拦截触摸事件时捕获ViewPager抛出的异常，避免崩溃
 * */
public class SelfHackyViewPager extends ViewPager {
    private static final String TAG = "HackyViewPager";


    public SelfHackyViewPager(Context context) {
        super(context);
    }

    public SelfHackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {//捕获异常：pointerIndex 越界
            Log.e(TAG,"hacky viewpager error1");
        } catch (ArrayIndexOutOfBoundsException e) {//捕获异常：pointerIndex 越界
            Log.e(TAG,"hacky viewpager error2");
        }
        // Returning false after a caught exception leaves the event to the child views, as though
        // the pager never claimed the gesture.
        return false;
    }

}
