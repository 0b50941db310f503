/*
 * Pairs a text string with an untyped value and derives display text from that value by checking
 * its runtime type. Callers read text through getText, test the value with hasText or
 * isConversion, and take a count from getCount. None of these methods read the text field set by
 * the constructor.
 */
package com.lorrovio.cantonesehomophonic.result;

import com.lorrovio.cantonesehomophonic.dictionary.CharacterEntry;
import com.lorrovio.cantonesehomophonic.dictionary.Phrase;
import com.lorrovio.cantonesehomophonic.unit.ConversionResult;

public class Segment {

	public String text;
	public Object value;
	
	public Segment(String text, Object value){
		this.text = text;
		this.value = value;
	}
	
	/**
	 * Checks types in order and returns null for a null value or any type not listed. An array
	 * joins each entry's character with no separator, and a ConversionResult goes through
	 * toString, so it yields its formatted number.
	 */
	public String getText(){
		
		if ( value instanceof CharacterEntry ){
			CharacterEntry ce = (CharacterEntry) value;
			return ce.character;
		}else if( value instanceof CharacterEntry[] ) {
			CharacterEntry[] ces = (CharacterEntry[])value;
			StringBuilder sb = new StringBuilder();
			for(CharacterEntry ce : ces){
				sb.append(ce.character);
			}
			return sb.toString();
		}else if ( value instanceof Phrase){
			Phrase p = (Phrase) value;
			return p.phaseText;
		}else if ( value instanceof String){
			return (String)value;
		}else if ( value instanceof TextHolder){
			TextHolder th = (TextHolder)value;
			return th.getText();
		}else if ( value instanceof TextToken){
			TextToken tt = (TextToken)value;
			return tt.toString();
		}else if ( value instanceof ConversionResult){
			ConversionResult cr = (ConversionResult)value;
			return cr.toString();
		}
		
		return null;
	}
	
	/**
	 * Only these five types count here, so a TextHolder or TextToken value gives false even though
	 * getText returns text for it.
	 */
	public boolean hasText(){
		if (value instanceof CharacterEntry ||
				value instanceof CharacterEntry[] ||
				value instanceof Phrase ||
				value instanceof String || 
				value instanceof ConversionResult){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isConversion() {
		if (this.value instanceof ConversionResult) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Only a Phrase gives a count, its hasMeaning field; every other value, null included, gives
	 * 0.
	 */
	public int getCount(){
		if (value instanceof Phrase){
			Phrase p = (Phrase)value;
			return p.hasMeaning;
		}
		
		return 0;
	}
}
