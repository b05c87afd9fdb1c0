/*
 * Holds one list row: an icon drawable, a title, a counter line and an optional image path.
 * generateData fills the path only for image files, through the four-argument constructor;
 * otherwise it stays null.
 */
package com.fenlevia.filemanager;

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
        this.icon = icon;
    }

    /**
     * This overload stores the path that getIconPath returns; the Drawable overload below sets the
     * icon.
     */
    public void setIcon(String icon) {
        this.iconPath = icon;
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
