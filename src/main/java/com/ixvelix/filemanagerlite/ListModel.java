/*
 * Holds one file-list row: a drawable icon, an optional image path, a title, and a counter text
 * such as "3 items" or "File".
 */
package com.ixvelix.filemanagerlite;

import android.graphics.drawable.Drawable;

public class ListModel {
	private Drawable icon;
	private String iconPath;
	private String title;
	private String counter;
	/**
	 * Leaves iconPath null; generateData uses the four-argument form for image files.
	 */
	public ListModel(Drawable icon,String title,String counter){
		this.icon=icon;
		this.title=title;
		this.counter=counter;
	}
	public ListModel(Drawable icon,String iconPath,String title,String counter){
		this.iconPath=iconPath;
		this.title=title;
		this.counter=counter;
		this.icon=icon;
	}
	/**
	 * Overloaded with setIcon(Drawable): a String sets the image path, not the drawable.
	 */
	public void setIcon(String icon){
		iconPath=icon;
	}
	public String  getIconPath(){
		return iconPath;
	}
	public void setIcon(Drawable icon){
		this.icon=icon;
	}
	public void setTitle(String title){
		this.title=title;
	}
	public void setCounter(String counter){
		this.counter=counter;
	}
	
	public Drawable getIcon(){
		return icon;
	}
	public String getTitle(){
		return title;
	}
	public String getCounter(){
		return counter;
	}
}
