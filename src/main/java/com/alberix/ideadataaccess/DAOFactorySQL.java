package com.alberix.ideadataaccess;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Data kept in a relational database (MariaDB); every change is written when it is made.
 */
public class DAOFactorySQL extends DAOFactory {

	/**
	 * Connection opened by startWork, null before.
	 */
	private Connection theConnection = null;

	protected DAOFactorySQL() { super(); }

	/**
	 * Connects to the database named by the set name at the path.
	 * @return false when the connection fails
	 */
	@Override
	public boolean startWork() {
		try {
			theConnection = DriverManager.getConnection("jdbc:mariadb:" + getPath() + "/" + getSetName(), getUserName(), getPassword());
		} catch (SQLException aException) {
			System.out.println("DAOFactorySQL - cannot connect to " + getPath() + "/" + getSetName() + ": " + aException.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Closes the connection.
	 */
	@Override
	public void endWork() {
		try {
			if (theConnection != null) theConnection.close();
		} catch (SQLException aException) {
			System.out.println("DAOFactorySQL - cannot close: " + aException.getMessage());
		}
	}

	/**
	 * Nothing to align: every change is already written.
	 */
	@Override
	public boolean align() { return true; }

	/**
	 * gets a DAOInnoParticleSQL object linked to this database.
	 * <b>NOTE: This method acts as a FACTORY</b><br/>
	 */
	@Override
	public DAOInnoParticle getDAOInnoParticle() {
		if (theDAOInnoParticle == null) {
			theDAOInnoParticle = new DAOInnoParticleSQL(this);
		}
		return theDAOInnoParticle;
	}

	/**
	 * gets a DAOInnoConceptSQL object linked to this database.
	 * <b>NOTE: This method acts as a FACTORY</b><br/>
	 */
	@Override
	public DAOInnoConcept getDAOInnoConcept() {
		if (theDAOInnoConcept == null) {
			theDAOInnoConcept = new DAOInnoConceptSQL(this);
		}
		return theDAOInnoConcept;
	}

	/**
	 * Returns the connection of the last startWork, so the DAOs follow a new start.
	 */
	Connection getConnection() { return theConnection; }

	/**
	 * Runs a statement that returns no rows, printing a failure.
	 */
	void execute(final String aSql, final Object... aValues) {
		try (PreparedStatement aStatement = theConnection.prepareStatement(aSql)) {
			for (int aIndex = 0; aIndex < aValues.length; aIndex++) {
				aStatement.setObject(aIndex + 1, aValues[aIndex]);
			}
			aStatement.executeUpdate();
		} catch (SQLException aException) {
			System.out.println("DAOFactorySQL - " + aSql + " failed: " + aException.getMessage());
		}
	}
}
