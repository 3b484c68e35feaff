package com.alberix.ideaview;

import com.alberix.bmview.FrameBMCanevas;
import com.alberix.businessmodel.BusinessCustomerSegment;
import com.alberix.businessmodel.BusinessModel;
import com.alberix.businessmodel.BusinessUniqueValueProposition;
import com.alberix.idea.InnoConcept;
import com.alberix.idea.InnoDomain;
import com.alberix.idea.InnoGoal;
import com.alberix.idea.InnoProblem;
import com.alberix.idea.InnoSolution;
import com.alberix.ideadataaccess.DAOFactory;
import com.alberix.ideadataaccess.DAOInnoConcept;
import com.alberix.ideadataaccess.DAOInnoParticle;
import com.alberix.tool.Observable;
import com.alberix.tool.Renderer;
import com.alberix.tool.RendererConnector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible of mapping the differents view of a concept.
 * It includes factory facillities
 *
 */
public class ControlConcept {

	/**
	 * Creates a concept of the given class in the domain.
	 * @param aDomain
	 * @param aName
	 * @param aClass
	 * @return the idea created
	 */
	public static InnoConcept createConcept(final InnoDomain aDomain, final String aName, final Class aClass ) {
		// Only these exact classes are built; any other class, subclasses included, leaves
		// aConcept null and the domain untouched.
		InnoConcept aConcept = null;
		if ( aClass == InnoProblem.class) {
			aConcept = new InnoProblem();
		} else if ( aClass == InnoGoal.class) {
			aConcept = new InnoGoal();
		} else if ( aClass == InnoSolution.class) {
			aConcept = new InnoSolution();
		} else if ( aClass == BusinessModel.class) {
			aConcept = new BusinessModel();
		} else if ( aClass == BusinessCustomerSegment.class) {
			aConcept = new BusinessCustomerSegment();
		} else if ( aClass == InnoDomain.class) {
			aConcept = new InnoDomain();
		} else if ( aClass == BusinessUniqueValueProposition.class) {
			aConcept = new BusinessUniqueValueProposition();
		}
		if ( aConcept != null) {
			aConcept.setName(aName);

			final DAOInnoConcept aDAO = DAOFactory.getInstance().getDAOInnoConcept();
			// The whole is set only for the duration of create; it is cleared again because
			// addComponent returns early, without storing, when the concept already names this
			// domain as its whole.
			aConcept.setWhole(aDomain);
			aDAO.create(aConcept);
			aConcept.setWhole(null);

			// Called after create, so the component is keyed by the id the concept holds once
			// created.
			aDomain.addComponent(aConcept);
			aDomain.setChanged(Observable.Change.CORECHANGED, "AddComponent");
			aDomain.notifyObservers();

		}
		return aConcept;
	}

	/**
	 * Handle the removal of friendship link between two concepts
	 * @param aConceptA
	 * @param aConceptB
	 * @return true if the concepts are "separable"
	 */
	public static boolean separateConcepts(final InnoConcept aConceptA, final InnoConcept aConceptB) {
		if (aConceptA != null && aConceptB != null) {
			// The in-memory link is removed first, then the DAO is told; observers of both ends
			// are notified afterwards.
			aConceptA.separateFrom(aConceptB);
			
			final DAOInnoConcept aDAO = DAOFactory.getInstance().getDAOInnoConcept();
			aDAO.separate(aConceptA, aConceptB);
			
			aConceptA.setChanged(Observable.Change.CHANGED, "LostFriend");
			aConceptB.setChanged(Observable.Change.CHANGED, "LostFriend");
			aConceptA.notifyObservers();
			aConceptB.notifyObservers();
			return true;

		} else {
			return false;
		}
		
	}

	/**
	 * Connects the two concepts to each other as friends.
	 * @param aConceptA
	 * @param aConceptB
	 * @return true if the friendship has been created
	 */
	public static boolean connectConcepts(final InnoConcept aConceptA, final InnoConcept aConceptB) {
		if (aConceptA != null && aConceptB != null) {
			final DAOInnoConcept aDAO = DAOFactory.getInstance().getDAOInnoConcept();
			// Observers are notified only when the DAO accepts the friendship.
			if ( ! aDAO.createFriendship(aConceptA, aConceptB) ) { return false; }
		
			aConceptA.setChanged(Observable.Change.CHANGED, "MadeFriend");
			aConceptB.setChanged(Observable.Change.CHANGED, "MadeFriend");
			aConceptA.notifyObservers();
			aConceptB.notifyObservers();
		} else {
			return false;
		}
		return true;
	}

