/*
 * Stores concepts as rows of a concept table and friendships as rows of a friendship table, over
 * the connection the factory holds. getRootDomain loads the domain whose whole_id is NULL, or
 * inserts one if none exists, and caches it. findComponents then rebuilds that domain's direct
 * components from their stored class names and links them using the friendship rows whose two ends
 * both belong to that domain. A friendship row always holds the smaller id in id_a and the larger
 * in id_b, so createFriendship and separate find the same row whatever order the two concepts come
 * in.
 */
package com.alberix.ideadataaccess;

import com.alberix.idea.InnoConcept;
import com.alberix.idea.InnoDomain;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * Concepts kept in the database: one row per concept, one per friendship.
 */
public class DAOInnoConceptSQL implements DAOInnoConcept {

	/**
	 * The columns read for a concept, in the order read by fill.
	 */
	private static final String SELECT = "SELECT id, kind, name, state, x, y, z FROM concept";

	/**
	 * The factory giving the connection.
	 */
	private final DAOFactorySQL theFactory;

	/**
	 * The root domain, null before the first getRootDomain.
	 */
	private InnoDomain theRootDomain = null;

	/**
	 * Built by DAOFactorySQL.getDAOInnoConcept, which keeps one instance per factory.
	 */
	DAOInnoConceptSQL(final DAOFactorySQL aFactory) { theFactory = aFactory; }

	/**
	 * The connection is asked for on every call rather than stored here, so the one from the
	 * latest startWork is used.
	 */
	private Connection connection() { return theFactory.getConnection(); }

	/**
	 * Sets id, name, state and position of the concept from the row.
	 */
	private static void fill(final InnoConcept aConcept, final ResultSet aRow) throws SQLException {
		// The concept and its particle get the same row id, so DAOInnoParticleSQL.update later
		// writes the position back to this concept's row.
		aConcept.setId(aRow.getInt("id"));
		aConcept.getParticle().setId(aRow.getInt("id"));
		aConcept.setName(aRow.getString("name"));
		aConcept.setState(aRow.getInt("state"));
		aConcept.getParticle().setPosition(aRow.getDouble("x"), aRow.getDouble("y"), aRow.getDouble("z"));
	}

