package com.alberix.idea;

import com.alberix.tool.Identifiable;
import com.alberix.tool.Observable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**  Defines idea key concepts as a structured set of concepts.
 */
public abstract class InnoConcept extends Observable implements Serializable, Identifiable {

	/**
	 * The Inno Concept can have only one parent (the whole). Only root inno has a null parent.
	 */
	private InnoConcept theWhole = null;

	/**
	 * map of components defined for that concept.
	 */
	private Map<Integer, InnoConcept> theComponents = new HashMap<>();

	/**
	 * This is the list of other concepts in relationship with that concept.
	 */
	private List<InnoConcept> theFriends = new ArrayList<>();

	/**
	 * Particle holding the position of the concept.
	 */
	private InnoParticle theParticle;

	/**
	 * Name of the concept
	 */
	private String theName;

	/**
	 * Simple description of the idea
	 */
	private String theDescription;

	/**
	 * Unique id of the concept.
	 */
	private int theUniqueId = 0;

	/**
	 * Concept State can be set to reflect end user state
	 */
	private int theState = 0;
	/**
	 * Concept State Neutral.
	 */
	public static final int NEUTRAL = 0;
	/**
	 * Concept State Planned/NotStarted.
	 */
	public static final int PLANNED = 1;
	/**
	 * Concept State Initiated But No Work.
	 */
	public static final int INPROGRESS_0 = 2;
	/**
	 * Concept State Initiated advance 25%.
	 */
	public static final int INPROGRESS_25 = 3;
	/**
	 * Concept State Initiated advance 50%.
	 */
	public static final int INPROGRESS_50 = 4;
	/**
	 * Concept State Initiated advance 75%.
	 */
	public static final int INPROGRESS_75 = 5;
	/**
	 * Concept State Initiated advance 100%.
	 */
	public static final int INPROGRESS_100 = 6;
	/**
	 * Concept State Idle.
	 */
	public static final int IDLED = 7;
	/**
	 * Concept State SineDie.
	 */
	public static final int SINEDIE = 8;
	/**
	 * Concept State Closed.
	 */
	public static final int CLOSED = 9;
	/**
	 * Concept State Canceled.
	 */
	public static final int CANCELED = 10;
	/**
	 * Concept State Warning.
	 */
	public static final int WARNING = 11;
	/**
	 * Concept State Critical.
	 */
	public static final int CRITICAL = 12;

	@Override
	public void setId(final int    aUniqueId) { theUniqueId = aUniqueId; }
	@Override
	public int  getId()                  { return theUniqueId;      }

	/**
	 * Returns the particle holding the position of the concept.
	 * @return the corresponding {@link InnoParticle}
	 */
	public InnoParticle getParticle()              { return theParticle;       }

	public void setName(final String aName)        { theName        = aName;   }
	public String getName()                  { return theName;          }

	public void setDescription(final String aDescription) { theDescription = aDescription;   }
	public String getDescription()                  { return theDescription;         }

	protected InnoConcept() {
		super();
		// theParticle is assigned only here, so every concept owns a particle from construction
		// on, starting at position (20, 50, 20).
		theParticle = new InnoParticle(0d,1d);
		theParticle.setPosition(20d,50d,20d);
	}

	/**
	 * Updates the "Parent Concept"
	 * @param aConcept the Concept that contains this one.
	 */
	public void setWhole(final InnoConcept aConcept){ theWhole = aConcept; }
	/**
	 * Returns the Parent.
	 * @return the Concept that contains this one.
	 */
	public InnoConcept getWhole() { return theWhole; }

	/**
	 * Creates a friendship link with this concept.
	 * The link is registered on both concepts.
	 * @param aConcept the Concept that becomes friend of that one.
	 */
	public void connectTo(final InnoConcept aConcept) { 
		// The guard ends the mutual recursion: A adds B and calls B.connectTo(A), B adds A and
		// calls A.connectTo(B), which now finds B and returns. Connecting an existing friend does
		// nothing.
		if (!isConnected(aConcept)) {
			theFriends.add(aConcept);
			aConcept.connectTo(this);
		}
	}

	/**
	 * Remove friendship between concepts.
	 * A null parameter removes all the friendships of this concept.
	 * @param aConcept the other concept to separate.
	 */
	public void separateFrom(final InnoConcept aConcept)  {
		// A null argument detaches this concept from every friend; both lists are edited directly,
		// so no reciprocal separateFrom call is made.
		if(aConcept == null) {
			// iterate over a copy, as the list is modified in the loop
			for (InnoConcept aFriendConcept : new ArrayList<>(theFriends)) {
				aFriendConcept.theFriends.remove(this);
				this.theFriends.remove(aFriendConcept);
			}
		}
		else if ( isConnected(aConcept) ) {
			// Removing before the reciprocal call is what ends the recursion: B.separateFrom(A)
			// removes A and calls back, and A no longer holds B.
			theFriends.remove(aConcept);
			aConcept.separateFrom(this);
		}
	}

