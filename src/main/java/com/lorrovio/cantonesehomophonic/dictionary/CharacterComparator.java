package com.lorrovio.cantonesehomophonic.dictionary;

import java.util.Comparator;

public class CharacterComparator implements Comparator<CharacterEntry> {

	@Override
	public int compare(CharacterEntry lhs, CharacterEntry rhs) {
		// Orders by the first reading's sound3 when both entries have readings, and by ascending
		// rank when neither has. An entry with readings comes before one without.
		if (lhs.readings.size() > 0 && rhs.readings.size() > 0) {
			return lhs.readings.get(0).sound3.compareTo(rhs.readings.get(0).sound3);
		}
		if (lhs.readings.size() > 0 || rhs.readings.size() > 0) {
			return lhs.readings.size() > 0 ? -1 : 1;
		}

		return lhs.rank - rhs.rank;
	}

}