	/**
	 * The database assigns the id, which is read back into both the concept and its particle. The
	 * whole, when present, must already be stored, since its id goes into whole_id.
	 */
	@Override
	public void create(final InnoConcept aConcept) {
		try (PreparedStatement aStatement = connection().prepareStatement(
				"INSERT INTO concept (whole_id, kind, name, state, x, y, z) VALUES (?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS)) {
			// The root domain has no whole: its whole_id stays NULL.
			aStatement.setObject(1, aConcept.getWhole() == null ? null : aConcept.getWhole().getId());
			// The runtime class name is stored, such as com.alberix.idea.InnoProblem, so that
			// findComponents can rebuild the same subclass through Class.forName.
			aStatement.setString(2, aConcept.getClass().getName());
			aStatement.setString(3, aConcept.getName());
			aStatement.setInt(4, aConcept.getState());
			// The particle's position is kept in the x, y and z columns of the concept row.
			aStatement.setDouble(5, aConcept.getParticle().getPosition().x);
			aStatement.setDouble(6, aConcept.getParticle().getPosition().y);
			aStatement.setDouble(7, aConcept.getParticle().getPosition().z);
			aStatement.executeUpdate();
			try (ResultSet aKeys = aStatement.getGeneratedKeys()) {
				// A single-row insert gives one generated key.
				aKeys.next();
				aConcept.setId(aKeys.getInt(1));
				aConcept.getParticle().setId(aKeys.getInt(1));
			}
		} catch (SQLException aException) {
			// On failure the message is printed and the concept keeps the id it had before.
			System.out.println("DAOInnoConceptSQL - create failed: " + aException.getMessage());
		}
	}

	/**
	 * Only the name and state are written here; the position is written by DAOInnoParticleSQL.
	 */
	@Override
	public void update(final InnoConcept aConcept) {
		theFactory.execute("UPDATE concept SET name = ?, state = ? WHERE id = ?", aConcept.getName(), aConcept.getState(), aConcept.getId());
	}

	/**
	 * Removes the concept; the foreign keys remove its friendships and components.
	 */
	@Override
	public void delete(final InnoConcept aConcept) {
		// The row is deleted first, and then the concept is detached from its friends and removed
		// from its whole in memory.
		theFactory.execute("DELETE FROM concept WHERE id = ?", aConcept.getId());
		aConcept.separateFrom(null);
		if (aConcept.getWhole() != null) {
			aConcept.getWhole().removeComponent(aConcept);
		}
	}

	@Override
	public boolean createFriendship(final InnoConcept aConceptA, final InnoConcept aConceptB) {
		// When the concepts are already connected, this returns false without touching the
		// database. For ids 7 and 3, the row stored is (3, 7).
		if (aConceptA.isConnected(aConceptB)) return false;
		theFactory.execute("INSERT INTO friendship (id_a, id_b) VALUES (?, ?)",
				Math.min(aConceptA.getId(), aConceptB.getId()), Math.max(aConceptA.getId(), aConceptB.getId()));
		aConceptA.connectTo(aConceptB);
		return true;
	}

	/**
	 * The concepts are already separated in memory, so only the row is deleted, using the same
	 * min/max order as createFriendship.
	 */
	@Override
	public void separate(final InnoConcept aConceptA, final InnoConcept aConceptB) {
		theFactory.execute("DELETE FROM friendship WHERE id_a = ? AND id_b = ?",
				Math.min(aConceptA.getId(), aConceptB.getId()), Math.max(aConceptA.getId(), aConceptB.getId()));
	}

	/**
	 * Reads the components of the domain, then the friendships between them.
	 */
	@Override
	public void findComponents(final InnoDomain aDomain) {
		// Maps the ids read in this call to their new instances, so the friendship rows resolve to
		// the objects just added to the domain. Friendships that reach outside the domain are not
		// loaded.
		final Map<Integer, InnoConcept> aRead = new HashMap<>();
		try (PreparedStatement aStatement = connection().prepareStatement(SELECT + " WHERE whole_id = ?");
				PreparedStatement aFriends = connection().prepareStatement("SELECT id_a, id_b FROM friendship"
						+ " WHERE id_a IN (SELECT id FROM concept WHERE whole_id = ?) AND id_b IN (SELECT id FROM concept WHERE whole_id = ?)")) {
			aStatement.setInt(1, aDomain.getId());
			try (ResultSet aRows = aStatement.executeQuery()) {
				while (aRows.next()) {
					// Each stored kind needs a no-argument constructor; a failure is caught as a
					// ReflectiveOperationException below.
					final InnoConcept aConcept = (InnoConcept) Class.forName(aRows.getString("kind")).getDeclaredConstructor().newInstance();
					fill(aConcept, aRows);
					aDomain.addComponent(aConcept);
					aRead.put(aConcept.getId(), aConcept);
				}
			}
			// The same domain id fills both subqueries, so both ends of each friendship are
			// components of this domain.
			aFriends.setInt(1, aDomain.getId());
			aFriends.setInt(2, aDomain.getId());
			try (ResultSet aRows = aFriends.executeQuery()) {
				while (aRows.next()) {
					aRead.get(aRows.getInt(1)).connectTo(aRead.get(aRows.getInt(2)));
				}
			}
		} catch (SQLException | ReflectiveOperationException aException) {
			// Components read before the failure stay added to the domain.
			System.out.println("DAOInnoConceptSQL - cannot read the components of " + aDomain.getId() + ": " + aException);
		}
	}

	/**
	 * Reads the domain with no whole, stored first when there is none, and its components.
	 */
	@Override
	public InnoDomain getRootDomain() {
		// Every call after the first returns the same instance without querying again.
		if (theRootDomain != null) return theRootDomain;
		theRootDomain = new InnoDomain();
		// When several rows have no whole, the one with the lowest id is taken.
		try (PreparedStatement aStatement = connection().prepareStatement(SELECT + " WHERE whole_id IS NULL ORDER BY id LIMIT 1");
				ResultSet aRows = aStatement.executeQuery()) {
			if (aRows.next()) {
				fill(theRootDomain, aRows);
			} else {
				// With no row yet, a new domain named Root is stored, and its NULL whole_id lets
				// the next run find it.
				theRootDomain.setName("Root");
				create(theRootDomain);
			}
		} catch (SQLException aException) {
			System.out.println("DAOInnoConceptSQL - cannot read the root domain: " + aException.getMessage());
		}
		// The components are loaded even when the read above failed, using whatever id the domain
		// holds.
		findComponents(theRootDomain);
		theRootDomain.setVisible();
		return theRootDomain;
	}
}
