/*
 * Loads a typeface from the app's assets by path and keeps it in a static table, so later requests
 * for the same path reuse that one object.
 */
package com.bridato.fstopwatch;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class Font_manager {
	
	private static Hashtable<String, Typeface> cached_font= new Hashtable<String, Typeface>();
	public static Typeface get_font(String font_name,Context ctx){
		Typeface tf = cached_font.get(font_name);
		if (tf == null) {
	    // Reached only on the first request for a name, or after a lookup came back null.
	    tf = Typeface.createFromAsset(ctx.getAssets(), font_name);             
	    cached_font.put(font_name, tf);
		}
	return tf;
}
	 
}
