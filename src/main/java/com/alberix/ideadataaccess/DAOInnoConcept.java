package com.alberix.ideadataaccess;

import com.alberix.idea.InnoConcept;
import com.alberix.idea.InnoDomain;

/**
 * Access to the stored concepts.
 */
public interface DAOInnoConcept {

	/**
	 * Stores a new concept under its whole, giving it and its particle a new unique id.
	 * @param aConcept the concept, its whole set for the call
	 */
	void create(InnoConcept aConcept);

	/**
	 * Stores the name and state of the concept.
	 * @param aConcept the concept
	 */
	void update(InnoConcept aConcept);

	/**
	 * Removes the concept, its friendships and its place in its whole.
	 * @param aConcept the concept
	 */
	void delete(InnoConcept aConcept);

	/**
	 * Connects two concepts and stores their friendship.
	 * @param aConceptA first concept
	 * @param aConceptB second concept
	 * @return false when they are already connected
	 */
	boolean createFriendship(InnoConcept aConceptA, InnoConcept aConceptB);

	/**
	 * Stores the separation of two concepts, already separated in memory.
	 * @param aConceptA first concept
	 * @param aConceptB second concept
	 */
	void separate(InnoConcept aConceptA, InnoConcept aConceptB);

	/**
	 * Loads the components of the domain.
	 * @param aDomain the domain
	 */
	void findComponents(InnoDomain aDomain);

	/**
	 * Returns the root domain.
	 * @return the domain with no whole
	 */
	InnoDomain getRootDomain();
}
