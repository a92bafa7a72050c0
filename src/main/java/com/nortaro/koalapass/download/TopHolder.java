/*
 * Holds the views of a list header row: it writes the given text into its item_text view and keeps
 * its item_bottom_view; a null view leaves every field null.
 */
package com.nortaro.koalapass.download;

import android.view.View;
import android.widget.TextView;

import com.nortaro.koalapass.R;

public class TopHolder {
	public View parentView;
	
	public TextView title;
	
	public View bottom_view;
	
	public TopHolder(View view,String str){
		super();
		if (view != null) {
			this.parentView=view;
			title=(TextView) view
					.findViewById(R.id.item_text);
			title.setText(str);
			
			bottom_view=view
					.findViewById(R.id.item_bottom_view);
		}
	}

}
