/*
 * Holds one list row: an icon drawable, a title, a counter text, and an icon path that only image
 * rows set. The four-argument constructor or setIcon(String) sets the path, and the three-argument
 * constructor leaves it null. The two setIcon overloads differ: one sets the path, the other sets
 * the drawable.
 */
package com.velderex.filemanager;

import android.graphics.drawable.Drawable;

public class ListModel {
    private Drawable icon;
    private String title;
    private String counter;
    private String iconPath;

    public ListModel(Drawable icon, String title, String counter) {
        this.icon = icon;
        this.title = title;
        this.counter = counter;
    }

    public ListModel(Drawable icon, String iconPath, String title, String counter) {
        this.iconPath = iconPath;
        this.title = title;
        this.counter = counter;
        this.icon= icon;
    }

    /**
     * Despite the name, this sets the icon path, not the drawable.
     */
    public void setIcon(String icon) {
        iconPath = icon;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCounter(String counter) {
        this.counter = counter;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getCounter() {
        return counter;
    }
}
