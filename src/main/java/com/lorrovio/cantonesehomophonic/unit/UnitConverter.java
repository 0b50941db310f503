/*
 * Serves as the base for the unit converters. Subclass constructors register unit keys with
 * symbols and pairwise factors, and convert then turns a value in one unit into results for the
 * others. Factors live in a map keyed by "from->to" strings, and the units list fixes the order of
 * the results.
 */
package com.lorrovio.cantonesehomophonic.unit;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class UnitConverter {
	protected ArrayList<String> units = new ArrayList<String>();
	protected HashMap<String, Double> factors = new HashMap<String, Double>();
	protected HashMap<String, String> symbols = new HashMap<String, String>();

	/**
	 * Stores both directions, the reverse as 1 / factor, so each pair need be given once. A later
	 * call for the same pair overwrites both entries.
	 */
	protected void addFactor(String fromUnit, String toUnit, double factor) {
		factors.put(key(fromUnit, toUnit), factor);
		factors.put(key(toUnit, fromUnit), 1 / factor);
	}
	
	protected void addUnit(String unit, String symbol) {
		units.add(unit);
		symbols.put(unit, symbol);
	}
	
	/**
	 * Returns one result for each other unit that has a stored factor, in registration order, and
	 * skips the source unit. A fromUnit this converter lacks gives an empty list.
	 */
	public ArrayList<ConversionResult> convert(String fromUnit, double value) {
		ArrayList<ConversionResult> resultList = new ArrayList<ConversionResult>();
		
		for (String unit : units) {
			String symbol = symbols.get(unit);
			
			if (fromUnit.equals(unit)) {
				continue;
			}
			
			String key = key(fromUnit, unit);
			Double factor = factors.get(key);

			if (factor != null) {
				ConversionResult result = new ConversionResult();
				result.unit = unit;
				result.value = factor * value;
				result.symbol = symbol;
				resultList.add(result);
			}
		}
		
		return resultList;
	}

	protected String key(String fromUnit, String toUnit) {
		return fromUnit + "->" + toUnit;
	}

	public boolean supports(String unit) {
		return units.contains(unit);
	}
	
}
