package com.alberix.tool;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Line2D;

/**
 * Draws the connection between two renderers, or from the first one to the mouse while the second is missing.
 */
public class RendererConnector extends Renderer {

	private Renderer theRendererA;
	private Renderer theRendererB;

	/**
	 * Builds a connector, drawn under the concepts.
	 * @param aRendererA first end
	 * @param aRendererB second end, null while the connection is being made
	 */
	public RendererConnector(final Renderer aRendererA, final Renderer aRendererB) {
		theRendererA = aRendererA;
		theRendererB = aRendererB;
		theDrawingPriority = 0;
	}

	public Renderer getRendererA() { return theRendererA; }
	public Renderer getRendererB() { return theRendererB; }

	/**
	 * Sets the second end.
	 * @param aRendererB the second end
	 */
	public void completeRendererB(final Renderer aRendererB) { theRendererB = aRendererB; }

	@Override
	public void Paint(final Graphics g) {
		g.setColor(isSelected ? Color.black : Color.gray);
		if (theRendererB != null) {
			g.drawLine(theRendererA.theX, theRendererA.theY, theRendererB.theX, theRendererB.theY);
		} else if (hasPhantom()) {
			g.drawLine(theRendererA.theX, theRendererA.theY, getPhantomX(), getPhantomY());
		}
	}

	@Override
	public String getKey() { return theRendererA.makeConnectedKey(theRendererB); }

	/**
	 * Checks that a point of the view is near the line.
	 */
	@Override
	public boolean contains(final int aX, final int aY) {
		return theRendererB != null
			&& Line2D.ptSegDist(theRendererA.theX, theRendererA.theY, theRendererB.theX, theRendererB.theY, aX, aY) <= theSelectionBorder;
	}

	/**
	 * No longer shown once an end is deleted or the ends are no longer friends.
	 */
	@Override
	public void update(final Observable aUpdated, final Observable.Change aChange) {
		if (theRendererB != null && !theRendererA.isFriend(theRendererB)) {
			hide();
		}
		super.update(aUpdated, aChange);
	}
}
