package com.alberix.ideadataaccess;

import com.alberix.idea.InnoParticle;

/**
 * Particles kept in the database: the position in the row of their concept.
 */
public class DAOInnoParticleSQL implements DAOInnoParticle {

	/**
	 * The factory giving the connection.
	 */
	private final DAOFactorySQL theFactory;

	DAOInnoParticleSQL(final DAOFactorySQL aFactory) { theFactory = aFactory; }

	@Override
	public void update(final InnoParticle aParticle) {
		theFactory.execute("UPDATE concept SET x = ?, y = ?, z = ? WHERE id = ?",
				aParticle.getPosition().x, aParticle.getPosition().y, aParticle.getPosition().z, aParticle.getId());
	}
}
