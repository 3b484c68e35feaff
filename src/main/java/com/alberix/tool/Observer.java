package com.alberix.tool;

/**
 * Receives the changes of the {@link Observable} it is added to.
 */
public interface Observer {

	/**
	 * Called once for each change notified by the observable.
	 * @param aUpdated the observable that changed
	 * @param aChange the kind of change
	 */
	void update(Observable aUpdated, Observable.Change aChange);
}
