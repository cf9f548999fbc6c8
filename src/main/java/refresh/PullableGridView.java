/*
 * Grid view that tells a pull-to-refresh container whether it is at its top or bottom edge, so a
 * drag there may become a pull. Both checks treat an empty adapter as pullable.
 */
package refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class PullableGridView extends GridView implements Pullable {

    public PullableGridView(Context context) {
        super(context);
    }

    public PullableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        // With no items there is nothing to scroll, so a pull in either direction is allowed.
        if (getCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        // Item 0 must be the first visible child, and its top must not sit above the top padding,
        // so a partly scrolled first row fails.
        return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= getPaddingTop();
    }

    @Override
    public boolean canPullUp() {
        if (getCount() == 0) {
            return true;
        }
        if (getLastVisiblePosition() != getCount() - 1) {
            return false;
        }
        // Child indexes count from the first visible position. For example, if positions 8 to 11
        // are visible, the last item is child 3.
        View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
        return last != null && last.getBottom() <= getHeight() - getPaddingBottom();
    }
}
