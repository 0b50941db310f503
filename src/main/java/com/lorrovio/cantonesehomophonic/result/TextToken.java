/*
 * Holds one string, which toString returns as is for Segment.getText.
 */
package com.lorrovio.cantonesehomophonic.result;

public class TextToken {

	private String text;
	
	public TextToken(String text){
		this.text = text;
	}
	
	@Override
	public String toString(){
		return text;
	}
}
