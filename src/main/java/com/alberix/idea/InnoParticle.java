package com.alberix.idea;

import com.alberix.tool.Identifiable;

import java.io.Serializable;

import javax.vecmath.Point3d;

/**
 * Holds the position of a concept; it carries the id of its concept.
 */
public class InnoParticle implements Serializable, Identifiable {

	/**
	 * Mass of the particle.
	 */
	private double theMass;

	/**
	 * Charge of the particle.
	 */
	private double theCharge;

	/**
	 * Position of the particle.
	 */
	private Point3d thePosition = new Point3d();

	/**
	 * Unique id, the one of its concept.
	 */
	private int theUniqueId = 0;

	/**
	 * Builds a particle at the origin.
	 * @param aMass mass of the particle
	 * @param aCharge charge of the particle
	 */
	public InnoParticle(final double aMass, final double aCharge) {
		theMass = aMass;
		theCharge = aCharge;
	}

	@Override
	public void setId(final int aUniqueId) { theUniqueId = aUniqueId; }
	@Override
	public int  getId()                    { return theUniqueId;      }

	/**
	 * Moves the particle.
	 * @param aX x position
	 * @param aY y position
	 * @param aZ z position
	 */
	public void setPosition(final double aX, final double aY, final double aZ) { thePosition.set(aX, aY, aZ); }

	/**
	 * Returns the position.
	 * @return the position of the particle
	 */
	public Point3d getPosition() { return thePosition; }
}
