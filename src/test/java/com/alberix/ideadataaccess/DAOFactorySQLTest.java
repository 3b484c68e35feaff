/*
 * Runs the SQL mode against a local database. testJobIsReadBack makes changes with the launcher's
 * factory, ends its work, then reads them through a second DAOFactorySQL that shares the path, set
 * name, user and password. It checks a rename, a position, a deletion, a nested domain and a
 * friendship, and deletes its own rows at the end. The other tests check that a wrong password
 * gives false from startWork, and that a pair can be made friends only once, whichever order is
 * used. Rows from earlier runs may remain, so concepts are looked up by id, not counted at the
 * root.
 */
package com.alberix.ideadataaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alberix.idea.InnoConcept;
import com.alberix.idea.InnoDomain;
import com.alberix.idea.InnoGoal;
import com.alberix.idea.InnoProblem;
import com.alberix.idea.InnoSolution;
import com.alberix.ideaview.ControlConcept;
import com.alberix.ideaview.IdeaLauncher;
import com.alberix.ideaview.RendererConcept;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SQL mode against the local MariaDB set up by src/main/sql/setup.sql.
 */
public class DAOFactorySQLTest {

	/** The factory of this JVM is the launcher's. */
	@BeforeClass
	public static void initiate() { IdeaLauncher.initiatePersistence(new String[]{"SQL"}); }

	/** A second factory on the same database as the launcher's. */
	private static DAOFactorySQL newFactory(final String aPassword) {
		// The launcher's connection settings are copied, so only the password can differ.
		final DAOFactory aLauncher = DAOFactory.getInstance();
		final DAOFactorySQL aFactory = new DAOFactorySQL();
		aFactory.setPath(aLauncher.getPath());
		aFactory.setSetName(aLauncher.getSetName());
		aFactory.setUserName(aLauncher.getUserName());
		aFactory.setPassword(aPassword);
		return aFactory;
	}

	/** The components by id; the database may hold rows of earlier runs. */
	private static Map<Integer, InnoConcept> byId(final InnoConcept aConcept) {
		// Only the direct components of the concept are mapped.
		final Map<Integer, InnoConcept> aMap = new HashMap<>();
		for (InnoConcept aComponent : aConcept.getComponents()) aMap.put(aComponent.getId(), aComponent);
		return aMap;
	}

	/** The job of the program, read back through a new connection. */
	@Test
	public void testJobIsReadBack() {
		final DAOFactory aFactory = DAOFactory.getInstance();
		assertTrue(aFactory.startWork());
		final InnoDomain aRoot = aFactory.getDAOInnoConcept().getRootDomain();
		final InnoConcept aProblem = ControlConcept.createConcept(aRoot, "Problem", InnoProblem.class);
		final InnoConcept aLost = ControlConcept.createConcept(aRoot, "Lost", InnoProblem.class);
		final InnoDomain aDomain = (InnoDomain) ControlConcept.createConcept(aRoot, "Domain", InnoDomain.class);
		final InnoConcept aGoal = ControlConcept.createConcept(aDomain, "Goal", InnoGoal.class);
		final InnoConcept aSolution = ControlConcept.createConcept(aDomain, "Solution", InnoSolution.class);
		assertTrue(ControlConcept.connectConcepts(aGoal, aSolution));
		ControlConcept.changePosition(aProblem, 12, 34);
		aProblem.setName("Renamed");
		ControlConcept.updateConcept(aProblem);
		// Deletion goes through a renderer wrapping the concept, as on the canvas; the concept
		// must then be absent on reading.
		ControlConcept.deleteRenderer(new RendererConcept(aLost));
		// Work ends before the reader starts, so the changes are in the database when it reads.
		aFactory.endWork();

		final DAOFactorySQL aReader = newFactory(aFactory.getPassword());
		assertTrue(aReader.startWork());
		final DAOInnoConcept aDAO = aReader.getDAOInnoConcept();
		final InnoDomain aRootRead = aDAO.getRootDomain();
		// The root keeps the same id across connections.
		assertEquals(aRoot.getId(), aRootRead.getId());
		final Map<Integer, InnoConcept> aRead = byId(aRootRead);
		assertEquals("Renamed", aRead.get(aProblem.getId()).getName());
		assertEquals(34, aRead.get(aProblem.getId()).getParticle().getPosition().y, 0);
		assertNull(aRead.get(aLost.getId()));
		final InnoDomain aDomainRead = (InnoDomain) aRead.get(aDomain.getId());
		// The nested domain's components are fetched with findComponents before being counted; the
		// count of 2 relies on this call to fill them.
		aDAO.findComponents(aDomainRead);
		final Map<Integer, InnoConcept> aInDomain = byId(aDomainRead);
		assertEquals(2, aInDomain.size());
		assertTrue(aInDomain.get(aGoal.getId()) instanceof InnoGoal);
		assertTrue(aInDomain.get(aSolution.getId()) instanceof InnoSolution);
		assertTrue(aInDomain.get(aGoal.getId()).isConnected(aInDomain.get(aSolution.getId())));
		// The rows of this run go, the domain taking its components.
		aDAO.delete(aRead.get(aProblem.getId()));
		// The problem and the domain are deleted through the reader, so later runs do not find
		// this run's rows.
		aDAO.delete(aDomainRead);
		aReader.endWork();
	}

	/** A wrong password gives no connection. */
	@Test
	public void testWrongPasswordFails() {
		// A refused connection is reported by startWork returning false.
		assertFalse(newFactory("wrong").startWork());
	}

	/** A pair already connected is refused. */
	@Test
	public void testFriendshipOnce() {
		final DAOFactorySQL aFactory = newFactory(DAOFactory.getInstance().getPassword());
		assertTrue(aFactory.startWork());
		final DAOInnoConcept aDAO = aFactory.getDAOInnoConcept();
		final InnoDomain aRoot = aDAO.getRootDomain();
		// The concepts are created directly through the DAO, each placed in the root with setWhole
		// before create.
		final InnoConcept aA = new InnoProblem();
		final InnoConcept aB = new InnoGoal();
		aA.setWhole(aRoot);
		aB.setWhole(aRoot);
		aDAO.create(aA);
		aDAO.create(aB);
		assertTrue(aDAO.createFriendship(aA, aB));
		// The reversed pair is refused too, so a friendship counts once for both orders.
		assertFalse(aDAO.createFriendship(aB, aA));
		// The rows are removed, so repeated runs do not pile them up.
		aDAO.delete(aA);
		aDAO.delete(aB);
		aFactory.endWork();
	}
}
