// Stand-in for android-spinnerwheel's AbstractWheel (antistatic.spinnerwheel), for this build.
// A concrete LinearLayout, so layouts can name it as <antistatic.spinnerwheel.AbstractWheel>.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel that shows the adapter's items around the current one. A tap on the upper (left) half
 * steps one item back, on the lower (right) half one item forward; the scrolling listeners are
 * told around that step, the changing listeners whenever the current item changes.
 */
public class AbstractWheel extends LinearLayout {

    private static final int DEF_VISIBLE_ITEMS = 4;
    private static final float DIMMED_ALPHA = 0.4f;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean cyclic = false;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical unless the layout names an orientation.
        if (attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null) {
            setOrientation(VERTICAL);
        }
        setGravity(Gravity.CENTER);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuildItems();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        rebuildItems();
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Out-of-range indexes wrap on a cyclic wheel and are clamped otherwise. The stand-in does not
     * animate.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuildItems();
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean back = (getOrientation() == VERTICAL)
                    ? event.getY() < getHeight() / 2f
                    : event.getX() < getWidth() / 2f;
            scrollStep(back ? -1 : 1);
        }
        return true;
    }

    /**
     * One scroll of delta items, framed by the scrolling listeners.
     */
    private void scrollStep(int delta) {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
        setCurrentItem(currentItem + delta);
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * Shows visibleItems rows with the current item in the middle; rows past the ends of a
     * non-cyclic wheel stay blank.
     */
    private void rebuildItems() {
        removeAllViews();
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (currentItem >= count) {
            currentItem = count - 1;
        }
        int first = currentItem - (visibleItems - 1) / 2;
        for (int i = first; i < first + visibleItems; i++) {
            int index = i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            }
            View item = null;
            if (index >= 0 && index < count) {
                item = viewAdapter.getItem(index, null, this);
            }
            if (item == null) {
                item = new TextView(getContext());
            }
            item.setAlpha(i == currentItem ? 1f : DIMMED_ALPHA);
            LayoutParams params = (getOrientation() == VERTICAL)
                    ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                    : new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.gravity = Gravity.CENTER;
            addView(item, params);
        }
    }
}
