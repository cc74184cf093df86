/*
 * An edit field that starts with input switched off. When Enter is pressed, it turns its saved
 * input type back on, puts the caret at the end and calls InputTools.ShowKeyboard.
 */
package com.pribefen.ybytv.myview;

import android.content.Context;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.pribefen.ybytv.utils.InputTools;

public class MyEditText extends EditText{
	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyEditText(Context context) {
        super(context);
        init();
    }
    int inputType;
    // Keep the original input type and disable input until Enter is pressed
    void init(){
    	// This is read after the superclass constructor has run, so it reflects any input type set
    	// from XML attributes.
    	inputType=getInputType();
    	setInputType(0);
    }
	@Override
    protected MovementMethod getDefaultMovementMethod() {  
		return null;  
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean b=false;
		if(KeyEvent.KEYCODE_ENTER==keyCode){
			setInputType(inputType);
			setSelection(getText().length());
			InputTools.ShowKeyboard(this);
			b=true;
		}
		else
		{
			b=super.onKeyDown(keyCode, event);
		}
		return b;
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Enter's key-up is consumed as well, so the base class sees neither half of the Enter
		// press.
		if(KeyEvent.KEYCODE_ENTER==keyCode){
			return true;
		}else
			return super.onKeyUp(keyCode, event);
	}
}
