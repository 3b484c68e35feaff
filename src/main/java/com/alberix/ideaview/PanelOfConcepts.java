/*
 * Draws one domain as a Swing canvas and turns mouse actions into calls on ControlConcept.
 * Renderers are kept by key in insertion order; painting sorts the shown ones by drawing priority
 * and then draws the pending connectors on top. The panel observes its domain, and each
 * notification adds a renderer for any component without a shown one. A press can end or drop the
 * pending connectors, open a popup menu, clear the selection, or select a renderer and start
 * dragging it; the release then commits the move. Menu commands come back through actionPerformed
 * and act on the selection, or create a concept at the last click.
 */
package com.alberix.ideaview;

import com.alberix.businessmodel.BusinessCustomerSegment;
import com.alberix.businessmodel.BusinessModel;
import com.alberix.businessmodel.BusinessUniqueValueProposition;
import com.alberix.idea.InnoConcept;
import com.alberix.idea.InnoDomain;
import com.alberix.idea.InnoGoal;
import com.alberix.idea.InnoProblem;
import com.alberix.idea.InnoSolution;
import com.alberix.princetontool.Interval2D;
import com.alberix.tool.Observable;
import com.alberix.tool.Observer;
import com.alberix.tool.Renderer;
import com.alberix.tool.RendererConnector;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * The canvas of one domain: it shows the renderers of its concepts and connections
 * and hands the actions of the user to {@link ControlConcept}.
 */
public class PanelOfConcepts extends JPanel implements Observer, ActionListener {

	/**
	 * Menu of a right-click on empty space: the label and the class of the concept created.
	 */
	private static final String[][] theNewConcepts = {
		{"New Problem", InnoProblem.class.getName()},
		{"New Goal", InnoGoal.class.getName()},
		{"New Solution", InnoSolution.class.getName()},
		{"New Domain", InnoDomain.class.getName()},
		{"New Business Model", BusinessModel.class.getName()},
		{"New Customer Segment", BusinessCustomerSegment.class.getName()},
		{"New Unique Value Proposition", BusinessUniqueValueProposition.class.getName()}};

	/**
	 * The domain that is shown and observed; update rescans its components.
	 */
	private InnoDomain theDomain;
	/** Renderers by key. */
	private Map<String, Renderer> theRenderers = new LinkedHashMap<>();
	/**
	 * Selected renderers in selection order, each listed once and kept in step with their
	 * setSelected flag.
	 */
	private List<Renderer> theSelection = new ArrayList<>();
	/** Connectors waiting for their second end. */
	private List<RendererConnector> thePendingConnectors = new ArrayList<>();
	/**
	 * Set when a draggable renderer is pressed and cleared on every release.
	 */
	private Renderer theDragged = null;
	/** Place of the last click. */
	private int theClickX = 0;
	/**
	 * The last click is also where a concept created from the menu is placed.
	 */
	private int theClickY = 0;

