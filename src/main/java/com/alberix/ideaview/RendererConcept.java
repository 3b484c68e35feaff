/*
 * Draws one innovation concept as a coloured particle with a wrapped name label under it, and
 * supplies its keys and context menus. The constructor observes the concept and splits its name
 * into lines; update then recomputes the projection on position changes or rebuilds the lines on
 * any other change. Paint and computeDrawingPriority both set the same font and call getNeighbors,
 * which measures the label, stores its size in theBoundaries and asks the panel for renderers in
 * that footprint. The neighbour count then decides how much of the particle and label is drawn and
 * which priority is set.
 */
package com.alberix.ideaview;

import com.alberix.businessmodel.BusinessCustomerSegment;
import com.alberix.businessmodel.BusinessModel;
import com.alberix.idea.InnoConcept;
import com.alberix.idea.InnoGoal;
import com.alberix.idea.InnoProblem;
import com.alberix.idea.InnoSolution;
import com.alberix.princetontool.Interval;
import com.alberix.princetontool.Interval2D;
import com.alberix.tool.Observable;
import com.alberix.tool.Renderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

public class RendererConcept extends Renderer
{
	/* Tweak */
	protected static Color theProblemColorBase = new Color(255, 100, 100); // Red
	protected static Color theProblemColorReflection = new Color(255, 200, 200); // Light red
	/**
	 * Label colours carry alpha 50 so the label box stays translucent over whatever lies beneath
	 * it.
	 */
	protected static Color theProblemColorLabel = new Color(255, 200, 200, 50);

	/**
	 * Beacon colours are shared by every concept type and used only by showBeacon.
	 */
	protected static Color theProblemColorBeacon = new Color(255, 10, 10, 20);
	protected static Color theProblemColorBlink = new Color(255, 0, 0, 70);

	protected static Color theSolutionColorBase = new Color(100, 100, 255); // Blue
	protected static Color theSolutionColorReflection = new Color(200, 200, 255); // Light blue
	protected static Color theSolutionColorLabel = new Color(200, 200, 255, 50);

	protected static Color theGoalColorBase = new Color(100, 255, 100); // Green
	protected static Color theGoalColorReflection = new Color(200, 255, 200); // Light green
	protected static Color theGoalColorLabel = new Color(200, 255, 200, 50);

	protected static Color theBusinessModelColorBase = new Color(255,100,0);
	protected static Color theBusinessModelColorReflection = new Color(255,200,0);
	protected static Color theBusinessModelColorLabel = new Color(255,200,0,50);

	protected static Color theCustomerSegmentColorBase = new Color(100,0,255);
	protected static Color theCustomerSegmentColorReflection = new Color(200,0,255);
	protected static Color theCustomerSegmentColorLabel = new Color(200,0,255,50);
	/* End Tweak */

	protected InnoConcept theConcept;

	/**
	 * Beacon radius and phase persist between showBeacon calls, so each call advances the
	 * animation by one step.
	 */
	private int theBeaconRadius = 0;
	private int theBeaconPhase = 0;
	/**
	 * Labels are cut to at most theMaxWidth characters per line (plus "..." on the last) and
	 * theMaxLine lines.
	 */
	private int theMaxWidth = 30;
	private int theMaxLine = 4;

	/**
	 * Holds theMaxLine slots filled from index 0, with unused slots left null; getNeighbors and
	 * showStringLimited stop at or skip the nulls.
	 */
	private String[] theBreakdown = null;
	/**
	 * Overwritten on every getNeighbors call, so getBoundaries is only current after that call
	 * with the present font.
	 */
	private Rectangle2D theBoundaries = new Rectangle();

	public RendererConcept(InnoConcept aConcept)
	{
		theConcept = aConcept;
		// Registering as observer is what routes concept changes into update.
		theConcept.addObserver(this);
		isDraggable = true;
		isConnectable = true;
		theDrawingPriority= 1;
		// The label lines must exist before any paint, since getNeighbors reads theBreakdown[0]
		// unconditionally.
		breakdownName();
	}

