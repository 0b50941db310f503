/*
 * Keeps one lazily created registry holding the five unit converters and finds the one that lists
 * a given unit key.
 */
package com.lorrovio.cantonesehomophonic.unit;

import java.util.ArrayList;

public class ConverterRegistry {
	private static ConverterRegistry instance;
	private ArrayList<UnitConverter> converters = new ArrayList<UnitConverter>();
	
	private ConverterRegistry() {
		converters.add(new LengthConverter());
		converters.add(new AreaConverter());
		converters.add(new VolumeConverter());
		converters.add(new MassConverter());
		converters.add(new SpeedConverter());
	}
	
	public static ConverterRegistry getInstance() {
		if (instance == null) {
			instance = new ConverterRegistry();
		}
		return instance;
	}
	
	/**
	 * Searches in registration order and returns the first match, or null. Both MassConverter and
	 * VolumeConverter list oz, so oz resolves to MassConverter.
	 */
	public UnitConverter findConverter(String unit) {
		for (UnitConverter converter : converters) {
			if (converter.supports(unit)) {
				return converter;
			}
		}
		
		return null;
	}
}
