/*
 * Sets up length conversions on UnitConverter. It registers eight metric and imperial unit keys
 * with display symbols, then gives each of the 28 unordered pairs one factor. addFactor adds the
 * reciprocal for the reverse direction, so every unit converts to all seven others.
 */
package com.lorrovio.cantonesehomophonic.unit;

public class LengthConverter extends UnitConverter {

	public LengthConverter() {
		super();
		addUnit("mm", "mm");
		addUnit("cm", "cm");
		addUnit("m", "m");
		addUnit("km", "km");
		addUnit("in", "inch");
		addUnit("ft", "feet");
		addUnit("yd", "yard");
		addUnit("mi", "mile");
		
		// mm
		addFactor("mm", "cm", 1e-1);
		addFactor("mm", "m", 1e-3);
		addFactor("mm", "km", 1e-6);
		addFactor("mm", "in", 3.93700787e-2);
		addFactor("mm", "ft", 3.2808399e-3);
		addFactor("mm", "yd", 1.0936133e-3);
		addFactor("mm", "mi", 6.21371192e-7);
		// cm
		addFactor("cm", "m", 1e-2);
		addFactor("cm", "km", 1e-5);
		addFactor("cm", "in", 3.93700787e-1);
		addFactor("cm", "ft", 3.2808399e-2);
		addFactor("cm", "yd", 1.0936133e-2);
		addFactor("cm", "mi", 6.21371192e-6);
		// m
		addFactor("m", "km", 1e-3);
		addFactor("m", "in", 3.93700787e1);
		// For example, 5 m gives 5 × 3.2808399 = 16.4041995 ft, shown as 16.404; 1 ft to m uses 1
		// / 3.2808399, about 0.3048.
		addFactor("m", "ft", 3.2808399);
		addFactor("m", "yd", 1.0936133);
		addFactor("m", "mi", 6.21371192e-4);
		// km
		addFactor("km", "in", 3.93700787e4);
		addFactor("km", "ft", 3.2808399e3);
		addFactor("km", "yd", 1.0936133e3);
		addFactor("km", "mi", 6.21371192e-1);
		// in
		addFactor("in", "ft", 8.33333333e-2);
		addFactor("in", "yd", 2.77777778e-2);
		addFactor("in", "mi", 1.57828283e-5);
		// ft
		addFactor("ft", "yd", 3.33333333e-1);
		addFactor("ft", "mi", 1.89393939e-4);
		// yd
		addFactor("yd", "mi", 5.68181818e-4);
	}
	
}
