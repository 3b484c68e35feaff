package com.alberix.tool;

import java.util.ArrayList;
import java.util.List;

/**
 * An object whose changes are notified to its observers.
 * Not serializable: its observers are not written with it, and an object read back accepts observers again.
 */
public class Observable {

	/**
	 * The kinds of change notified.
	 */
	public enum Change { CHANGED, CORECHANGED, INDELETION }

	/**
	 * Observers of this object, each once.
	 */
	private List<Observer> theObservers = new ArrayList<>();

	/**
	 * Change set and not yet notified, null when none.
	 */
	private Change theChange = null;

	/**
	 * What the pending change is about.
	 */
	private String theChangeContext = null;

	/**
	 * Adds an observer, unless it is already there.
	 * @param aObserver the observer to add
	 */
	public void addObserver(final Observer aObserver) {
		if (!theObservers.contains(aObserver)) {
			theObservers.add(aObserver);
		}
	}

	/**
	 * Marks a change with no context.
	 * @param aChange the kind of change
	 */
	public void setChanged(final Change aChange) { setChanged(aChange, null); }

	/**
	 * Marks a change.
	 * @param aChange the kind of change
	 * @param aContext what the change is about
	 */
	public void setChanged(final Change aChange, final String aContext) {
		theChange = aChange;
		theChangeContext = aContext;
	}

	/**
	 * Returns what the pending change is about.
	 * @return the context given to setChanged
	 */
	public String getChangeContext() { return theChangeContext; }

	/**
	 * Calls each observer once when a change is set, then clears it.
	 */
	public void notifyObservers() {
		if (theChange == null) return;
		// a copy, as an observer may add observers while notified
		for (Observer aObserver : new ArrayList<>(theObservers)) {
			aObserver.update(this, theChange);
		}
		theChange = null;
		theChangeContext = null;
	}
}
