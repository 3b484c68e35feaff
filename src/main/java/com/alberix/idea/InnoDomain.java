package com.alberix.idea;

/**
 * A domain: a concept whose components are the concepts shown on its canvas.
 */
public class InnoDomain extends InnoConcept {

	/**
	 * True once the components of the domain are loaded.
	 */
	private boolean theVisible = false;

	/**
	 * Checks that the components of the domain are loaded.
	 * @return true once setVisible has been called
	 */
	public boolean isVisible() { return theVisible; }

	/**
	 * Marks the components of the domain as loaded.
	 */
	public void setVisible() { theVisible = true; }
}
