package com.alberix.tool;

/**
 * An object carrying a unique id.
 */
public interface Identifiable {

	/**
	 * Sets the unique id.
	 * @param aUniqueId the new id
	 */
	void setId(int aUniqueId);

	/**
	 * Returns the unique id.
	 * @return the id
	 */
	int getId();
}
