package com.fenlevia.filemanager;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * This class is created in order to improve the performance of ListView when populating data
 * during scroll.
 * @see CustomListAdapter
 */

public class ListViewHolder
{
    /**
     * Each field caches a child view of one list row so rows can be refilled without repeated
     * lookups.
     */
    public ImageView icon;
    public CheckBox itemSelectorCheckBox;
    public TextView title;
    public TextView itemType;
}
