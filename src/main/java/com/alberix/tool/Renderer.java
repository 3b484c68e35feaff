package com.alberix.tool;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * Draws an observed object on a view and offers its menus.
 */
public abstract class Renderer implements Observer {

	/** Place on the view. */
	protected int theX = 0;
	protected int theY = 0;
	/** Place on the plan. */
	protected double theXPlan = 0;
	protected double theYPlan = 0;
	/** Radius of the drawn object. */
	protected double theRadius = 10;
	/** Width of the selection ring. */
	protected int theSelectionBorder = 3;
	protected boolean isSelected = false;
	protected boolean isDraggable = false;
	protected boolean isConnectable = false;
	/** Renderers of higher priority are drawn over the others. */
	protected int theDrawingPriority = 0;

	/** The component it is drawn on. */
	private JComponent theView = null;
	/** False once the drawn object is deleted. */
	private boolean isShown = true;
	/** The outline that follows the mouse, when there is one. */
	private boolean hasPhantom = false;
	private int thePhantomX = 0;
	private int thePhantomY = 0;

	/**
	 * Draws the renderer.
	 * @param g the graphics of the view
	 */
	public abstract void Paint(Graphics g);

	/**
	 * Returns the key of the renderer on its view.
	 * @return the key
	 */
	public abstract String getKey();

	/**
	 * Computes the place on the view from the place on the plan.
	 */
	protected void computeProjection() {
		theX = (int) theXPlan;
		theY = (int) theYPlan;
	}

	/**
	 * Computes the drawing priority before painting; none by default.
	 * @param g the graphics of the view
	 */
	public void computeDrawingPriority(Graphics g) { }

	public void setDrawingPriority(final int aPriority) { theDrawingPriority = aPriority; }
	public int getDrawingPriority() { return theDrawingPriority; }

	/**
	 * Places the renderer on a view and projects it there.
	 * @param aView the component it is drawn on
	 */
	public void setView(final JComponent aView) {
		theView = aView;
		computeProjection();
	}
	public JComponent getView() { return theView; }

	public int getX() { return theX; }
	public int getY() { return theY; }

	public void setSelected(final boolean aSelected) { isSelected = aSelected; }
	public boolean isDraggable() { return isDraggable; }
	public boolean isConnectable() { return isConnectable; }
	public boolean isShown() { return isShown; }

	/**
	 * Checks that a point of the view is on the renderer.
	 * @param aX x on the view
	 * @param aY y on the view
	 * @return true when the point is within the radius
	 */
	public boolean contains(final int aX, final int aY) {
		return Math.hypot(aX - theX, aY - theY) <= theRadius;
	}

	/**
	 * Shows the phantom at a point of the view.
	 * @param aX x on the view
	 * @param aY y on the view
	 */
	public void setPhantom(final int aX, final int aY) {
		hasPhantom = true;
		thePhantomX = aX;
		thePhantomY = aY;
	}
	/** Removes the phantom. */
	public void clearPhantom() { hasPhantom = false; }
	public boolean hasPhantom() { return hasPhantom; }
	public int getPhantomX() { return thePhantomX; }
	public int getPhantomY() { return thePhantomY; }

	/**
	 * Displays the state of the renderer.
	 */
	public void Dump() {
		System.out.println("Renderer " + getKey() + " at " + theX + ", " + theY + " priority " + theDrawingPriority);
	}

	/**
	 * Checks that the object of the other renderer is a friend of this one's; never by default.
	 * @param aRenderer the other renderer
	 * @return true when they are friends
	 */
	public boolean isFriend(final Renderer aRenderer) { return false; }

	/**
	 * Builds the key of a connection from this renderer to another; none by default.
	 * @param a2ndRenderer the other end
	 * @return the key of the connection
	 */
	protected String makeConnectedKey(final Renderer a2ndRenderer) { return null; }

	/**
	 * Repaints the view; once its object is in deletion, the renderer is no longer shown.
	 */
	@Override
	public void update(final Observable aUpdated, final Observable.Change aChange) {
		if (aChange == Observable.Change.INDELETION) {
			hide();
		}
		if (theView != null) theView.repaint();
	}

	/**
	 * The renderer is no longer shown.
	 */
	protected void hide() {
		isShown = false;
		isSelected = false;
	}

	/**
	 * Menu items when several renderers are selected.
	 * @return a new list holding Delete
	 */
	public List<JMenuItem> getMenuMultiple() {
		List<JMenuItem> aListMenu = new ArrayList<JMenuItem>();
		JMenuItem aMenu = new JMenuItem("Delete");
		aMenu.setActionCommand("Delete");
		aListMenu.add(aMenu);
		return aListMenu;
	}

	/**
	 * Menu items when this renderer alone is selected.
	 * @return the multiple selection menu by default
	 */
	public List<JMenuItem> getMenuSimple() { return getMenuMultiple(); }
}
