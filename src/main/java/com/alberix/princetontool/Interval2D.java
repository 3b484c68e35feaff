package com.alberix.princetontool;

/**
 * A rectangle made of two intervals, one on x and one on y.
 */
public class Interval2D<Key extends Comparable<Key>> {

	private final Interval<Key> theIntervalX;
	private final Interval<Key> theIntervalY;

	/**
	 * Builds the rectangle.
	 * @param aIntervalX interval on x
	 * @param aIntervalY interval on y
	 */
	public Interval2D(final Interval<Key> aIntervalX, final Interval<Key> aIntervalY) {
		theIntervalX = aIntervalX;
		theIntervalY = aIntervalY;
	}

	/**
	 * Checks that a point lies in the rectangle.
	 * @param aX the x key
	 * @param aY the y key
	 * @return true when both intervals contain the point
	 */
	public boolean contains(final Key aX, final Key aY) {
		return theIntervalX.contains(aX) && theIntervalY.contains(aY);
	}
}
