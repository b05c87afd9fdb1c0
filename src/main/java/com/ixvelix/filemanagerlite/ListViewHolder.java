package com.ixvelix.filemanagerlite;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder class activity to hold and recycle the views
 * hold the view till the listview would not get the new value anymore
 */
public class ListViewHolder {
    /**
     * Holds one list row's child views so a recycled row can be refilled without looking them up
     * again.
     */
    public ImageView icon;
    public TextView title;
    public TextView itemType;
    public CheckBox itemSelectorCheckBox;
}