	public InnoConcept getConcept()
	{
		return theConcept;
	}

	// Compute projection on camera panel
	@Override
	protected void computeProjection()
	{
		// Plan coordinates come from the particle position; the superclass turns them into the
		// screen position theX and theY.
		theXPlan = theConcept.getParticle().getPosition().getX();
		theYPlan = theConcept.getParticle().getPosition().getY();
	    super.computeProjection();
	}

	// Draw the concept itself
	@Override
	public void Paint(Graphics g)
	{
		// Determine if in clip
		if (!g.hitClip(theX, theY, 2, 2))
		{
			return;
		}

		// Gray defaults apply to any concept whose exact class matches none of the checks below,
		// subclasses included, since getClass is compared with ==.
		Color aColorParticle = Color.darkGray;
        Color aColorArc = Color.lightGray;
        Color aColorLabel = new Color(100, 100, 100, 50);

        // Select proper color according to type of concept
		if (theConcept.getClass() == InnoSolution.class)
		{
			aColorParticle = theSolutionColorBase;
	        aColorArc = theSolutionColorReflection;
	        aColorLabel = theSolutionColorLabel;
		}
	    else if (theConcept.getClass() == InnoProblem.class)
		{
	    	aColorParticle = theProblemColorBase;
        	aColorArc = theProblemColorReflection;
        	aColorLabel = theProblemColorLabel;
		}
	    else if (theConcept.getClass() == InnoGoal.class)
		{
	    	aColorParticle = theGoalColorBase;
        	aColorArc = theGoalColorReflection;
        	aColorLabel =  theGoalColorLabel;
		}
	    else if (theConcept.getClass() ==  BusinessModel.class)
		 {
	    	aColorParticle=  theBusinessModelColorBase;
			aColorArc =  theBusinessModelColorReflection;
			aColorLabel=  theBusinessModelColorLabel;
		 }
	    else if (theConcept.getClass() ==  BusinessCustomerSegment.class)
		 {
	    	aColorParticle=  theCustomerSegmentColorBase;
			aColorArc =  theCustomerSegmentColorReflection;
			aColorLabel=  theCustomerSegmentColorLabel;
		 }

		 Color aColorSelection = aColorParticle.darker(); // Particle color darken for feedback on selection

		// Draw a larger darker dot if particle is the selected object
		Graphics2D g2 = (Graphics2D) g;
		if (isSelected)
		{
			g.setColor(aColorSelection);
			// Disc of radius theRadius + theSelectionBorder; the particle drawn afterwards covers
			// its centre, leaving a darker ring.
			g.fillOval(theX - ((int) theRadius + theSelectionBorder), theY - ((int) theRadius + theSelectionBorder), ((int)theRadius + theSelectionBorder) * 2, ((int)theRadius + theSelectionBorder) * 2);
		}

		// The font must be set before getNeighbors, because the label footprint is measured with
		// the current font metrics.
		Font font = new Font("Arial", Font.BOLD, 9);
		g.setFont(font);

		// Get the concepts overlapping the area of this concept and its label
		List<RendererConcept> aList = getNeighbors(g);
		Rectangle2D aRect = getBoundaries();

		// With no neighbour list, nothing beyond the selection ring is drawn, not even the
		// phantom.
		if (aList == null) return;
		// Fewer than 4 overlapping concepts, not closed: full particle and label box. Text only
		// with fewer than 3, black when the count is 1, otherwise in the arc color.
		if (aList.size() < 4 && (theConcept.getState() != InnoConcept.CLOSED))
		{
			// Draw hill and label
			g.setColor(aColorParticle);
			g.fillOval(theX - (int)theRadius, theY - (int)theRadius, (int)theRadius * 2, (int)theRadius * 2);
			g.setColor(aColorArc);
			// Highlight arc inset by 2 pixels, starting at the top (90 degrees) and sweeping 110
			// degrees counter-clockwise over the upper left.
			g2.draw(new Arc2D.Double(theX - ( ((int)theRadius - 2)), theY - ( ((int)theRadius - 2)), ( ((int)theRadius - 2)) * 2, ( ((int)theRadius - 2)) * 2, 90, 110, Arc2D.OPEN));

			g.setColor(aColorLabel);
			FontMetrics aGauge = g.getFontMetrics();
			// Label box centred under the particle: with a 60 pixel wide label it spans theX-30 to
			// theX+30, starting one descent below the particle's bottom edge.
			g.fillRect(theX - (int)aRect.getWidth() / 2, theY + (int) theRadius + aGauge.getDescent(), (int)aRect.getWidth(), (int)aRect.getHeight());

			if (aList.size() > 1) g.setColor(aColorArc);
			else g.setColor(Color.black);
			// Text is dropped once two or more others crowd the area, leaving only the coloured
			// box.
			if (aList.size() < 3) showStringLimited(g, theBreakdown, theX, theY, theMaxLine); // name of concept (limited to theMaxLine)
		}
		else
		{
			// Hilly region with many dense concepts
			Color aColorTemp;
			// Closed: lower opacity
			if (theConcept.getState() == InnoConcept.CLOSED) aColorTemp = new Color(aColorParticle.getRed(), aColorParticle.getGreen(), aColorParticle.getBlue(), 40);
			else aColorTemp = aColorParticle;
			// Closed concepts land here whatever their neighbour count, and get alpha 40.
			g.setColor(aColorTemp);
			// Dense or closed concepts shrink to a half-radius dot: radius 10 gives a disc of
			// diameter 10.
			g.fillOval(theX - (int)theRadius/2, theY - (int)theRadius/2, ((int)theRadius/2) * 2, ((int)theRadius/2) * 2);
		}

		if (hasPhantom())
		{
			Color aColorPhantom = Color.gray;
			g.setColor(aColorPhantom);

			// The phantom is an outline at its own position with the label repeated in smaller
			// italics.
			g.drawOval(getPhantomX() - (int)theRadius, getPhantomY() - (int)theRadius, (int)theRadius * 2, (int)theRadius * 2);
			font = new Font("Arial", Font.ITALIC, 8);
			g.setFont(font);
			showStringLimited(g, theBreakdown, getPhantomX(), getPhantomY(), theMaxLine);
		}
	} // Paint

