/*
 * Plain holder for one list row's views (icon, title, item-type label and selection checkbox),
 * with no behaviour of its own.
 */
package com.velderex.filemanager;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ListViewHolder {
    public ImageView icon;
    public TextView title;
    public TextView itemType;
    public CheckBox itemSelectorCheckBox;
}
