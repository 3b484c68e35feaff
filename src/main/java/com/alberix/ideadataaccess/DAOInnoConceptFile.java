package com.alberix.ideadataaccess;

import com.alberix.idea.InnoConcept;
import com.alberix.idea.InnoDomain;

/**
 * Concepts kept in the file: the whole graph hangs under the root domain.
 */
public class DAOInnoConceptFile implements DAOInnoConcept {

	/**
	 * The root domain read from the file, null before.
	 */
	private InnoDomain theRootDomain = null;

	/**
	 * True once a concept has changed.
	 */
	private boolean theAlignmentNeeded = false;

	@Override
	public void create(final InnoConcept aConcept) {
		final int aId = highestId(theRootDomain) + 1;
		aConcept.setId(aId);
		aConcept.getParticle().setId(aId);
		theAlignmentNeeded = true;
	}

	/**
	 * Returns the highest id in the tree of the concept.
	 */
	private static int highestId(final InnoConcept aConcept) {
		int aHighest = aConcept.getId();
		for (InnoConcept aComponent : aConcept.getComponents()) {
			aHighest = Math.max(aHighest, highestId(aComponent));
		}
		return aHighest;
	}

	@Override
	public void update(final InnoConcept aConcept) { theAlignmentNeeded = true; }

	@Override
	public void delete(final InnoConcept aConcept) {
		aConcept.separateFrom(null);
		if (aConcept.getWhole() != null) {
			aConcept.getWhole().removeComponent(aConcept);
		}
		theAlignmentNeeded = true;
	}

	@Override
	public boolean createFriendship(final InnoConcept aConceptA, final InnoConcept aConceptB) {
		if (aConceptA.isConnected(aConceptB)) return false;
		aConceptA.connectTo(aConceptB);
		theAlignmentNeeded = true;
		return true;
	}

	@Override
	public void separate(final InnoConcept aConceptA, final InnoConcept aConceptB) { theAlignmentNeeded = true; }

	/**
	 * Nothing to load: the file holds the whole graph.
	 */
	@Override
	public void findComponents(final InnoDomain aDomain) { }

	@Override
	public InnoDomain getRootDomain() { return theRootDomain; }

	/**
	 * Sets the root domain read from the file.
	 * @param aRootDomain the root domain
	 */
	public void setRootDomain(final InnoDomain aRootDomain) { theRootDomain = aRootDomain; }

	/**
	 * Checks that the file must be written.
	 * @return true once a concept has changed
	 */
	public boolean isAlignmentNeeded() { return theAlignmentNeeded; }
}
