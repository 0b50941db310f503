/*
 * Sets up speed conversions on UnitConverter. It registers twelve keys that combine metres,
 * kilometres, feet or miles with per second, minute or hour. It then gives each of the 66
 * unordered pairs exactly one factor, grouped by source unit, and each group lists only targets
 * not yet paired. addFactor supplies every reverse direction as a reciprocal, so any unit converts
 * to all eleven others.
 */
package com.lorrovio.cantonesehomophonic.unit;

public class SpeedConverter extends UnitConverter {

	public SpeedConverter() {
		super();
		// Keys double as symbols, except that the three mile keys show mile instead of mi.
		addUnit("m/s", "m/s");
		addUnit("m/min", "m/min");
		addUnit("m/h", "m/h");
		addUnit("km/s", "km/s");
		addUnit("km/min", "km/min");
		addUnit("km/h", "km/h");
		addUnit("ft/s", "ft/s");
		addUnit("ft/min", "ft/min");
		addUnit("ft/h", "ft/h");
		addUnit("mi/s", "mile/s");
		addUnit("mi/min", "mile/min");
		addUnit("mi/h", "mile/h");
		
		// Within one length unit, the time steps scale by 60 per step: 1 m/s is 60 m/min and 3600
		// m/h.
		addFactor("m/s", "m/min", 60.0);
		addFactor("m/s", "m/h", 3600.0);
		addFactor("m/s", "km/s", 1e-3);
		addFactor("m/s", "km/min", 0.06);
		// The reverse is derived, so 36 km/h to m/s computes 36 × (1 / 3.6) = 10.
		addFactor("m/s", "km/h", 3.6);
		addFactor("m/s", "ft/s", 3.2808399);
		addFactor("m/s", "ft/min", 196.850394);
		addFactor("m/s", "ft/h", 11811.023640000001);
		addFactor("m/s", "mi/s", 6.21371192e-4);
		addFactor("m/s", "mi/min", 0.03728227152);
		addFactor("m/s", "mi/h", 2.2369362912);
		
		addFactor("m/min", "m/h", 60.0);
		addFactor("m/min", "km/s", 1.6666666666666667e-5);
		addFactor("m/min", "km/min", 0.001);
		addFactor("m/min", "km/h", 0.06);
		addFactor("m/min", "ft/s", 0.054680665);
		addFactor("m/min", "ft/min", 3.2808399);
		addFactor("m/min", "ft/h", 196.850394);
		addFactor("m/min", "mi/s", 1.0356186533333334e-5);
		addFactor("m/min", "mi/min", 0.0006213711920);
		addFactor("m/min", "mi/h", 0.03728227152);
		
		// Factors from m/h fold in both the length and the time change; to km/s that is 1e-3 /
		// 3600 ≈ 2.7777777777777776e-7.
		addFactor("m/h", "km/s", 2.7777777777777776e-7);
		addFactor("m/h", "km/min", 1.6666666666666667e-5);
		addFactor("m/h", "km/h", 0.001);
		addFactor("m/h", "ft/s", 9.113444166666667e-4);
		addFactor("m/h", "ft/min", 0.054680665);
		addFactor("m/h", "ft/h", 3.2808399);
		addFactor("m/h", "mi/s", 1.726031088888889e-7);
		addFactor("m/h", "mi/min", 1.0356186533333334e-5);
		addFactor("m/h", "mi/h", 6.21371192e-4);
		
		addFactor("km/s", "km/min", 60.0);
		addFactor("km/s", "km/h", 3600.0);
		addFactor("km/s", "ft/s", 3280.8399);
		addFactor("km/s", "ft/min", 196850.394);
		addFactor("km/s", "ft/h", 11811023.64);
		addFactor("km/s", "mi/s", 6.21371192e-1);
		addFactor("km/s", "mi/min", 37.28227152);
		addFactor("km/s", "mi/h", 2236.9362912);
		
		addFactor("km/min", "km/h", 60.0);
		addFactor("km/min", "ft/s", 54.680665);
		addFactor("km/min", "ft/min", 3280.8399);
		addFactor("km/min", "ft/h", 196850.394);
		addFactor("km/min", "mi/s", 1.0356186533333334e-2);
		addFactor("km/min", "mi/min", 6.21371192e-1);
		addFactor("km/min", "mi/h", 37.28227152);
		
		addFactor("km/h", "ft/s", 0.9113444166666667);
		addFactor("km/h", "ft/min", 54.680665);
		addFactor("km/h", "ft/h", 3280.8399);
		addFactor("km/h", "mi/s", 1.726031088888889e-4);
		addFactor("km/h", "mi/min", 1.0356186533333334e-2);
		addFactor("km/h", "mi/h", 6.21371192e-1);
		
		// From the feet group on, the metric targets are already paired, so only feet and mile
		// targets remain.
		addFactor("ft/s", "ft/min", 60.0);
		addFactor("ft/s", "ft/h", 3600.0);
		addFactor("ft/s", "mi/s", 1.8939393903372122e-4);
		addFactor("ft/s", "mi/min", 0.011363636342023272);
		addFactor("ft/s", "mi/h", 0.6818181805213964);
		
		addFactor("ft/min", "ft/h", 60.0);
		addFactor("ft/min", "mi/s", 3.1565656505620204e-6);
		addFactor("ft/min", "mi/min", 1.8939393903372122e-4);
		addFactor("ft/min", "mi/h", 0.011363636342023272);
		
		addFactor("ft/h", "mi/s", 5.260942750936701e-8);
		addFactor("ft/h", "mi/min", 3.1565656505620204e-6);
		addFactor("ft/h", "mi/h", 1.8939393903372122e-4);
		
		// Only same-length time steps are left; 1 mi/h to mi/s is derived as 1 / 3600.
		addFactor("mi/s", "mi/min", 60.0);
		addFactor("mi/s", "mi/h", 3600.0);
		
		addFactor("mi/min", "mi/h", 60.0);
	}
	
}
