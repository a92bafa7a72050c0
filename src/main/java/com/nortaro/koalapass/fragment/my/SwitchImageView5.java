/*
 * An ImageView that holds an on/off flag, starting true, and swaps its background drawable to
 * match whenever the flag is set; changeSwitchStatus flips the flag through the same setter.
 */
package com.nortaro.koalapass.fragment.my;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nortaro.koalapass.R;

public class SwitchImageView5 extends ImageView{
	
	//开关状态,默认开关状态为开
	private boolean switchStatus = true;


	public SwitchImageView5(Context context) {
		super(context);
		
	}  
	
	public SwitchImageView5(Context context, AttributeSet attrs) {
	
		super(context,attrs);
		
	}
		
	public SwitchImageView5(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
		
	public boolean getSwitchStatus(){
		return switchStatus;
	}
		
	public void setSwitchStatus(boolean switchStatus){
		this.switchStatus = switchStatus;
		if(this.switchStatus){
			//status :true
			this.setBackgroundResource(R.drawable.ic_setting_internet_off);
		}else{

			this.setBackgroundResource(R.drawable.ic_setting_internet_open	);
		}		

	}
		
	public void changeSwitchStatus(){
		this.setSwitchStatus(!this.switchStatus);
	}
		
		
}
