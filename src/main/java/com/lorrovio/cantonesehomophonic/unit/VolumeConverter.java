/*
 * Sets up volume conversions on UnitConverter. It registers eleven unit keys with display symbols,
 * covering cubic lengths, ml and L, two gallon variants and oz, then gives each of the 55
 * unordered pairs one factor. Reverse directions come from the reciprocal stored by addFactor, so
 * any unit converts to all ten others.
 */
package com.lorrovio.cantonesehomophonic.unit;

public class VolumeConverter extends UnitConverter {

	public VolumeConverter() {
		super();
		addUnit("mm3", "mm\u00b3");
		addUnit("cm3", "cm\u00b3");
		addUnit("m3", "m\u00b3");
		// ml and L are separate keys beside cm3 and m3. supports matches keys case-sensitively, so
		// L must be given in upper case.
		addUnit("ml", "ml");
		addUnit("L", "L");
		addUnit("in3", "inch\u00b3");
		addUnit("ft3", "feet\u00b3");
		addUnit("yd3", "yard\u00b3");
		addUnit("galuk", "gal(uk)");
		addUnit("galus", "gal(us)");
		// Registry lookups of oz return MassConverter, which is registered earlier, yet oz still
		// appears here among the results for the other volume units.
		addUnit("oz", "oz");
		
		// mm3
		addFactor("mm3", "cm3", 1e-3);
		addFactor("mm3", "m3", 1e-9);
		addFactor("mm3", "ml", 1e-3);
		addFactor("mm3", "L", 1e-6);
		addFactor("mm3", "in3", 6.10237441e-5);
		addFactor("mm3", "ft3", 3.53146667e-8);
		addFactor("mm3", "yd3", 1.307951e-9);
		addFactor("mm3", "galuk", 2.1996924829909e-7);
		addFactor("mm3", "galus", 2.6417205235815e-7);
		addFactor("mm3", "oz", 3.3814e-5);
		// cm3 (= 1mL) 
		addFactor("cm3", "m3", 1e-6);
		// Equal units still need an entry, or convert would leave ml out of cm3 results, since
		// pairs without a factor are dropped.
		addFactor("cm3", "ml", 1.00);
		addFactor("cm3", "L", 1e-3);
		addFactor("cm3", "in3", 6.10237441e-2);
		addFactor("cm3", "ft3", 3.53146667e-5);
		addFactor("cm3", "yd3", 1.3079506192870204e-6);
		addFactor("cm3", "galuk", 0.00021997360316762);
		addFactor("cm3", "galus", 0.00026420079260238);
		addFactor("cm3", "oz", 3.38140227e-2);
		// m3
		addFactor("m3", "ml", 1e6);
		addFactor("m3", "L", 1e3);
		addFactor("m3", "in3", 6.10237441e4);
		addFactor("m3", "ft3", 3.53146667e1);
		addFactor("m3", "yd3", 1.307951);
		addFactor("m3", "galuk", 219.97360316762);
		addFactor("m3", "galus", 264.20079260238);
		addFactor("m3", "oz", 33814.0227);
		// ml (= 1 cm3)
		addFactor("ml", "L", 1e-3);
		addFactor("ml", "in3", 6.10237441e-2);
		addFactor("ml", "ft3", 3.53146667e-5);
		addFactor("ml", "yd3", 1.307951e-6);
		addFactor("ml", "galuk", 0.0002199692483);
		addFactor("ml", "galus", 0.0002642007926);
		addFactor("ml", "oz", 3.38140227e-2);
		// L
		addFactor("L", "in3", 6.10237441e1);
		addFactor("L", "ft3", 3.53146667e-2);
		addFactor("L", "yd3", 1.3079503763627e-3);
		addFactor("L", "galuk", 2.19969234654360e-1);
		addFactor("L", "galus", 0.2641720524);
		addFactor("L", "oz", 3.3814023e1);
		// in3
		addFactor("in3", "ft3", 5.78703704e-4);
		addFactor("in3", "yd3", 2.1433467935528e-5);
		addFactor("in3", "galuk", 0.0036046501);
		addFactor("in3", "galus", 0.00432900433);
		addFactor("in3", "oz", 0.554112554);
		// ft3
		addFactor("ft3", "yd3", 0.037037037037037);
		addFactor("ft3", "galuk", 6.228820423);
		addFactor("ft3", "galus", 7.480520849);
		addFactor("ft3", "oz", 957.506494);
		// yd3
		addFactor("yd3", "galuk", 168.178557394);
		addFactor("yd3", "galus", 201.97403);
		addFactor("yd3", "oz", 25852.67532);
		// galuk
		addFactor("galuk", "galus", 1.2009499255);
		addFactor("galuk", "oz", 153.721590465);
		// galus
		addFactor("galus", "oz", 128);
	}
	
}
