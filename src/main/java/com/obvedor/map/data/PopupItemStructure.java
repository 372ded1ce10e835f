/*
 * One entry of popup content: an Object key, a Paint for it, and flags for a separator line and a
 * line break.
 */
package com.obvedor.map.data;

import android.graphics.Paint;
import android.graphics.Typeface;

public class PopupItemStructure {
	private Object key = "";
	private Paint paint = new Paint();
	
	private boolean isLineSeparable = false;	
	private boolean isNewLine = false;	
	
	
	public PopupItemStructure(){
		
	}
	
	/**
	 * Only this constructor calls setDefaultValues(); the others keep a plain new Paint or the
	 * caller's Paint.
	 */
	public PopupItemStructure(Object key){
		this.key = key;
		setDefaultValues();
	}
	
	public PopupItemStructure(Object key, Paint paint){
		this.key = key;
		this.paint = paint;		
	}
	
	/**
	 * Changes the Paint created with this object: default typeface, a fixed colour and left
	 * alignment.
	 */
	private void setDefaultValues(){
		paint.setTypeface(Typeface.DEFAULT);
		paint.setColor(0xFF0F1010);
		paint.setTextAlign(Paint.Align.LEFT);
	}
	
	public void setPaint(Paint paint){
		this.paint = paint;
	}
	
	public void enableLineSeparator(boolean isLineSeparable){
		this.isLineSeparable = isLineSeparable;
	}
	
	public void setNewLine(boolean isNewLine){
		this.isNewLine = isNewLine;
	}
	
	public Object getKey() {
		return key;
	}
	
	public Paint getPaint() {
		return paint;
	}

	public boolean isSeparatorEnabled() {
		return isLineSeparable;
	}

	public boolean hasNewLine() {
		return isNewLine;
	}

}
