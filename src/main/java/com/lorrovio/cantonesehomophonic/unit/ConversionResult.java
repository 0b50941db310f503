/*
 * Carries one converted value with its unit key and display symbol, and renders the value as
 * US-style text with comma grouping. Small values get more fraction digits, and trailing zeros are
 * trimmed afterwards.
 */
package com.lorrovio.cantonesehomophonic.unit;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class ConversionResult {

	public double value;
	public String unit;
	public String symbol;
	
	private String format() {
		DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
		DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
		symbols.setGroupingSeparator(',');
		formatter.setDecimalFormatSymbols(symbols);
		// Later thresholds override earlier ones, so the smallest one passed wins: 0.0005 passes
		// 0.001 but not 0.0001 and gets 7 digits, printed as 0.0005000. Values of 0.1 and up keep
		// the default of at most three fraction digits.
		if (value < 0.1) formatter.setMinimumFractionDigits(5);
		if (value < 0.01) formatter.setMinimumFractionDigits(6);
		if (value < 0.001) formatter.setMinimumFractionDigits(7);
		if (value < 0.0001) formatter.setMinimumFractionDigits(8);
		if (value < 0.00001) formatter.setMinimumFractionDigits(9);
		if (value < 0.000001) formatter.setMinimumFractionDigits(10);
		if (value < 0.0000001) formatter.setMinimumFractionDigits(11);
		if (value < 0.00000001) formatter.setMinimumFractionDigits(12);
		
		String formattedString = formatter.format(value);
		// Trimming runs only when a point exists, so 1,000 keeps its zeros; 0.0005000 becomes
		// 0.0005, and zero goes from 0.000000000000 to 0. to 0.
		if (formattedString.indexOf(".") >= 0) {
			formattedString = formattedString.replaceAll("0*$", "");
			formattedString = formattedString.replaceAll("\\.$","");
		}
		return formattedString;
	}
	
    @Override
    public String toString(){
    	return format();
    }
}
