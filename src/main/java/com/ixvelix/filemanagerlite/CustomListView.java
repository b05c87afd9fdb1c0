/*
 * A ListView that records its scroll state and visible position range in static fields, which
 * CustomListAdapter reads to decide when to load and evict thumbnails. It listens to its own
 * scroll events and refreshes the adapter whenever the scroll state changes. It also keeps a stack
 * of saved scroll offsets, restored last in first out.
 */
package com.ixvelix.filemanagerlite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.EmptyStackException;
import java.util.Stack;

public class CustomListView extends ListView  implements
	AbsListView.OnScrollListener {

	private static int scrollState = 0;
	/**
	 * Set by setAdapter, which assumes a CustomListAdapter; any other adapter type throws
	 * ClassCastException there.
	 */
	CustomListAdapter adapter;
	private static int firstVisiblePosition = 0;
	private static int lastVisiblePosition = 0;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnScrollListener(this);
	}
    /**
     * Each entry pairs the first visible index with that row's top offset.
     */
    Stack<Integer[]> lastCursorPosition=new Stack<>();
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		this.adapter = (CustomListAdapter) adapter;
	}
    public void saveCursorPosition(){
        int index = getFirstVisiblePosition();
        View v = getChildAt(0);
        // The first child's top measured from the padding edge, or 0 when there are no rows.
        // Example: a child top of -20 with 10 pixels of top padding stores -30, and
        // setSelectionFromTop later applies that same offset.
        int top = (v == null) ? 0 : (v.getTop() - getPaddingTop());
        lastCursorPosition.push(new Integer[]{index,top});
    }
    public void loadLastCursorPosition(){

       try{
           // Popping an empty stack is ignored, so restoring with nothing saved leaves the list
           // where it is.
           Integer[] position=lastCursorPosition.pop();
           setSelectionFromTop(position[0],position[1]);
       }catch (EmptyStackException e){

       }
    }
	public static int getScrollState() {
		return scrollState;
	}

	public CustomListAdapter getListAdapter() {
		return this.adapter;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged
	 * (android.widget.AbsListView, int)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Shared by every instance; the adapter treats 0 as idle.
		CustomListView.scrollState = scrollState;

		// Rebinding on each state change lets rows skipped during scrolling start their thumbnail
		// loads once the list goes idle.
		CustomListView.this.getListAdapter().notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget
	 * .AbsListView, int, int, int)
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		CustomListView.firstVisiblePosition = firstVisibleItem;
		// This is one past the last visible index; first 5 with 8 visible rows gives 13.
		CustomListView.lastVisiblePosition = firstVisibleItem
				+ visibleItemCount;
	}

	public static int getFirstVisiblePositionOfImage() {
		return firstVisiblePosition;
	}

	public static int getPreviousFirstSavedVisiblePositionOfImage() {
		// Clamped so that position 0 yields 0 rather than -1.
		return (firstVisiblePosition == 0 ? 0 : firstVisiblePosition - 1);
	}

	public static int getLastVisiblePositionOfImage() {
		return lastVisiblePosition;
	}

	public static int getLastSavedVisiblePositionOfImage() {
		// Always one more than the stored last position, e.g. 14 when last is 13.
		return lastVisiblePosition + 1;
	}
}
