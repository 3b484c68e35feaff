/*
 * Checks FILE persistence. The first test writes concepts through the launcher's factory, then
 * reads them back with a second DAOFactoryFile on the same path and compares class, name,
 * position, state, friendship and the next id given out. The second test covers two edge cases: a
 * path whose folder does not exist starts with an empty root and reports at endWork that it cannot
 * save, and an existing empty file makes startWork return false. The TemporaryFolder rule gives
 * each test its own folder.
 */
package com.alberix.ideadataaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alberix.idea.InnoConcept;
import com.alberix.idea.InnoDomain;
import com.alberix.idea.InnoGoal;
import com.alberix.idea.InnoProblem;
import com.alberix.ideaview.ControlConcept;
import com.alberix.ideaview.IdeaLauncher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The FILE mode: the concepts are written to the file and read back.
 */
public class DAOFactoryFileTest {

	@Rule
	public TemporaryFolder theFolder = new TemporaryFolder();

	/**
	 * The factory is returned unstarted, with its set name resolved under the temporary folder, so
	 * a name like "Missing/Test" points into a subfolder that does not exist.
	 */
	private DAOFactoryFile newFactory(final String aFileName) {
		final DAOFactoryFile aFactory = new DAOFactoryFile();
		aFactory.setSetName(new File(theFolder.getRoot(), aFileName).getPath());
		return aFactory;
	}

	/**
	 * Components read back may come in any order, so they are matched by id; the test fails when
	 * an id is absent.
	 */
	private static InnoConcept findById(final List<InnoConcept> aConcepts, final int aId) {
		for (InnoConcept aConcept : aConcepts) {
			if (aConcept.getId() == aId) return aConcept;
		}
		throw new AssertionError("no concept " + aId);
	}

	@Test
	public void conceptsAreWrittenAndReadBack() throws Exception {
		// FILE mode installs the singleton factory, and its set name is moved under the temporary
		// folder before startWork, so the file is written there.
		IdeaLauncher.initiatePersistence(new String[] {"FILE"});
		final DAOFactory aFactory = DAOFactory.getInstance();
		aFactory.setSetName(new File(theFolder.getRoot(), "Test").getPath());
		assertTrue(aFactory.startWork());
		final InnoDomain aRoot = aFactory.getDAOInnoConcept().getRootDomain();
		final InnoConcept aProblem = ControlConcept.createConcept(aRoot, "P", InnoProblem.class);
		final InnoConcept aGoal = ControlConcept.createConcept(aRoot, "G", InnoGoal.class);
		assertTrue(ControlConcept.connectConcepts(aProblem, aGoal));
		ControlConcept.changePosition(aGoal, 120, 80);
		aProblem.setState(InnoConcept.CLOSED);
		ControlConcept.updateConcept(aProblem);
		// The reader below is started only after endWork, which the test relies on to have written
		// the file.
		aFactory.endWork();

		// A separate factory on the same path, so what is checked is what it reads from the file.
		final DAOFactoryFile aRead = newFactory("Test");
		assertTrue(aRead.startWork());
		final List<InnoConcept> aComponents = aRead.getDAOInnoConcept().getRootDomain().getComponents();
		assertEquals(2, aComponents.size());
		final InnoConcept aGoalRead = findById(aComponents, aGoal.getId());
		final InnoConcept aProblemRead = findById(aComponents, aProblem.getId());
		assertEquals(InnoGoal.class, aGoalRead.getClass());
		assertEquals("G", aGoalRead.getName());
		assertEquals(120, aGoalRead.getParticle().getPosition().getX(), 0);
		assertEquals(80, aGoalRead.getParticle().getPosition().getY(), 0);
		assertEquals(InnoProblem.class, aProblemRead.getClass());
		assertEquals(InnoConcept.CLOSED, aProblemRead.getState());
		// Friendship is checked in both directions on the read objects.
		assertTrue(aGoalRead.isConnected(aProblemRead));
		assertTrue(aProblemRead.isConnected(aGoalRead));

		// ids go on above the highest read
		final InnoConcept aNew = new InnoGoal();
		aRead.getDAOInnoConcept().create(aNew);
		// With ids 1 and 2 read back, for example, the new concept gets 3, and its particle takes
		// the same id.
		assertEquals(Math.max(aGoal.getId(), aProblem.getId()) + 1, aNew.getId());
		assertEquals(aNew.getId(), aNew.getParticle().getId());
	}

	@Test
	public void missingFileGivesEmptyRootAndEmptyFileFails() throws Exception {
		// The folder "Missing" does not exist, yet startWork still succeeds.
		final DAOFactoryFile aMissing = newFactory("Missing/Test");
		assertTrue(aMissing.startWork());
		assertEquals(0, aMissing.getDAOInnoConcept().getRootDomain().getId());
		assertTrue(aMissing.getDAOInnoConcept().getRootDomain().getComponents().isEmpty());

		// a change that cannot be saved is reported at the end
		aMissing.getDAOInnoConcept().create(new InnoGoal());
		// The console is restored before the assertion runs.
		final PrintStream aConsole = System.out;
		final ByteArrayOutputStream aTrace = new ByteArrayOutputStream();
		System.setOut(new PrintStream(aTrace));
		aMissing.endWork();
		System.setOut(aConsole);
		assertTrue(aTrace.toString().contains("cannot save"));

		// A zero-byte file exists, so this is not the missing-file case, and startWork fails.
		theFolder.newFile("Empty");
		assertFalse(newFactory("Empty").startWork());
	}
}
