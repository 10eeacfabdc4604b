/*
 * Auto-repeat for the picker's step controls: each run moves current by one in the flagged
 * direction and re-posts itself on the picker's handler after speed ms, stopping once both flags
 * are false.
 */
package com.obletec.bplusc.controls;

/**
 * Repeatedly steps the picker value while increment or decrement is active
 */
class PickerRepeatRunnable implements Runnable {
    final NumberPicker picker;
    PickerRepeatRunnable(NumberPicker picker){
    	this.picker = picker;
    }
    
    @Override
    public void run() {
        
    	if( this.picker.increment ){
    		this.picker.changeCurrent( this.picker.current + 1 );
    		this.picker.handler.postDelayed( this, this.picker.speed );
    	}else if( this.picker.decrement ){
    		this.picker.changeCurrent( this.picker.current - 1 );
    		this.picker.handler.postDelayed( this, this.picker.speed );
    	}
	}
}