	/**
	 * Builds the canvas of the domain with the renderers of its concepts.
	 * @param aDomain the domain shown
	 */
	public PanelOfConcepts(final InnoDomain aDomain) {
		// The initial renderers come from ControlConcept; the observer is registered afterwards,
		// so later components arrive through update.
		theDomain = aDomain;
		setBackground(Color.white);
		for (Renderer aRenderer : ControlConcept.initDomainRenderers(aDomain)) {
			addRenderer(aRenderer);
		}
		aDomain.addObserver(this);
		// One adapter serves as both the mouse listener and the motion listener.
		MouseAdapter aMouse = new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent aEvent) { press(aEvent); }
			@Override
			public void mouseDragged(final MouseEvent aEvent) {
				// Dragging only moves the phantom; the model is left unchanged until release.
				if (theDragged != null) {
					theDragged.setPhantom(aEvent.getX(), aEvent.getY());
					repaint();
				}
			}
			@Override
			public void mouseReleased(final MouseEvent aEvent) {
				// A press and release without any drag leaves no phantom, so a plain click never
				// calls changePosition.
				if (theDragged != null && theDragged.hasPhantom()) {
					theDragged.clearPhantom();
					ControlConcept.changePosition(theDragged, aEvent.getX(), aEvent.getY());
				}
				theDragged = null;
			}
			@Override
			public void mouseMoved(final MouseEvent aEvent) {
				// The free end of each pending connector follows the pointer until the next press.
				for (RendererConnector aConnector : thePendingConnectors) {
					aConnector.setPhantom(aEvent.getX(), aEvent.getY());
				}
				if (!thePendingConnectors.isEmpty()) repaint();
			}
		};
		addMouseListener(aMouse);
		addMouseMotionListener(aMouse);
	}

	/**
	 * The view is set before storing, and a renderer with an existing key replaces the old one.
	 */
	private void addRenderer(final Renderer aRenderer) {
		aRenderer.setView(this);
		theRenderers.put(aRenderer.getKey(), aRenderer);
	}

	/**
	 * Filters out renderers that are not shown, keeping insertion order.
	 */
	private List<Renderer> getShownRenderers() {
		List<Renderer> aList = new ArrayList<>();
		for (Renderer aRenderer : theRenderers.values()) {
			if (aRenderer.isShown()) aList.add(aRenderer);
		}
		return aList;
	}

	/**
	 * Returns the concept renderers whose place lies in the footprint.
	 * @param aFootPrint the footprint
	 * @return the renderers found
	 */
	public List<RendererConcept> getNeighbors(final Interval2D<Integer> aFootPrint) {
		// Only renderers of exactly the RendererConcept class count, not subclasses. Their getX
		// and getY point must fall inside both intervals, bounds included.
		List<RendererConcept> aList = new ArrayList<>();
		for (Renderer aRenderer : getShownRenderers()) {
			if (aRenderer.getClass() == RendererConcept.class && aFootPrint.contains(aRenderer.getX(), aRenderer.getY())) {
				aList.add((RendererConcept) aRenderer);
			}
		}
		return aList;
	}

	/**
	 * A component created in the domain gets its renderer.
	 */
	@Override
	public void update(final Observable aUpdated, final Observable.Change aChange) {
		// The arguments are ignored and every component is rechecked. A concept whose renderer is
		// hidden gets a new one under the same key, replacing the old renderer.
		for (InnoConcept aConcept : theDomain.getComponents()) {
			Renderer aRenderer = theRenderers.get(RendererConcept.makeKey(aConcept));
			if (aRenderer == null || !aRenderer.isShown()) addRenderer(new RendererConcept(aConcept));
		}
		repaint();
	}

	/**
	 * Paints the renderers in drawing priority order.
	 */
	@Override
	protected void paintComponent(final Graphics g) {
		// Priorities are computed with the Graphics first, then sorted in ascending order so the
		// highest is drawn last, on top. Pending connectors are appended after sorting so they are
		// drawn over everything.
		super.paintComponent(g);
		List<Renderer> aList = getShownRenderers();
		for (Renderer aRenderer : aList) aRenderer.computeDrawingPriority(g);
		aList.sort(Comparator.comparingInt(Renderer::getDrawingPriority));
		aList.addAll(thePendingConnectors);
		for (Renderer aRenderer : aList) aRenderer.Paint(g);
	}

	/** Returns the topmost renderer at the point, or null. */
	private Renderer findRenderer(final int aX, final int aY) {
		// The highest drawing priority wins, and on a tie the earlier renderer stays because the
		// test is a strict greater-than. The priorities are the ones from the last paint.
		Renderer aFound = null;
		for (Renderer aRenderer : getShownRenderers()) {
			if (aRenderer.contains(aX, aY) && (aFound == null || aRenderer.getDrawingPriority() > aFound.getDrawingPriority())) {
				aFound = aRenderer;
			}
		}
		return aFound;
	}

	private void press(final MouseEvent aEvent) {
		theClickX = aEvent.getX();
		theClickY = aEvent.getY();
		final Renderer aFound = findRenderer(theClickX, theClickY);
		// While connectors are pending, a press with any button settles them first.
		if (!thePendingConnectors.isEmpty()) {
			// a click on a connectable renderer ends the pending connections, a click elsewhere drops them
			if (aFound != null && aFound.isConnectable()) {
				for (RendererConnector aConnector : thePendingConnectors) {
					aConnector.clearPhantom();
					// Only connectors that ControlConcept completes become stored renderers; the
					// rest are dropped by the clear below.
					if (ControlConcept.completeConnector(aConnector, aFound)) addRenderer(aConnector);
				}
			}
			thePendingConnectors.clear();
		} else if (SwingUtilities.isRightMouseButton(aEvent)) {
			List<JMenuItem> aItems = new ArrayList<>();
			// On empty space, each item's action command is a class name, which is handled by the
			// default branch of actionPerformed.
			if (aFound == null) {
				for (String[] aNew : theNewConcepts) {
					JMenuItem aItem = new JMenuItem(aNew[0]);
					aItem.setActionCommand(aNew[1]);
					aItems.add(aItem);
				}
			} else {
				// Right-clicking an unselected renderer makes it the only selection;
				// right-clicking a selected one keeps a multiple selection, which picks the
				// multiple menu.
				if (!theSelection.contains(aFound)) select(aFound, false);
				aItems = theSelection.size() == 1 ? aFound.getMenuSimple() : aFound.getMenuMultiple();
			}
			JPopupMenu aMenu = new JPopupMenu();
			for (JMenuItem aItem : aItems) {
				// Every menu item reports back to actionPerformed.
				aItem.addActionListener(this);
				aMenu.add(aItem);
			}
			aMenu.show(this, theClickX, theClickY);
		} else if (aFound == null) {
			clearSelection();
		} else {
			// Holding Control adds to the selection instead of replacing it.
			select(aFound, aEvent.isControlDown());
			if (aFound.isDraggable()) theDragged = aFound;
		}
		repaint();
	}

	/**
	 * Unless aAdded is true, the selection is cleared first; the contains check keeps each
	 * renderer listed once.
	 */
	private void select(final Renderer aRenderer, final boolean aAdded) {
		if (!aAdded) clearSelection();
		if (!theSelection.contains(aRenderer)) {
			theSelection.add(aRenderer);
			aRenderer.setSelected(true);
		}
	}

	private void clearSelection() {
		for (Renderer aRenderer : theSelection) aRenderer.setSelected(false);
		theSelection.clear();
	}

	/**
	 * Does the action of a menu item on every selected renderer; any other command is the class of a concept to create at the click.
	 */
	@Override
	public void actionPerformed(final ActionEvent aEvent) {
		final String aCommand = aEvent.getActionCommand();
		// The loops run over a copy, so a command that changes the selection does not disturb its
		// own iteration.
		final List<Renderer> aSelection = new ArrayList<>(theSelection);
		switch (aCommand) {
		case "Connect":
			for (Renderer aRenderer : aSelection) {
				if (aRenderer.isConnectable()) {
					// The second end stays null until a later press on a connectable renderer.
					RendererConnector aConnector = new RendererConnector(aRenderer, null);
					aConnector.setView(this);
					thePendingConnectors.add(aConnector);
				}
			}
			break;
		case "Detail":
			for (Renderer aRenderer : aSelection) ControlConcept.showDetail(aRenderer);
			break;
		case "StateToTerminate":
		case "StateToStart":
			for (Renderer aRenderer : aSelection) {
				// State changes apply only to exact RendererConcept renderers: StateToTerminate
				// sets CLOSED, and StateToStart sets INPROGRESS_0.
				if (aRenderer.getClass() == RendererConcept.class) {
					((RendererConcept) aRenderer).getConcept().setState("StateToTerminate".equals(aCommand) ? InnoConcept.CLOSED : InnoConcept.INPROGRESS_0);
					ControlConcept.updateRenderer((RendererConcept) aRenderer);
				}
			}
			break;
		case "Dump":
			for (Renderer aRenderer : aSelection) aRenderer.Dump();
			break;
		case "Delete":
			for (Renderer aRenderer : aSelection) ControlConcept.deleteRenderer(aRenderer);
			clearSelection();
			break;
		case "ChangeName":
			for (Renderer aRenderer : aSelection) {
				if (aRenderer.getClass() == RendererConcept.class) {
					final InnoConcept aConcept = ((RendererConcept) aRenderer).getConcept();
					// One dialog is shown per selected concept; cancelling it returns null and
					// leaves that name unchanged.
					final String aName = JOptionPane.showInputDialog(this, "New name", aConcept.getName());
					if (aName != null) {
						aConcept.setName(aName);
						ControlConcept.updateRenderer((RendererConcept) aRenderer);
					}
				}
			}
			break;
		default:
			// Any other command is a class name from theNewConcepts, created at the last click
			// position.
			final String aName = JOptionPane.showInputDialog(this, "Name of the new concept");
			if (aName != null) ControlConcept.createConceptOfType(aCommand, theDomain, aName, theClickX, theClickY);
		}
		repaint();
	}
}
