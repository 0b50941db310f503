/*
 * Sets up square-area conversions on UnitConverter. It registers eight unit keys, each with a
 * display symbol that uses a superscript two, then one factor for each of the 28 unordered pairs.
 * addFactor stores the reverse direction as the reciprocal, so every unit here converts to all
 * seven others.
 */
package com.lorrovio.cantonesehomophonic.unit;

public class AreaConverter extends UnitConverter {

	public AreaConverter() {
		super();
		// The key is what callers pass to convert and what supports matches; the symbol is only
		// copied into results.
		addUnit("mm2", "mm\u00b2");
		addUnit("cm2", "cm\u00b2");
		addUnit("m2", "m\u00b2");
		addUnit("km2", "km\u00b2");
		addUnit("in2", "inch\u00b2");
		addUnit("ft2", "feet\u00b2");
		addUnit("yd2", "yard\u00b2");
		addUnit("mi2", "mile\u00b2");
		
		// mm2
		addFactor("mm2", "cm2", 1e-2);
		addFactor("mm2", "m2", 1e-6);
		addFactor("mm2", "km2", 1e-12);
		addFactor("mm2", "in2", 1.5500031e-3);
		addFactor("mm2", "ft2", 1.07639104e-5);
		addFactor("mm2", "yd2", 1.19599005e-6);
		addFactor("mm2", "mi2", 3.8610215854245e-13);
		// cm2
		addFactor("cm2", "m2", 1e-4);
		addFactor("cm2", "km2", 1e-10);
		addFactor("cm2", "in2", 1.5500031e-1);
		addFactor("cm2", "ft2", 1.07639104e-3);
		addFactor("cm2", "yd2", 1.19599005e-4);
		addFactor("cm2", "mi2", 3.86102e-11);
		// m2
		addFactor("m2", "km2", 1e-6);
		addFactor("m2", "in2", 1.5500031e3);
		// For example, convert("m2", 2) gives 2 × 10.7639104 = 21.5278208 ft2, and ft2 to m2 uses
		// the stored 1 / 10.7639104.
		addFactor("m2", "ft2", 1.07639104e1);
		addFactor("m2", "yd2", 1.19599005);
		addFactor("m2", "mi2", 3.8610038610039e-7);
		// km2
		addFactor("km2", "in2", 1.5500031e9);
		addFactor("km2", "ft2", 1.07639104e7);
		addFactor("km2", "yd2", 1.19599005e6);
		addFactor("km2", "mi2", 3.8610038610039e-1);
		// in2
		addFactor("in2", "ft2", 6.94444444e-3);
		addFactor("in2", "yd2", 7.71604938e-4);
		addFactor("in2", "mi2", 2.49098e-10);
		// ft2
		addFactor("ft2", "yd2", 1.111111111111111e-1);
		addFactor("ft2", "mi2", 3.58701e-8);
		// yd2
		addFactor("yd2", "mi2", 3.22831e-7);
	}
	
}
