package com.lorrovio.cantonesehomophonic.result;

/**
 * Holds a segment of text.
 */
public class TextHolder {

	/**The result for the segment of the text */
    private String text;
    
    /**
     * Nothing in this class assigns text, so it is null unless set externally.
     */
    public String getText(){
    	return text;
    }
}
