/*
 * Binds each ListModel to a row showing icon, title and counter, plus a checkbox in long-click
 * mode whose state lives in the static marked list of row positions. For image files it decodes a
 * small thumbnail on an AsyncTask and caches it by position. It reads the scroll state and visible
 * window that CustomListView keeps in static fields, so a thumbnail load starts only when a bind
 * happens while that view reports idle. Cache entries just outside the visible window are dropped
 * as image rows bind.
 */
package com.fenlevia.filemanager;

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
    public static boolean isLongClick = false;
    /**
     * Static and replaced by each new adapter, so the selection belongs to whichever adapter was
     * built last; it holds positions, not paths.
     */
    static ArrayList<Integer> marked;
    private final ArrayList<ListModel> modelsArrayList;
    private final Context context;
    private HashMap<Integer, Bitmap> loadedThumbsl;

    public CustomListAdapter(Context context, ArrayList<ListModel> modelsArrayList) {

        super(context, R.layout.ui, modelsArrayList);
        marked = new ArrayList<>();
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

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.ui, parent, false);
        }
        ImageView imgView = (ImageView) convertView.findViewById(R.id.item_icon);
        imgView.setImageDrawable(modelsArrayList.get(position).getIcon());
        // The model is stored as the tag so a finished thumbnail task can tell whether this
        // recycled view still shows the same row.
        imgView.setTag(modelsArrayList.get(position));

        if (FileOperations.isImageFile(modelsArrayList.get(position).getTitle())) {
            if (loadedThumbsl.containsKey(position)) {
                imgView.setImageBitmap(loadedThumbsl.get(position));
            } else {
                // thumbnails are only loaded while the list is idle
                if (CustomListView.getScrollState() == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && UtilitiesFunctions.searchCompleted) {
                    new ThumbLoading(position).execute(imgView);
                }
            }

            // drop cached thumbnails that scrolled out of view
            if (CustomListView.getFirstVisiblePositionOfImage() > CustomListView.getPreviousFirstSavedVisiblePositionOfImage()) {
                loadedThumbsl.remove(CustomListView.getPreviousFirstSavedVisiblePositionOfImage());
            }
            // lastVisiblePosition is the first row plus the visible count, say 5 + 10 = 15, and
            // the saved value is 16, so this test always holds and entry 15, the row just past the
            // window, is removed.
            if (CustomListView.getLastVisiblePositionOfImage() < CustomListView.getLastSavedVisiblePositionOfImage()) {
                loadedThumbsl.remove(CustomListView.getLastSavedVisiblePositionOfImage() - 1);
            }

        }

        TextView txtTitle = (TextView) convertView.findViewById(R.id.item_title);
        TextView txtCounter = (TextView) convertView.findViewById(R.id.item_counter);
        txtTitle.setText(modelsArrayList.get(position).getTitle());
        txtCounter.setText(modelsArrayList.get(position).getCounter());

        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
        // Binding any row outside long-click mode clears the whole selection, so refreshing after
        // leaving that mode discards it.
        if (!isLongClick) {
            checkBox.setVisibility(View.GONE);
            marked.clear();

        } else {
            checkBox.setOnClickListener(new ClickListener(position));
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(getChecked(position));
        }
        return convertView;
    }

    public void selectAllItems() {
        marked.clear();
        for (int i = 0; i < getCount(); i++) {
            marked.add(i);
        }
        this.notifyDataSetChanged();

    }

    private boolean getChecked(int pos) {
        return marked.contains(pos);
    }

    public ArrayList<Integer> getSelectedFiles() {
        return marked;
    }

    private class ClickListener implements View.OnClickListener {
        /**
         * Boxed so that marked.remove(pos) removes the value pos rather than the element at index
         * pos, which an int argument would do.
         */
        Integer pos;

        public ClickListener(final int position) {
            pos = position;
        }

        @Override
        public void onClick(View view) {
            if (((CheckBox) view).isChecked())
                marked.add(pos);
            else
                marked.remove(pos);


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
            imgView = imageViews[0];
            Bitmap bitmap;
            try {
                // A NullPointerException, such as one from a null icon path, gives the bundled
                // drawable instead of a decoded thumbnail.
                bitmap = FileOperations.decodeFile(new File(modelsArrayList.get(imgPosition).getIconPath()), 50, 50);

            } catch (NullPointerException e) {
                bitmap = BitmapFactory.decodeResource(CustomListAdapter.this.getContext().getResources(), R.drawable.q);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bit) {

            // Cached before the tag check, so the bitmap is reused later even when its row was
            // recycled before the task finished.
            loadedThumbsl.put(imgPosition, bit);
            if (imgView.getTag() != modelsArrayList.get(imgPosition))
                return;
            imgView.setImageBitmap(bit);
            // Requires the icon's parent in R.layout.ui to be a RelativeLayout; the 120 values are
            // pixels, and FIT_XY stretches the bitmap to fill them.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
            params.width = 120;
            params.height = 120;
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            imgView.setLayoutParams(params);
        }
    }
}
