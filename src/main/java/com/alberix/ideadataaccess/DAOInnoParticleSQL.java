package com.alberix.ideadataaccess;

import com.alberix.idea.InnoParticle;

import java.sql.PreparedStatement;
import java.sql.SQLException;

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
		try (PreparedStatement aStatement = theFactory.getConnection().prepareStatement("UPDATE concept SET x = ?, y = ?, z = ? WHERE id = ?")) {
			aStatement.setDouble(1, aParticle.getPosition().x);
			aStatement.setDouble(2, aParticle.getPosition().y);
			aStatement.setDouble(3, aParticle.getPosition().z);
			aStatement.setInt(4, aParticle.getId());
			aStatement.executeUpdate();
		} catch (SQLException aException) {
			System.out.println("DAOInnoParticleSQL - update failed: " + aException.getMessage());
		}
	}
}
