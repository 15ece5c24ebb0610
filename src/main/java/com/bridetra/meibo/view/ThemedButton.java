/*
 * Compound view that inflates a layout holding an image and a text label into itself. When built
 * from XML it fills them from the themedImage and themedText attributes. The two- and
 * three-argument constructors both run initWidget, which caches the two child views; setText and
 * setImage then write to those cached children.
 */
package com.bridetra.meibo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.meibo.R;

public class ThemedButton extends LinearLayout{

	private ImageView      left_image;
	private TextView       right_txt;
	
	
	/**
	 * Builds no children and leaves both fields unset; only the constructors that take attributes
	 * inflate the layout.
	 */
	public ThemedButton(Context context) {
		super(context);
	}
	
	public ThemedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidget(context,attrs);
	}
	
	public ThemedButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWidget(context,attrs);
	}
	
	public void setText(String string) {
		right_txt.setText(string);
	}
	
	public void setText(int resId) { 
		right_txt.setText(resId);
	}
	
	public void setImage(int resID){
		left_image.setImageResource(resID);
	}

	private void initWidget(Context context, AttributeSet attrs){
		// The TypedArray is recycled at the end of this method, so every read from it must happen
		// before that.
		TypedArray typedArray       = context.obtainStyledAttributes(attrs, R.styleable.ThemedButton);
		LayoutInflater inflater     = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's children to this view, which is
		// what lets findViewById below find them.
		inflater.inflate(R.layout.theme_button, this);
		left_image = (ImageView)findViewById(R.id.left_image);
		right_txt  = (TextView)findViewById(R.id.right_txt);
		
		// 0 means the attribute is unset, and the layout's own content is then left as it is.
		int imageRes = typedArray.getResourceId(R.styleable.ThemedButton_themedImage, 0);
		int textRes  = typedArray.getResourceId(R.styleable.ThemedButton_themedText, 0);
		
		if(imageRes!=0){
			left_image.setImageResource(imageRes);
		}
		if(textRes!=0){
			right_txt.setText(textRes);
		}
		typedArray.recycle();
		
		
	}
	
}