	/**
	 * create a concept of the class named by the type, at the given position
	 * 
	 * @param aTypeOfConcept
	 * @param aDomain
	 * @param aName
	 * @param aX
	 * @param aY
	 * @return true if the concept has been created
	 */
	public static boolean createConceptOfType( String aTypeOfConcept, final InnoDomain aDomain, final String aName, double aX, double aY) {
		Class aClass;
		try {
			// The type must be a fully qualified class name; a class outside the set handled by
			// createConcept also yields false.
			aClass = Class.forName(aTypeOfConcept);
		} catch (ClassNotFoundException aException) {
			return false;
		}
		InnoConcept aConcept = createConcept(aDomain, aName, aClass);
		if (aConcept == null) { return false; }
		// The position is set after creation, which also stores the particle and notifies
		// observers.
		changePosition(aConcept, aX, aY);
		return true;
	}


	/**
	 * Affects the position of the rendere concept to the parameter  <pre>Xplan, Yplan</pre> position.
	 *
	 * Retrieve the concept and update its new position
	 * @param aRenderer Renderer on the frame used for navigation
	 * @param aXPlan X Position
	 * @param aYPlan Y Position
	 */
	public static void changePosition(Renderer aRenderer, double aXPlan, double aYPlan) {
		// Exact class match: renderers of any other class, subclasses included, are ignored.
		if (aRenderer.getClass() == RendererConcept.class) {
			final InnoConcept aConcept = ((RendererConcept) aRenderer).getConcept();
			ControlConcept.changePosition(aConcept, aXPlan, aYPlan);
		}
	}
	public static void changePosition(InnoConcept aConcept, double aXPlan, double aYPlan) {
		// The plane position always sets z to 0, unlike the constructor default of 20.
		aConcept.getParticle().setPosition(aXPlan,aYPlan, 0.0);

		final DAOInnoParticle aDAO = DAOFactory.getInstance().getDAOInnoParticle();
		aDAO.update(aConcept.getParticle());

		aConcept.setChanged(Observable.Change.CORECHANGED, "Position");
		aConcept.notifyObservers();

	}

	/**
	 * Open the detailed view for the current concept.
	 *
	 * By deploying the right frame.
	 * All other actions regarding its association with this concept will be done into the specified frame
	 *
	 * @param aRenderer
	 */
	public static void showDetail(Renderer aRenderer) {
		if (aRenderer.getClass() == RendererConcept.class) {

			final InnoConcept aConcept = ((RendererConcept) aRenderer).getConcept();
			// Only BusinessModel and InnoDomain open a frame; other concept types do nothing.
			if (aConcept.getClass() == BusinessModel.class) {
				final FrameBMCanevas aFrame = new FrameBMCanevas();
				aFrame.setBusinessModel((BusinessModel) aConcept);
			} else if (aConcept.getClass() == InnoDomain.class) {
				final InnoDomain aDomain = (InnoDomain) aConcept;
				final FrameIdea  aFrame  = new FrameIdea();
				// components of the domain are loaded only the first time it is shown
				if ( ! aDomain.isVisible() ) {
					// isVisible marks a domain whose components were already loaded, so
					// findComponents runs once per domain.
					DAOFactory.getInstance().getDAOInnoConcept().findComponents(aDomain);
					aDomain.setVisible();
				}
				aFrame.setDomainView(aDomain);
			}
		}
	}

	/**
	 * Updates the idea of the renderer
	 * Retrieve the idea and update it
	 * @param aRenderer Renderer  which text is controlled
	 */
	public static void updateRenderer(RendererConcept aRenderer){
		updateConcept(aRenderer.getConcept());
	}
	/**
	 * Updates the idea name
	 * Retrieve the idea and update its new name
	 * @param aConcept Concept controlled
	 */
	public static void updateConcept(InnoConcept aConcept){
		final DAOInnoConcept aDAO = DAOFactory.getInstance().getDAOInnoConcept();
		aDAO.update(aConcept);
		aConcept.setChanged(Observable.Change.CORECHANGED, "Name");
		aConcept.notifyObservers();
	}

	
	/**
	 * Attaches the RendererB to the connector.
	 * Adds the connector as an overserver to modification of the concerned concepts, A and B.
	 * @param aPivotConnector
	 * @param aRendererB
	 * @return true if both renderers are concept renderers and the friendship is stored
	 */
	public static boolean completeConnector(final RendererConnector aPivotConnector, final Renderer aRendererB) {
		Renderer aRendererA = aPivotConnector.getRendererA();
		if ( aRendererA.getClass() == RendererConcept.class &&
			 aRendererB.getClass() == RendererConcept.class ) {
			InnoConcept aConceptA = ((RendererConcept)aRendererA).getConcept();
			InnoConcept aConceptB = ((RendererConcept)aRendererB).getConcept();
			if (!connectConcepts(aConceptA, aConceptB)) return false;
			aPivotConnector.completeRendererB(aRendererB);
			aConceptA.addObserver(aPivotConnector);
			aConceptB.addObserver(aPivotConnector);
			return true;
		}
		else return false;
	}

