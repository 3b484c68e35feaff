package com.alberix.princetontool;

/**
 * A closed interval of keys, from min to max.
 */
public class Interval<Key extends Comparable<Key>> {

	private final Key theMin;
	private final Key theMax;

	/**
	 * Builds the interval [aMin, aMax].
	 * @param aMin lowest key
	 * @param aMax highest key
	 */
	public Interval(final Key aMin, final Key aMax) {
		theMin = aMin;
		theMax = aMax;
	}

	/**
	 * Checks that a key lies in the interval, bounds included.
	 * @param aKey the key
	 * @return true when min &lt;= key &lt;= max
	 */
	public boolean contains(final Key aKey) {
		return theMin.compareTo(aKey) <= 0 && aKey.compareTo(theMax) <= 0;
	}
}
