/*
 * Makes each fling move exactly one item, by issuing a left or right D-pad key press instead of
 * the normal velocity-based fling. Moving past the last item is blocked here. Stepping before the
 * first item is left to the Gallery's own key handling.
 */
package com.elvitor.appinphone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.HashMap;
import java.util.List;

public class GuideGallery extends Gallery {
	
	private List<HashMap<String, String>> items;
	
	public GuideGallery(Context context, AttributeSet attributeset) { 
        super(context, attributeset);  
    }  
       
    public GuideGallery(Context context, AttributeSet attributeset, int defStyle) { 
        super(context, attributeset, defStyle);  
    }
	
    @Override 
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) { 
        boolean movePre; 
        // A finger ending to the right of where it started means going back to the previous item.
        if (e2.getX() > e1.getX()) 
        	movePre = true;
        else
        	movePre = false;
        
        if (movePre) { 
            onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null); 
        } else if (getSelectedItemPosition() < getCount() - 1) { 
        	onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        } 
        return true;
    }  
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
    	return super.onScroll(e1, e2, distanceX, distanceY);  
    }
}
