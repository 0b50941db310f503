/*
 * Declares a single callback, onCleared, that takes no arguments and returns nothing.
 */
package com.lorrovio.cantonesehomophonic.widget;

public interface ClearCallback {
	
	public void onCleared();
}
