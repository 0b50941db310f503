/*
 * Sets up mass conversions on UnitConverter. It registers seven unit keys with display symbols,
 * including two ton variants and a troy ounce, then gives each of the 21 unordered pairs one
 * factor. Reverse directions come from the reciprocal that addFactor stores.
 */
package com.lorrovio.cantonesehomophonic.unit;

public class MassConverter extends UnitConverter {

	public MassConverter() {
		super();
		
		addUnit("g", "g");
		addUnit("kg", "kg");
		addUnit("lb", "lb");
		addUnit("oz", "oz");
		addUnit("ozt", "oz t");
		addUnit("tonuk", "ton(uk)");
		addUnit("tonus", "ton(us)");
		
		// g
		addFactor("g", "kg", 1e-3);
		addFactor("g", "lb", 2.20462262e-3);
		addFactor("g", "oz", 3.52739619e-2);
		addFactor("g", "ozt", 3.2150538189856755e-2);
		addFactor("g", "tonuk", 9.842065276110607e-7);
		addFactor("g", "tonus", 1.102311310924388e-6);
		// kg
		addFactor("kg", "lb", 2.20462262);
		addFactor("kg", "oz", 3.52739619e1);
		addFactor("kg", "ozt", 3.215053818985676e1);
		addFactor("kg", "tonuk", 9.8420652761106e-4);
		addFactor("kg", "tonus", 1.1023113109244e-3);
		// lb
		addFactor("lb", "oz", 1.6e1);
		addFactor("lb", "ozt", 1.458323883481056e1);
		addFactor("lb", "tonuk", 4.464285714e-4);
		addFactor("lb", "tonus", 4.99999999968e-4);
		// oz
		addFactor("oz", "ozt", 9.1145242717566e-1);
		addFactor("oz", "tonuk", 2.79017857e-5);
		addFactor("oz", "tonus", 3.125e-5);
		// ozt
		addFactor("ozt", "tonuk", 3.0612443247817056e-5);
		addFactor("ozt", "tonus", 3.4285936437555104e-5);
		// tonuk
		addFactor("tonuk", "tonus", 1.12);
	}
	
}
