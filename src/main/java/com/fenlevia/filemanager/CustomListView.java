/*
 * A ListView that listens to its own scrolling and keeps the scroll state and visible window in
 * static fields that CustomListAdapter reads while binding; it asks the adapter to rebind on every
 * state change. A stack of first-row index and pixel-offset pairs lets a caller save the position
 * before navigating and restore positions in reverse order.
 */
package com.fenlevia.filemanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.EmptyStackException;
import java.util.Stack;

public class CustomListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Static, so the last instance to scroll sets what every adapter sees; the initial 0 is
     * SCROLL_STATE_IDLE.
     */
    private static int scrollState = 0;
    private static int firstVisiblePosition = 0;
    private static int lastVisiblePosition = 0;

    CustomListAdapter adapter;
    Stack<Integer[]> lastCursorPosition = new Stack<>();

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Must be a CustomListAdapter or this cast throws, and it must be set before any scroll,
        // since scrolling calls the adapter.
        this.adapter = (CustomListAdapter) adapter;
    }

    public void saveCursorPosition() {
        int index = this.getFirstVisiblePosition();
        View v = this.getChildAt(0);
        // The first child's offset below the top padding, or 0 when no rows are shown, so a
        // restore puts that row back at the same pixel offset.
        int top = (v == null) ? 0 : (v.getTop() - this.getPaddingTop());
        lastCursorPosition.push(new Integer[]{index, top});
    }

    public void loadLastCursorPosition() {
        try {
            Integer[] position = lastCursorPosition.pop();
            this.setSelectionFromTop(position[0], position[1]);
        } catch (EmptyStackException e) {
        }
    }

    public static int getScrollState() {
        return scrollState;
    }

    public CustomListAdapter getListAdapter() {
        return this.adapter;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int state) {
        scrollState = state;
        // Rebinding on the change to idle is what starts the thumbnail loads that the adapter
        // skipped while scrolling.
        getListAdapter().notifyDataSetChanged();

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstVisiblePosition = firstVisibleItem;
        // One past the last visible row: a first row of 5 with 10 visible gives 15.
        lastVisiblePosition = firstVisibleItem + visibleItemCount;
    }

    public static int getFirstVisiblePositionOfImage() {
        return firstVisiblePosition;
    }

    public static int getPreviousFirstSavedVisiblePositionOfImage() {
        return (firstVisiblePosition == 0) ? 0 : firstVisiblePosition - 1;
    }

    public static int getLastVisiblePositionOfImage() {
        return lastVisiblePosition;
    }

    public static int getLastSavedVisiblePositionOfImage() {
        return lastVisiblePosition + 1;
    }
}