	/**
	 * Checks if the parameter is referenced in the list of friend concept.
	 * @param aFriend the concept searched in that list
	 * @return true if the concept is in the list.
	 */
	public boolean isConnected(final InnoConcept aFriend) { return theFriends.contains(aFriend); }

	/**
	 * Adds a concept in the list of component.
	 * @see com.alberix.ideadataaccess.DAOInnoConcept#create(InnoConcept)
	 *
	 * @param aConcept the InnoConcept hierarchically linked to the object.
	 */
	public void addComponent(final InnoConcept aConcept) {
		// Already a component of this concept: nothing is stored again; the message only reports
		// that the map lacks its id.
		if (aConcept.getWhole() == this) {
			if (theComponents.get(aConcept.getId()) == null) {
				System.out.println("Error: " + getName() + " - Should include concept :" + aConcept.getName());
			}
			return;
		} else if (aConcept.getWhole() != null) {
			InnoConcept aWhole = aConcept.getWhole();
			aWhole.removeComponent(aConcept);
			aWhole.setChanged(Change.CORECHANGED, "LostComponent");
			aWhole.notifyObservers();
		}
		// Components are keyed by the id held now; the id must not change afterwards, or
		// removeComponent and isContainedIn no longer find it. A second component with the same id
		// replaces the first.
		theComponents.put(aConcept.getId(), aConcept);
		aConcept.setWhole(this);
	}

	/**
	 * Returns the component of the concept.
	 * @return the list of components.
	 */
	public List<InnoConcept> getComponents() {
		// A new list is built on each call; its order follows the HashMap, not the order of
		// addition.
		List<InnoConcept>       aListOfConcept = new ArrayList<InnoConcept>();
		Set<Integer>            aSet           = theComponents.keySet();
		final Iterator<Integer> aSetIter       = aSet.iterator();
		while (aSetIter.hasNext()) {
			Integer key = aSetIter.next();
			InnoConcept aConcept = theComponents.get(key) ;
			aListOfConcept.add(aConcept);
			System.out.println("Component in Concept: " + aConcept.getId()+ " - " + aConcept.getName());			
		}
		return aListOfConcept;
	}
		
	/**
	 * Get the list of Friend Concept defined for that concept.
	 * @return list of InnoConcept
	 */
	public List<InnoConcept> getFriends() { return theFriends; }


	/**
	 * Removes the parameter from the list of component.
	 * @param aConcept the concept which will no more be hierarchically linked in the system.
	 */
	public void removeComponent(final InnoConcept aConcept) {
		// Does nothing unless this concept is the whole of the parameter, so the map and the back
		// link stay consistent.
		if (aConcept.getWhole() == this) {
			theComponents.remove(aConcept.getId());
			aConcept.setWhole(null);
		}
	}

	/**
	 * Checks the parameter in the contains[ed] components list.
	 * @param aComponent the component to search in parameter components list theComponents.
	 * @return true if aComponent is contains in the list.
	 */
	public boolean isContainedIn(final InnoConcept aComponent) {
		// Matching is by id only: any concept carrying the id of a component counts as contained.
		if (theComponents.get(aComponent.getId()) != null ) { 
			return true; 
		} else { return false; } 
	}
	

	/**
	 * Returns the state of the concept
	 * @return the current state as int
	 */

	public int  getState() {
		return theState;
	}

	/**
	 * Sets the current state.
	 * <p/>
	 * Note that the "value" of the state is given by the end user and has no strong meaning.
	 * @see #NEUTRAL
	 * @see #PLANNED
	 * @see #INPROGRESS_0
	 * @see #INPROGRESS_25
	 * @see #INPROGRESS_50
	 * @see #INPROGRESS_75
	 * @see #INPROGRESS_100
	 * @see #IDLED
	 * @see #SINEDIE
	 * @see #CLOSED
	 * @see #CANCELED
	 * @see #WARNING
	 * @see #CRITICAL
	 * @param aState description as defined here
	 */
	public void setState(int aState)   {
		// Any int is stored; the constants above are not enforced.
		theState = aState;
	}

	/**
	 * Display the state of the attributs of the current concept.
	 */
	public void dump() {
		System.out.println("Concept / Name: " + getName() );
		System.out.println("Id: " + getId() ); 
		System.out.println("Parent Concept : " + (getWhole() == null ? "none" : getWhole().getName()) );
		System.out.println("+ is Connected to :");
		for (InnoConcept aConcept: theFriends) {
			System.out.println("\t- " + aConcept.getId() + " / " + aConcept.getName() );
		}
		System.out.println("+ contains :");
		Set<Integer> aSetOfLabel = theComponents.keySet();
		for (Integer aId: aSetOfLabel) {
			System.out.println("\t- " + aId + " / " + theComponents.get(aId).getName()  );
		}
	}
}