	// Drawing priority from neighbour count: alone 3, fewer than 3 gives 2, otherwise 1
	@Override
	public void computeDrawingPriority(Graphics g)
	{
		// Same font as Paint so the footprint used for priority matches the one used for drawing.
		Font font = new Font("Arial", Font.BOLD, 9);
		g.setFont(font);
		List<RendererConcept> aList = getNeighbors(g);
		if (aList != null)
		{
			if (aList.size() == 1) setDrawingPriority(3);
			else if (aList.size() < 3) setDrawingPriority(2);
			else setDrawingPriority(1);
		}
	}

	// Return the boundaries of the label (rectangle starting at 0,0)
	public Rectangle2D getBoundaries()
	{
		return theBoundaries;
	}

	// Check for neighbours in rectangle
	public List<RendererConcept> getNeighbors(Graphics g)
	{
		FontMetrics aGauge = g.getFontMetrics();
		int aMaxWidth = 0;
		int aIndex;
		// Stops at the first null line; breakdownString always fills index 0, so at least one line
		// is measured.
		for (aIndex = 0; (aIndex < theMaxLine) && (theBreakdown[aIndex] != null) ;aIndex++)
		{
			Rectangle2D aRect = aGauge.getStringBounds(theBreakdown[aIndex], g);
			aMaxWidth = Math.max((int)aRect.getWidth(), aMaxWidth);
		}
		// Undoes the loop's last increment, so the height is line height times line count: 2 lines
		// of height 11 give 22.
		aIndex--;
		theBoundaries.setRect(0, 0, aMaxWidth, aGauge.getHeight() * (aIndex + 1));

		// The footprint spans the label width horizontally and, vertically, from the particle top
		// down to the label bottom plus an extra radius and descent.
		Interval<Integer> aIntX = new Interval<Integer>(theX - aMaxWidth / 2, theX + aMaxWidth / 2);
		Interval<Integer> aIntY = new Interval<Integer>(theY - (int)theRadius, theY + (int)theBoundaries.getHeight() + (int)theRadius + aGauge.getDescent());
		Interval2D<Integer> aFootPrint = new Interval2D<Integer>(aIntX, aIntY);
		// The view must be a PanelOfConcepts or this cast fails.
		List<RendererConcept> aList = ((PanelOfConcepts)getView()).getNeighbors(aFootPrint);
		return aList;
	}

