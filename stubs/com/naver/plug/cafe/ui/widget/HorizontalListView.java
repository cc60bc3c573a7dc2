// Stand-in for the Naver Cafe SDK's horizontal list (com.naver.plug.cafe.ui.widget.HorizontalListView), written from
// its caller (the popular articles in the article list): an AdapterView that lays its adapter's items out in a row,
// divided by the divider width, and sends a tap on an item to its item click listener. It does not scroll; a touch
// tells the custom touch listener and the scroll state listener (touch scroll, then idle when it ends).
package com.naver.plug.cafe.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays out every adapter item in a row, left to right, each at its natural width and the view's
 * full height, with dividerWidth pixels between items. Each layout removes the old children and
 * asks the adapter for new views, passing no view to reuse, and a data set change or a new adapter
 * asks for a new layout. A touch does not scroll: a press reports the custom touch and then a
 * touch-scroll state, a release or cancel reports idle, and every event is consumed.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    public interface OnScrollStateChangedListener {
        enum ScrollState {
            SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL, SCROLL_STATE_FLING
        }

        void onScrollStateChanged(ScrollState state);
    }

    public interface OnCustomTouchListener {
        void onCustomTouch();
    }

    private ListAdapter adapter;
    private int dividerWidth;
    private OnScrollStateChangedListener scrollStateListener;
    private OnCustomTouchListener customTouchListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
        requestLayout();
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        this.scrollStateListener = listener;
    }

    public void setOnCustomTouchEvent(OnCustomTouchListener listener) {
        this.customTouchListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View child = adapter.getView(i, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(x, 0, x + child.getMeasuredWidth(), height);
            child.setOnClickListener(v -> performItemClick(v, position, adapter.getItemId(position)));
            x += child.getMeasuredWidth() + dividerWidth;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (customTouchListener != null) {
                    customTouchListener.onCustomTouch();
                }
                scrollStateChanged(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollStateChanged(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
                return true;
            default:
                return true;
        }
    }

    private void scrollStateChanged(OnScrollStateChangedListener.ScrollState state) {
        if (scrollStateListener != null) {
            scrollStateListener.onScrollStateChanged(state);
        }
    }
}
