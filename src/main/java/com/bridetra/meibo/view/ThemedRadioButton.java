/*
 * Compound view with a top and a bottom label, inflated from a layout when built from XML. The
 * bottom label is set once from the bottomText attribute at construction, and the top label is set
 * later through setTopTxt.
 */
package com.bridetra.meibo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.meibo.R;

public class ThemedRadioButton extends LinearLayout{

	private TextView bottom_txt,top_txt;
	
	/**
	 * Neither this nor the three-argument constructor inflates the layout or reads attributes, so
	 * top_txt stays unset.
	 */
	public ThemedRadioButton(Context context) {
		super(context);
	}
	
	public ThemedRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray typedArray       = context.obtainStyledAttributes(attrs, R.styleable.ThemedRadioButton);
		LayoutInflater inflater     = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating into this is what makes top_txt and bottom_txt findable just below.
		inflater.inflate(R.layout.theme_radiobutton, this);
		
		// The bottom label is null when unset.
		String txt_bottom           = typedArray.getString(R.styleable.ThemedRadioButton_bottomText);
		top_txt                     = (TextView)findViewById(R.id.top_txt);
		bottom_txt                  = (TextView)findViewById(R.id.bottom_txt);
		bottom_txt.setText(txt_bottom);
		
		// Recycled only after the string has been read out of it.
		typedArray.recycle();
	}
	
	public ThemedRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setTopTxt(String txt){
		top_txt.setText(txt);
	}
	
	/**
	 * Takes a string resource id, not a number to display; TextView resolves the id to its text.
	 */
	public void setTopTxt(int txt){
		top_txt.setText(txt);
	}
	
	
	
}