	/**
	 * Implements the suppression of the parameter into persistence support.
	 * @param aRenderer 
	 * @return true if a connector has been removed
	 */
	public static boolean deleteRenderer(Renderer aRenderer){
		if (aRenderer == null) { return false; }
		final DAOInnoConcept   aDAOInnoConcept   = DAOFactory.getInstance().getDAOInnoConcept();
		// Only a connector between concepts returns true; deleting a concept returns false, as
		// documented.
		if (aRenderer.getClass() == RendererConnector.class) {
			RendererConnector aRendererConnector = (RendererConnector) aRenderer;
			if (aRendererConnector.getRendererA().getClass() == RendererConcept.class) {
				final RendererConcept aRendererConceptA = (RendererConcept) aRendererConnector.getRendererA();
				// Both casts hold for connectors completed by completeConnector, which requires
				// two concept renderers.
				final RendererConcept aRendererConceptB = (RendererConcept) aRendererConnector.getRendererB();
				ControlConcept.separateConcepts(aRendererConceptA.getConcept(), aRendererConceptB.getConcept());
				return true;
			} 
		} else if (aRenderer.getClass() == RendererConcept.class) {
			final RendererConcept aRendererConcept = (RendererConcept) aRenderer;
			InnoConcept aConcept = aRendererConcept.getConcept();
			aDAOInnoConcept.delete(aConcept);
			// INDELETION lets observers such as connectors react to the removal.
			aConcept.setChanged(Observable.Change.INDELETION);
			aConcept.notifyObservers();
		
		}
		return false;
	}
	
	/**
	 * Display the attribut of the concept.
	 * @param aRendererConcept
	 */
	public static void dump(final RendererConcept aRendererConcept) {
		final InnoConcept aConcept = aRendererConcept.getConcept();
		aConcept.dump();
	}

	/**
	 * Creation of renderers for the concepts and the connectors.
	 * Building of the connectors based on the friendship of the concepts.
	 * Stores the code of each friendship to create a single connector per friendship.
	 * 
	 * @param aDomain
	 * @return List of defined Renderer
	 */
	public static List<Renderer> initDomainRenderers(final InnoDomain aDomain) {
		List<Renderer> aListRenderer = new ArrayList<Renderer>();
		Map<InnoConcept, Renderer> aMapRenderer =  new HashMap<InnoConcept, Renderer>();
		// Friendships are mutual, so each pair shows up in both friend lists; the code keeps one
		// connector per pair.
		List<String> aListCode = new ArrayList<String>();

		final List<InnoConcept> aListConcept = aDomain.getComponents();
		System.out.println("ControlConcept - About to Create renderers in Domain");
		for(final InnoConcept aConcept: aListConcept) {
			// All concept renderers are built first so that connectors can look up both ends in
			// aMapRenderer.
			Renderer aRenderer = new RendererConcept(aConcept);
			aMapRenderer.put(aConcept, aRenderer);
			aListRenderer.add(aRenderer);
		}
		for(final InnoConcept aConcept: aListConcept) {
			final List<InnoConcept> aListFriends = aConcept.getFriends();
			for (final InnoConcept aFriendConcept: aListFriends) {
				String aCode = getFriendshipCode(aConcept, aFriendConcept);
				if ( ! aListCode.contains(aCode) ) {
					RendererConnector aRendererConnector = new RendererConnector( aMapRenderer.get(aConcept), aMapRenderer.get(aFriendConcept));
					aConcept.addObserver(aRendererConnector);
					aFriendConcept.addObserver(aRendererConnector);
					
					aListRenderer.add(aRendererConnector);
					aListCode.add(aCode);
				}
			}
		}
		System.out.println("ControlConcept - Renderers in Domain created");
		return aListRenderer;
	}

	/**
	 * Associate label connecting two concepts.
	 * 
	 * @param aConceptA
	 * @param aConceptB
	 * @return a string connecting both concepts ids, lowest first, with an "-" 
	 */
	public static String getFriendshipCode(final InnoConcept aConceptA, final InnoConcept aConceptB) {
		String aCode = null;
				// The lower id comes first, so both orders give the same code: ids 7 and 3 give
				// "[3-7]"; equal ids 5 and 5 give "[5-5]".
				if (aConceptA.getId() < aConceptB.getId()) {
					aCode = "["+aConceptA.getId() + "-" + aConceptB.getId()+"]";
				}
				else
				{
					aCode = "["+aConceptB.getId() + "-" + aConceptA.getId() +"]";
				}
		return aCode;
	}

}
