/*
 * Binds ListModel rows to the ui layout, with optional checkboxes for multi-select and lazily
 * loaded image thumbnails. Selection lives in the static marked list of positions, so every
 * adapter instance shares it and constructing a new adapter empties it. Thumbnails are decoded off
 * the UI thread only when CustomListView reports the list idle and UtilitiesFunctions reports the
 * search complete. They are cached by position, and entries near the edges of the visible range
 * that CustomListView reports are dropped.
 */
package com.ixvelix.filemanagerlite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class CustomListAdapter extends ArrayAdapter<ListModel> {
	private final Context context;
	private final ArrayList<ListModel> modelsArrayList;
	/**
	 * Holds row positions, not file paths, and is cleared whenever a row is bound outside
	 * long-click mode.
	 */
	static ArrayList<Integer> marked;
	/**
	 * Static switch for selection mode; rows pick up a new value only on their next getView.
	 */
	public static boolean isLongClick = false;
	/**
	 * Keyed by row position, so after the list contents change a cached bitmap can belong to
	 * another file.
	 */
	private HashMap<Integer, Bitmap> loadedThumbsl;

	public CustomListAdapter(Context context, ArrayList<ListModel> modelsArrayList) {

		super(context, R.layout.ui, modelsArrayList);
		marked = new ArrayList<>();
		this.context = context;
		this.modelsArrayList = modelsArrayList;
		loadedThumbsl = new HashMap<>();
	}

	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView = convertView;
		// reuse views
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.ui, parent, false);

		}
		ImageView imgView = (ImageView) rowView.findViewById(R.id.item_icon);
		imgView.setImageDrawable(modelsArrayList.get(position).getIcon());
		// The model is stored as the tag so ThumbLoading can later check, by identity, whether
		// this view still shows the same row.
		imgView.setTag(modelsArrayList.get(position));

		if (FileOperations.isImageFile(modelsArrayList.get(position).getTitle())) {
			if (loadedThumbsl.containsKey(position)) {
				imgView.setImageBitmap(loadedThumbsl.get(position));
			} else {
				// Scroll state 0 is idle, so no decoding starts while the list moves. Rows bound
				// during scrolling keep their plain icon until the refresh on the next state
				// change binds them again.
				if (CustomListView.getScrollState() == 0
						&& UtilitiesFunctions.searchCompleted) {
					ThumbLoading thumbLoading = new ThumbLoading(position);
					thumbLoading.execute(imgView);


				}

			}
			// The previous first position is first minus 1, clamped at 0, so this holds for any
			// first position above 0. Example: a first visible row of 5 removes the cached entry
			// at 4.
			if (CustomListView.getFirstVisiblePositionOfImage() > CustomListView
					.getPreviousFirstSavedVisiblePositionOfImage()) {
				loadedThumbsl.remove(CustomListView
						.getPreviousFirstSavedVisiblePositionOfImage());

			}
			// The saved last position is last plus 1, so this always holds and removes the entry
			// at last itself, one past the final visible row. Example: first 5 with 8 rows visible
			// gives last 13, so entry 13 is dropped while rows 5 to 12 show.
			if (CustomListView.getLastVisiblePositionOfImage() < CustomListView
					.getLastSavedVisiblePositionOfImage()) {
				loadedThumbsl.remove(CustomListView
						.getLastSavedVisiblePositionOfImage() - 1);
			}

		}

		TextView txtTitle = (TextView) rowView.findViewById(R.id.item_title);
		TextView txtsecondTitle = (TextView) rowView.findViewById(R.id.item_counter);
		txtTitle.setText(modelsArrayList.get(position).getTitle());
		txtsecondTitle.setText(modelsArrayList.get(position).getCounter());
		CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.checkBox1);

		//CheckBox Action
		if (!isLongClick) {
			checkBox.setVisibility(View.GONE);

			// Runs on every bind outside selection mode, so the selection is lost once selection
			// mode ends and any row redraws.
			marked.clear();
		} else {
			// A new listener is made on each bind to carry this row's position, since the recycled
			// checkbox would otherwise keep the old row's listener.
			ClickListener listener = new ClickListener(position);
			checkBox.setOnClickListener(listener);

				checkBox.setVisibility(View.VISIBLE);

				// Restores the tick from marked, because the recycled checkbox may hold another
				// row's state.
				checkBox.setChecked(getChecked(position));
		}
		return rowView;
	}

	/**
	 * Marks every position from 0 to getCount minus 1 and redraws; the ticks are visible only when
	 * isLongClick is true.
	 */
	public void selectAllItems() {

		marked.clear();
		for (int i = 0; i < this.getCount(); i++) {
			marked.add(i);
		}
		notifyDataSetChanged();
	}

	private boolean getChecked(int pos) {
		return marked.contains(pos);
	}

	private class ClickListener implements View.OnClickListener {

		/**
		 * Because this is an Integer, marked.remove(pos) removes that value rather than the
		 * element at index pos; an int field would select the index overload.
		 */
		Integer pos;

		public ClickListener(int position) {
			pos = position;
		}

		@Override
		public void onClick(View view) {
			if (((CheckBox) view).isChecked()) {
				marked.add(pos);

			} else {
				marked.remove(pos);

			}
		}
	}

	private class ThumbLoading extends AsyncTask<ImageView, Void, Bitmap> {
		int imgPosition;
		ImageView imgView;

		public ThumbLoading(int pos) {
			imgPosition = pos;
		}

		@Override
		protected Bitmap doInBackground(ImageView... imageViews) {
			Bitmap bit;
			imgView = imageViews[0];
			try {
				// Decodes the file behind the row's icon path, passing the sizes 50 and 50 to
				// FileOperations.decodeFile.
				bit = FileOperations.decodeFile(new File(modelsArrayList.get(imgPosition).getIconPath()), 50, 50);
			} catch (NullPointerException npe) {
				// A null icon path, or any other NullPointerException raised during the decode,
				// falls back to the bundled drawable resource.
				bit = BitmapFactory.decodeResource(getContext().getResources(),
						R.drawable.q);
			}
			return bit;

		}

		@Override
		protected void onPostExecute(Bitmap bit) {
			// Cached before the identity check, so a result that arrives for a recycled view is
			// still reused when its row next binds.
			loadedThumbsl.put(imgPosition, bit);
			// The ImageView may have been recycled for another row by now, and then keeps its icon.
			if(imgView.getTag()!=modelsArrayList.get(imgPosition))
				return;
			imgView.setImageBitmap(bit);

			RelativeLayout.LayoutParams rel_btn = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
			// The icon grows to 120 by 120 pixels only when a thumbnail is shown; the cast assumes
			// the icon sits in a RelativeLayout.
			rel_btn.width = 120;
			rel_btn.height = 120;
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			imgView.setLayoutParams(rel_btn);
		}

	}
	/**
	 * Returns the shared static list itself, so later binds and clicks change what the caller
	 * holds.
	 */
	public ArrayList<Integer> getSelectedFiles(){
		return marked;
	}
}
