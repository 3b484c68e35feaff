package com.alberix.ideadataaccess;

import com.alberix.idea.InnoParticle;

/**
 * Access to the stored particles.
 */
public interface DAOInnoParticle {

	/**
	 * Stores the position of the particle.
	 * @param aParticle the particle
	 */
	void update(InnoParticle aParticle);
}