	// Pulsing red circles around the particle
	public void showBeacon(Graphics g)
	{

		 // Phase 0 grows the radius by 1 up to 20 in the faint colour; at 21 it resets and moves
		 // to phase 1. That phase grows by 4 (4, 8, 12) in the blink colour, and at 16 it resets
		 // again. The default case then returns to phase 0 without setting a colour, and since the
		 // radius is 0 the oval is empty.
		 switch (theBeaconPhase)
		 {
			 case 0:	theBeaconRadius ++;
				 	if (theBeaconRadius > 20)
				 	{
				 		theBeaconRadius = 0;
				 		theBeaconPhase++;
				 	}
				 	g.setColor(theProblemColorBeacon);
				 	break;
			 case 1:	theBeaconRadius += 4;
				 	if (theBeaconRadius > 15)
				 	{
				 		theBeaconRadius = 0;
				 		theBeaconPhase++;
				 	}
				 	g.setColor(theProblemColorBlink);
				 	break;
		 default:
			 theBeaconPhase = 0;
		 }
		 g.fillOval(theX - theBeaconRadius, theY - theBeaconRadius, theBeaconRadius * 2 , theBeaconRadius * 2);
	}

	// Function to select and display preselected portion of strings
	public void showStringLimited(Graphics g, String[] aBreakdown, int aX, int aY, int aMaxLine)
	{
		FontMetrics aGauge = g.getFontMetrics();
		for (int aIndex = 0; aIndex < aMaxLine; aIndex++)
		{
			// Line i is centred on aX with baseline at aY + theRadius + (i+1) line heights;
			// aMaxLine must not exceed the array length.
			if (aBreakdown[aIndex] != null) g.drawString(aBreakdown[aIndex], aX - aGauge.stringWidth(aBreakdown[aIndex]) / 2, aY + (int) theRadius + (aIndex + 1) * aGauge.getHeight());
		}
	}

	// Break a string according to max number of char (after each space if any)
	// The last allowed line gets "..." when the string is still too long
	public static void breakdownString(String[] aBreakdown, String aStringToSlice, int aIndex, int aMaxChar, int aMaxLine)
	{
		if (aStringToSlice.length() <= aMaxChar)
		{
			aBreakdown[aIndex] = aStringToSlice;
			return;
		}

		// Looks for the last space within the first aMaxChar characters and cuts just after it,
		// keeping the space on the line. With a limit of 10, "Reduce waste now" gives "Reduce "
		// and "waste now"; with no space it cuts hard at aMaxChar.
		int aPosition = aStringToSlice.lastIndexOf(' ', aMaxChar-1);
		if (aPosition < 0) aPosition =  aMaxChar - 1;
		aBreakdown[aIndex] = aStringToSlice.substring(0, aPosition + 1);

		if (aMaxLine != 0)
		{
			breakdownString(aBreakdown, aStringToSlice.substring(aPosition + 1), aIndex + 1, aMaxChar, aMaxLine - 1);
		}
		else aBreakdown[aIndex] = aBreakdown[aIndex] + "...";
	}

	// Return the result of breakdownString into aString
	public static String[] breakdownString(String aString, int aMaxChar, int aMaxLine)
	{
		String[] aBreakdown = new String[aMaxLine];
		// aMaxLine - 1 because the counter excludes the line at index 0, so aMaxLine must be at
		// least 1.
		breakdownString(aBreakdown, aString, 0, aMaxChar, aMaxLine - 1);
		return aBreakdown;
	}

