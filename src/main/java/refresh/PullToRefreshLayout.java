/*
 * The content is shifted by a signed offset, pullDownY when dragged down or pullUpY when dragged
 * up, and at most one of the two is non-zero. dispatchTouchEvent turns finger motion into that
 * offset and into the state machine, and a release past the trigger distance calls the listener.
 * slideTask animates the offset to 0 or to the held trigger position, and refreshFinish and
 * loadmoreFinish show the result for 800 ms before hideTask lets it slide away.
 */
package refresh;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载布局：XML中只放一个实现了Pullable的内容view，头部和底部在代码中加入
 */
public class PullToRefreshLayout extends RelativeLayout {
    /**
     * The only result value tested; any other number passed to refreshFinish or loadmoreFinish
     * shows the failure text.
     */
    public static final int SUCCEED = 0;

    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    /**
     * Finger travel is divided by this, so a 100 px drag moves the content 50 px.
     */
    private static final float RADIO = 2f;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener mListener;
    private int state = INIT;
    private float pullDownY = 0;
    private float pullUpY = 0;
    private float lastY;
    private float downY;
    private int touchSlop;
    /**
     * Set once the content has been sent ACTION_CANCEL for this drag; while it is set, moves feed
     * the offset instead of the content.
     */
    private boolean childCancelled;
    /**
     * True from a finish with the offset still showing until hideTask runs; meanwhile slideTask
     * holds the header or footer at its trigger position.
     */
    private boolean hidePending;
    private TextView headView;
    private TextView footView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable slideTask = new Runnable() {
        @Override
        public void run() {
            float cur = pullDownY + pullUpY;
            float target = 0;
            if (state == REFRESHING || (hidePending && cur > 0)) {
                target = triggerDist(headView);
            } else if (state == LOADING || (hidePending && cur < 0)) {
                target = -triggerDist(footView);
            }
            // Moves a fifth of the gap on each 10 ms tick, but at least 2 dp. At density 2 with
            // cur 200 and target 120, the gap is 80 and the step is max(16, 4) = 16, so cur
            // becomes 184; once the gap is no larger than a step, cur snaps to target.
            float step = Math.max(Math.abs(target - cur) / 5f, 2 * getResources().getDisplayMetrics().density);
            cur = Math.abs(target - cur) <= step ? target : cur + Math.signum(target - cur) * step;
            pullDownY = Math.max(0, cur);
            pullUpY = Math.min(0, cur);
            requestLayout();
            if (cur != target) {
                handler.postDelayed(this, 10);
            } else if (cur == 0 && state != REFRESHING && state != LOADING && !hidePending) {
                changeState(INIT);
            }
        }
    };

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            // Clearing the flag first makes slideTask aim at 0, since the state here is DONE.
            hidePending = false;
            slideBack();
        }
    };

    public PullToRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headView = makeStateView(context, "下拉刷新");
        footView = makeStateView(context, "上拉加载更多");
        // Both state views are 60 dp tall and added in the constructor, before any child from XML,
        // which is why getContentView skips them instead of using a fixed index.
        int h = (int) (60 * getResources().getDisplayMetrics().density);
        addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, h));
        addView(footView, new LayoutParams(LayoutParams.MATCH_PARENT, h));
    }

    private TextView makeStateView(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(14);
        tv.setTextColor(Color.GRAY);
        tv.setText(text);
        return tv;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != headView && v != footView) {
                return v;
            }
        }
        return null;
    }

    /**
     * A Pullable content decides; any other view can be pulled down only when it cannot scroll
     * further up, and without content nothing is pulled.
     */
    private boolean canPullDown() {
        View v = getContentView();
        if (v instanceof Pullable) {
            return ((Pullable) v).canPullDown();
        }
        return v != null && !v.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        View v = getContentView();
        if (v instanceof Pullable) {
            return ((Pullable) v).canPullUp();
        }
        return v != null && !v.canScrollVertically(1);
    }

    /** The pull distance that triggers a refresh (header) or a load (footer): its height, 60dp until measured. */
    private float triggerDist(View stateView) {
        int h = stateView.getMeasuredHeight();
        return h > 0 ? h : 60 * getResources().getDisplayMetrics().density;
    }

    /**
     * Sets only the text of the state being entered; INIT resets both views, and DONE leaves the
     * result text in place.
     */
    private void changeState(int to) {
        state = to;
        switch (to) {
            case INIT:
                headView.setText("下拉刷新");
                footView.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                headView.setText("释放立即刷新");
                break;
            case REFRESHING:
                headView.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                footView.setText("释放立即加载");
                break;
            case LOADING:
                footView.setText("正在加载...");
                break;
            default:
                break;
        }
    }

    private void slideBack() {
        handler.removeCallbacks(slideTask);
        handler.post(slideTask);
    }

    /**
     * 刷新结束：0成功，1失败
     */
    public void refreshFinish(int refreshResult) {
        headView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        finish();
    }

    /**
     * 加载结束：0成功，1失败
     */
    public void loadmoreFinish(int refreshResult) {
        footView.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
        finish();
    }

    /**
     * Cancels any earlier pending hide. With an offset still showing, the state goes to DONE
     * without changeState, so the result text stays and hideTask slides it away after 800 ms; with
     * no offset, the state resets to INIT at once.
     */
    private void finish() {
        handler.removeCallbacks(hideTask);
        hidePending = false;
        if (pullDownY > 0 || pullUpY < 0) {
            state = DONE;
            hidePending = true;
            handler.postDelayed(hideTask, 800);
        } else {
            changeState(INIT);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any slide in progress, so the finger picks the header up where
                // it is.
                lastY = ev.getY();
                downY = lastY;
                childCancelled = false;
                handler.removeCallbacks(slideTask);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Until the finger passes touch slop, the move goes to the content unchanged, so
                // taps and small jitters still reach it.
                if (!childCancelled && Math.abs(ev.getY() - downY) < touchSlop) {
                    break;
                }
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // An ongoing pull-down continues; a new one needs no pull-up in progress, no load
                // running and the content at its top. The pull-up branch mirrors this.
                if (pullDownY > 0 || (dy > 0 && pullUpY == 0 && state != LOADING && canPullDown())) {
                    pullDownY = Math.max(0, pullDownY + dy / RADIO);
                    if (state == INIT || state == RELEASE_TO_REFRESH) {
                        changeState(pullDownY >= triggerDist(headView) ? RELEASE_TO_REFRESH : INIT);
                    }
                } else if (pullUpY < 0 || (dy < 0 && state != REFRESHING && canPullUp())) {
                    pullUpY = Math.min(0, pullUpY + dy / RADIO);
                    if (state == INIT || state == RELEASE_TO_LOAD) {
                        changeState(-pullUpY >= triggerDist(footView) ? RELEASE_TO_LOAD : INIT);
                    }
                }
                if (pullDownY > 0 || pullUpY < 0) {
                    requestLayout();
                    if (!childCancelled) {
                        // The content already received the earlier events, so it gets one
                        // ACTION_CANCEL to drop its own scroll or press before this layout takes
                        // the gesture.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        childCancelled = true;
                    }
                    return true;
                }
                // Dragging a shown result back to 0 skips the rest of its hold and resets to INIT.
                if (state == DONE) {
                    handler.removeCallbacks(hideTask);
                    hidePending = false;
                    changeState(INIT);
                }
                if (childCancelled) {
                    // 拉回原位后把事件重新交给内容view
                    childCancelled = false;
                    requestLayout();
                    MotionEvent down = MotionEvent.obtain(ev);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    super.dispatchTouchEvent(down);
                    down.recycle();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullDownY > 0 || pullUpY < 0) {
                    // Only an ACTION_UP after a drag can start a refresh or load; a cancel just
                    // slides back.
                    if (childCancelled && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        release();
                    }
                    slideBack();
                    if (childCancelled) {
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void release() {
        // Snaps the offset to the trigger distance before calling the listener; the slideBack that
        // follows then holds that position until a finish call.
        if (state == RELEASE_TO_REFRESH) {
            changeState(REFRESHING);
            pullDownY = triggerDist(headView);
            requestLayout();
            if (mListener != null) {
                mListener.onRefresh(this);
            }
        } else if (state == RELEASE_TO_LOAD) {
            changeState(LOADING);
            pullUpY = -triggerDist(footView);
            requestLayout();
            if (mListener != null) {
                mListener.onLoadMore(this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getContentView();
        // One term is always zero, so this is the signed pull: at 120 the content top sits at
        // paddingTop + 120 with the header just above it, and at 0 the header lies above the top
        // edge.
        int offset = (int) (pullDownY + pullUpY);
        int left = getPaddingLeft();
        int top = getPaddingTop() + offset;
        headView.layout(left, top - headView.getMeasuredHeight(), left + headView.getMeasuredWidth(), top);
        int contentBottom = top;
        if (content != null) {
            contentBottom = top + content.getMeasuredHeight();
            content.layout(left, top, left + content.getMeasuredWidth(), contentBottom);
        }
        footView.layout(left, contentBottom, left + footView.getMeasuredWidth(), contentBottom + footView.getMeasuredHeight());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops queued ticks and hides so no Runnable touches this view after it leaves the
        // window.
        handler.removeCallbacks(slideTask);
        handler.removeCallbacks(hideTask);
        super.onDetachedFromWindow();
    }
}
