/*
 * ListView that stores its scroll state and visible range in static fields for CustomListAdapter
 * to read. It also keeps a stack of scroll positions so a screen can return to where it was. Each
 * scroll state change rebinds the adapter, which is how reaching idle triggers thumbnail loads.
 */
package com.velderex.filemanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.EmptyStackException;
import java.util.Stack;

//get index of list item when it scrolls and later use it to load thumbnail asynchronously

public class CustomListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Static, so whichever list scrolled last sets the values every adapter reads.
     */
    private static int scrollState = 0;
    private static int firstVisiblePosition = 0;
    private static int lastVisiblePosition = 0;
    CustomListAdapter adapter;
    /**
     * Each entry is {first visible index, pixel offset of that row's top below the padding}; saves
     * and loads pair up as push and pop.
     */
    Stack<Integer[]> lastCursorPosition = new Stack<>();

    public void setAdapter(ListAdapter adapter) {

        super.setAdapter(adapter);

        // The cast requires a CustomListAdapter, and onScrollStateChanged uses it, so one must be
        // set before scrolling.
        this.adapter = (CustomListAdapter) adapter;
    }

    public void saveCursorPosition() {
        int index = this.getFirstVisiblePosition();
        View v = getChildAt(0);
        int top = (v == null) ? 0 : (v.getTop() - this.getPaddingTop());
        lastCursorPosition.push(new Integer[]{index, top});
    }

    public void loadLastCursorPosition() {
        try {
            // An empty stack means nothing was saved; the exception is swallowed and the position
            // stays as it is.
            Integer pos[] = lastCursorPosition.pop();
            this.setSelectionFromTop(pos[0], pos[1]);

        } catch (EmptyStackException e) {
        }
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnScrollListener(this);
    }

    public static int getScrollState() {
        return scrollState;
    }

    public CustomListAdapter getListAdapter() {
        return this.adapter;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

        scrollState = i;

        getListAdapter().notifyDataSetChanged();
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        //index of first visible item in listview
        firstVisiblePosition = firstVisibleItem;

        //index of last visible item in view
        lastVisiblePosition = firstVisibleItem + visibleItemCount;

    }

    public static int getFirstVisiblePositionOfImage() {
        return firstVisiblePosition;
    }

    /**
     * One above the first visible row, clamped at 0: first 5 gives 4, and first 0 gives 0.
     */
    public static int getPreviousFirstSavedVisiblePositionOfImage() {
        return (firstVisiblePosition == 0) ? 0 : firstVisiblePosition - 1;
    }

    public static int getLastVisiblePositionOfImage() {
        return lastVisiblePosition;
    }

    /**
     * lastVisiblePosition is already one past the last visible row, so this is two past it; the
     * adapter subtracts one. Example: first 5 with 8 visible gives 13 here and 14 from this
     * method.
     */
    public static int getLastSavedVisiblePositionOfImage() {
        return (lastVisiblePosition) + 1;
    }

}