	// Redo the label for the particle
	public void breakdownName()
	{
		// Called from the constructor and from update for any change that is not a position
		// change.
		theBreakdown = breakdownString(theConcept.getName(), theMaxWidth, theMaxLine);
	}

	@Override
	public void Dump()
	{
		super.Dump();
		ControlConcept.dump(this);
	}


	@Override
	public boolean isFriend(Renderer aRenderer)
	{
		// Only exact RendererConcept instances whose concept is connected to this one count as
		// friends.
		if (aRenderer.getClass() == RendererConcept.class)
		{
			InnoConcept aConcept = ((RendererConcept) aRenderer).getConcept();

			if (theConcept.isConnected(aConcept)) return true;
		}
		return false;
	}

	@Override
	public void update(Observable aUpdated, Observable.Change aChange)
	{
		super.update(aUpdated, aChange);
		System.out.println("Renderer Concept - Updated");
		// Position changes only re-project; any other change context rebuilds the label lines.
		if ("Position".equals(aUpdated.getChangeContext()))
		{
			computeProjection();
			System.out.println("Renderer Concept - Projection computed");
		}
		else breakdownName();
	}

	@Override
	public String getKey()
	{
		return makeKey(theConcept);
	}

	public static String makeKey(InnoConcept aConcept)
	{
		// The key is just the concept id, so it matches whatever makeConnectedKey builds from the
		// same id.
		return "" + aConcept.getId();
	}

	@Override
	protected String makeConnectedKey(Renderer a2ndParticleRenderer)
	{
		// Returned unchanged when the other renderer is not exactly a RendererConcept.
		String aKey = "Fatal Error";

		// A null partner yields a "T" key built from this concept's id alone.
		if (a2ndParticleRenderer == null) return "T" + theConcept.getId();

		if (a2ndParticleRenderer.getClass() == RendererConcept.class)
		{
			InnoConcept aConcept2 = ((RendererConcept) a2ndParticleRenderer).theConcept;
			aKey = makeConnectedKey(theConcept, aConcept2);
		}
		return aKey;
	}

	public static String makeConnectedKey(InnoConcept a1stParticle, InnoConcept a2ndParticle)
	{
		String aKey = "";

		// a symmetric key for connected concept : C[lowestid]-[highestid]
		if (a1stParticle.getId() > a2ndParticle.getId()) aKey = "C" + a2ndParticle.getId() + "-" + a1stParticle.getId();
		else aKey = "C" + a1stParticle.getId() + "-" + a2ndParticle.getId();
		return aKey;
	}

	// Menu items to manipulate the selected particle(s)
	@Override
	public List<JMenuItem> getMenuMultiple()
	{
		List<JMenuItem> aListMenu = new ArrayList<JMenuItem>();

        // The action command strings, not the visible labels, identify each item.
        JMenuItem aMenu = new JMenuItem ("Connect");
        aMenu.setActionCommand("Connect");
        aListMenu.add(aMenu);

        aMenu = new JMenuItem ("Show detail");
        aMenu.setActionCommand("Detail");
        aListMenu.add(aMenu);

        aMenu = new JMenuItem ("Terminate");
        aMenu.setActionCommand("StateToTerminate");
        aListMenu.add(aMenu);

        aMenu = new JMenuItem ("Start");
        aMenu.setActionCommand("StateToStart");
        aListMenu.add(aMenu);

        aMenu = new JMenuItem ("Dump item(s)");
        aMenu.setActionCommand("Dump");
        aListMenu.add(aMenu);

        aMenu = new JMenuItem ("Delete");
        aMenu.setActionCommand("Delete");
        aListMenu.add(aMenu);

		return aListMenu;
	}

	// Single selection: the multiple selection menu plus renaming
	@Override
	public List<JMenuItem> getMenuSimple()
	{
		// getMenuMultiple builds a new list on each call, so appending here leaves the
		// multiple-selection menu unchanged.
		List<JMenuItem> aListMenu = getMenuMultiple();

        JMenuItem aMenu = new JMenuItem ("Change Name");
        aMenu.setActionCommand("ChangeName");
        aListMenu.add(aMenu);

		return aListMenu;
	}
}
