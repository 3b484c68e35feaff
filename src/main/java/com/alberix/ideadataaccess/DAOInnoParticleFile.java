package com.alberix.ideadataaccess;

import com.alberix.idea.InnoParticle;

/**
 * Particles kept in the file: they are written with their concepts.
 */
public class DAOInnoParticleFile implements DAOInnoParticle {

	/**
	 * True once a particle has changed.
	 */
	private boolean theAlignmentNeeded = false;

	@Override
	public void update(final InnoParticle aParticle) { theAlignmentNeeded = true; }

	/**
	 * Checks that the file must be written.
	 * @return true once a particle has changed
	 */
	public boolean isAlignmentNeeded() { return theAlignmentNeeded; }
}
