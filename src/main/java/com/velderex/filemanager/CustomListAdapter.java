/*
 * Binds file entries to list rows showing icon, title, counter and, in selection mode, a checkbox.
 * Image rows get a thumbnail decoded at about 50x50 on a background task once CustomListView
 * reports an idle scroll and the search is done. Thumbnails are cached by position and trimmed
 * around the visible range that CustomListView records. Checked rows are kept as positions in the
 * static marked list, which all instances share and each constructor resets; isLongClick turns
 * selection mode on.
 */
package com.velderex.filemanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
    /**
     * Thumbnail cache keyed by list position rather than by file, so an entry fits only while the
     * list order holds.
     */
    private HashMap<Integer, Bitmap> loadedThumbsl;
    /**
     * Static selection-mode switch shared by every adapter; while false, each row bound hides its
     * box and empties marked.
     */
    public static boolean isLongClick = false;
    private final ArrayList<ListModel> modelsArrayList;
    /**
     * Positions of checked rows; static, and replaced with a new list by every constructor.
     */
    static ArrayList<Integer> marked;

    public CustomListAdapter(Context context, ArrayList<ListModel> modelsArrayList) {

        super(context, R.layout.ui, modelsArrayList);
        marked = new ArrayList<Integer>();
        this.context = context;
        this.modelsArrayList = modelsArrayList;
        loadedThumbsl = new HashMap<>();

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row may arrive in convertView, so every field below is reset for the new
        // position.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.ui, parent, false);

        }
        ImageView imgView = (ImageView) convertView.findViewById(R.id.item_icon);
        imgView.setImageDrawable(modelsArrayList.get(position).getIcon());
        // The tag lets a finished thumbnail task check that the view still shows the same model.
        imgView.setTag(modelsArrayList.get(position));

        //check if current file is an image or not; if image, a thumbnail is shown
        if (FileOperations.isImageFile(modelsArrayList.get(position).getTitle())) {

            //use the cached thumbnail, otherwise start loading it once the list is idle and search is done
            if (loadedThumbsl.containsKey(position)) {
                // A cached thumbnail is used first. Otherwise a load starts only while the list is
                // idle, so fast scrolling starts no tasks, and the idle notify from CustomListView
                // rebinds rows to start them. For eviction, with rows 5 to 12 visible onScroll
                // records first 5 and last 13, so binding an image row drops cached entries 4 and
                // 13.
                imgView.setImageBitmap(loadedThumbsl.get(position));
            } else if (CustomListView.getScrollState() == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && UtilitiesFunctions.searchCompleted) {
                //create task for loading thumbnail
                new ThumbLoading(position).execute(imgView);
            }

            //remove the thumbnail just above the visible range from the map
            if (CustomListView.getFirstVisiblePositionOfImage() > CustomListView.getPreviousFirstSavedVisiblePositionOfImage())
                loadedThumbsl.remove(CustomListView.getPreviousFirstSavedVisiblePositionOfImage());

            //remove the thumbnail just below the visible range from the map
            if (CustomListView.getLastVisiblePositionOfImage() < CustomListView.getLastSavedVisiblePositionOfImage())
                loadedThumbsl.remove((CustomListView.getLastSavedVisiblePositionOfImage() - 1));
        }

        TextView titleView = (TextView) convertView.findViewById(R.id.item_title);
        TextView counterView = (TextView) convertView.findViewById(R.id.item_counter);

        titleView.setText(modelsArrayList.get(position).getTitle());
        counterView.setText(modelsArrayList.get(position).getCounter());

        CheckBox box = (CheckBox) convertView.findViewById(R.id.checkBox1);
        // Outside selection mode, binding any row clears all marks, so leaving the mode drops the
        // selection once rows redraw.
        if (!isLongClick) {
            box.setVisibility(View.GONE);
            marked.clear();
        } else {
            // A new listener on each bind ties the box to this position, since the view may be
            // recycled from another row.
            box.setOnClickListener(new ClickListener(position));
            box.setVisibility(View.VISIBLE);
            // The checked state comes from marked, not from whatever the recycled box showed.
            box.setChecked(getChecked(position));
        }

        return convertView;
    }

    /**
     * Marks positions 0 to getCount()-1 and rebinds so visible boxes tick; if isLongClick is
     * false, that rebind clears marked again.
     */
    public void selectAllItems() {
        marked.clear();
        for (int i = 0; i < getCount(); i++) {
            marked.add(i);
        }
        notifyDataSetChanged();
    }

    private boolean getChecked(int pos) {
        return marked.contains(pos);
    }

    //if item is image file then this class will run AsyncTask to load and set its thumbnail asynchronously
    private class ThumbLoading extends AsyncTask<ImageView, Void, Bitmap> {

        ImageView imgView;
        int imgPosition;

        public ThumbLoading(int position) {
            imgPosition = position;
        }

        @Override
        protected Bitmap doInBackground(ImageView... params) {

            // Decodes the file at the model's icon path at about 50x50. A NullPointerException,
            // such as new File on a null path, falls back to the bundled R.drawable.q.
            imgView = params[0];
            Bitmap bitmap;
            try {
                bitmap = FileOperations.decodeFile(new File(modelsArrayList.get(imgPosition).getIconPath()), 50, 50);

            } catch (NullPointerException n) {
                bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.q);
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            //cache created thumbnail in the map and set it on the image view
            loadedThumbsl.put(imgPosition, result);
            // a view recycled for another row meanwhile keeps that row's icon
            if (imgView.getTag() != modelsArrayList.get(imgPosition))
                return;
            // The cache is filled before the tag check, so even when the view was recycled the
            // thumbnail is ready the next time this row is bound.
            imgView.setImageBitmap(result);
            // The cast requires the icon's parent in the row layout to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
            // The view is enlarged to 120x120 pixels and stretched with FIT_XY to show the small
            // decoded bitmap.
            params.width = 120;
            params.height = 120;
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            imgView.setLayoutParams(params);
        }
    }


    private class ClickListener implements View.OnClickListener {
        /**
         * Integer, not int, so marked.remove(pos) removes the value pos rather than the element at
         * index pos; with marked [7, 2], unticking row 2 leaves [7].
         */
        Integer pos;

        public ClickListener(int pos) {

            this.pos = pos;

        }

        @Override
        public void onClick(View v) {
            if (((CheckBox) v).isChecked()) {
                marked.add(pos);
            } else marked.remove(pos);
        }
    }

    /**
     * Returns the live static list, so later ticks and clears show through to the caller.
     */
    public ArrayList<Integer> getSelectedFiles() {
        return marked;
    }
}
