/*
 * Drives a PanelOfConcepts inside a FrameIdea as a user would. Mouse events and action commands
 * are sent on the event thread, dialogs are answered from a helper thread, and results are checked
 * on the model and on the pixels of an off-screen painting. FILE mode is started once on a
 * temporary file for the whole class. Each test gets a new domain under the shared root, so
 * concepts from earlier tests stay in the root but never in the tested domain. The tests cover
 * creation, selection, state changes, dragging, connecting, deleting, renaming, Detail windows,
 * neighbor priority and name breaking.
 */
package com.alberix.ideaview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alberix.bmview.FrameBMCanevas;
import com.alberix.businessmodel.BusinessCustomerSegment;
import com.alberix.businessmodel.BusinessModel;
import com.alberix.idea.InnoConcept;
import com.alberix.idea.InnoDomain;
import com.alberix.idea.InnoGoal;
import com.alberix.idea.InnoProblem;
import com.alberix.ideadataaccess.DAOFactory;
import com.alberix.princetontool.Interval;
import com.alberix.princetontool.Interval2D;
import com.alberix.tool.RendererConnector;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The canvas of a domain: each action of the user, through the panel and ControlConcept, in FILE mode.
 */
public class PanelOfConceptsTest {

	/**
	 * Pixel colours compared with the painted image; the assertions expect PROBLEM at the centre
	 * of a problem in progress.
	 */
	private static final int WHITE = Color.white.getRGB();
	private static final int PROBLEM = new Color(255, 100, 100).getRGB();

	/**
	 * Static, because all the tests share one root.
	 */
	private static InnoDomain theRoot;
	private InnoDomain theDomain;
	private PanelOfConcepts thePanel;

	@BeforeClass
	public static void startFileMode() throws Exception {
		// MouseEvent is initialized before any window, as its initialization and the toolkit's own events can deadlock
		MouseEvent.getMouseModifiersText(0);
		// createTempFile reserves a unique name and the file is deleted at once, so FILE mode
		// starts on a missing file with an empty root; deleteOnExit removes anything left at that
		// path.
		final File aFile = File.createTempFile("idea", "");
		aFile.delete();
		aFile.deleteOnExit();
		IdeaLauncher.initiatePersistence(new String[] {"FILE"});
		DAOFactory.getInstance().setSetName(aFile.getPath());
		assertTrue(DAOFactory.getInstance().startWork());
		theRoot = DAOFactory.getInstance().getDAOInnoConcept().getRootDomain();
	}

	/** Each test works on the canvas of a new domain. */
	@Before
	public void showNewDomain() {
		// The domain is created on the test thread, and the frame is built on the event thread;
		// thePanel can be read once invokeAndWait has returned.
		theDomain = (InnoDomain) ControlConcept.createConcept(theRoot, "Domain", InnoDomain.class);
		onEdt(() -> {
			final FrameIdea aFrame = new FrameIdea();
			aFrame.setDomainView(theDomain);
			thePanel = (PanelOfConcepts) aFrame.getContentPane();
		});
	}

	/** Swing is driven from its own thread, as the program is. */
	private static void onEdt(final Runnable aAction) {
		try {
			// invokeAndWait blocks until the action has run, so each step is finished before the
			// next assertion; it throws when called from the event thread itself, and checked
			// exceptions are wrapped.
			SwingUtilities.invokeAndWait(aAction);
		} catch (Exception aException) {
			throw new RuntimeException(aException);
		}
	}

	private void send(final int aId, final int aX, final int aY, final int aButton, final int aModifiers) {
		// The event is dispatched straight to the panel with time 0, click count 1 and no popup
		// trigger.
		onEdt(() -> thePanel.dispatchEvent(new MouseEvent(thePanel, aId, 0, aModifiers, aX, aY, 1, false, aButton)));
	}

	private void press(final int aX, final int aY, final int aButton, final int aModifiers) {
		// Press and release at the same point, so a listener acting on either sees a whole click.
		send(MouseEvent.MOUSE_PRESSED, aX, aY, aButton, aModifiers);
		send(MouseEvent.MOUSE_RELEASED, aX, aY, aButton, aModifiers);
	}

	private void click(final int aX, final int aY) { press(aX, aY, MouseEvent.BUTTON1, 0); }

	/**
	 * The command is handed to actionPerformed as if a menu item had been chosen, so it must match
	 * the panel's action commands.
	 */
	private void act(final String aCommand) { onEdt(() -> thePanel.actionPerformed(new ActionEvent(thePanel, 0, aCommand))); }

	/** Answers the next question with the text, or cancels it when null. */
	private static void answer(final String aText) {
		// The answer comes from another thread because the modal dialog holds up the event thread
		// while act waits in invokeAndWait; answer is therefore called before act.
		new Thread(() -> {
			final boolean[] isAnswered = {false};
			while (!isAnswered[0]) {
				// The thread polls every 20 ms until it has answered a dialog.
				LockSupport.parkNanos(20_000_000);
				onEdt(() -> {
					for (Window aWindow : Window.getWindows()) {
						if (aWindow instanceof JDialog && aWindow.isShowing()) {
							final JOptionPane aPane = (JOptionPane) ((JDialog) aWindow).getContentPane().getComponent(0);
							// Only a pane with no value yet is answered, so a dialog already
							// closed is not answered twice.
							if (aPane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
								if (aText != null) aPane.setInputValue(aText);
								// A null text cancels the dialog without input, so no concept is
								// created.
								aPane.setValue(aText == null ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
								isAnswered[0] = true;
							}
						}
					}
				});
			}
		}).start();
	}

	/** Creates a concept from the menu of a right-click on empty space. */
	private InnoConcept create(final Class<?> aClass, final String aName, final int aX, final int aY) {
		// A right-click on empty space, with BUTTON3_DOWN_MASK set; the test expects the new
		// concept at this point.
		press(aX, aY, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
		answer(aName);
		// The command of the creation menu is the full class name.
		act(aClass.getName());
		// The concept is found by name in the tested domain; after a cancel no name matches and
		// null is returned.
		for (InnoConcept aConcept : theDomain.getComponents()) {
			if (aConcept.getName().equals(aName)) return aConcept;
		}
		return null;
	}

	private BufferedImage draw() {
		// The image has the panel's size, the panel is painted into it on the event thread, and
		// its pixels are read afterwards.
		final BufferedImage aImage = new BufferedImage(thePanel.getWidth(), thePanel.getHeight(), BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = aImage.createGraphics();
		onEdt(() -> thePanel.paint(g));
		g.dispose();
		return aImage;
	}

	private List<RendererConcept> allRenderers() {
		// A box from 0 to 2000 on each axis, covering every point the tests use, returns all
		// renderers.
		return thePanel.getNeighbors(new Interval2D<Integer>(new Interval<Integer>(0, 2000), new Interval<Integer>(0, 2000)));
	}

	@Test
	public void createdConceptAppearsAtTheClickAndCancelCreatesNothing() {
		final InnoConcept aProblem = create(InnoProblem.class, "P", 100, 100);
		assertEquals(100, aProblem.getParticle().getPosition().getX(), 0);
		assertEquals(PROBLEM, draw().getRGB(100, 100));
		// The cancelled creation adds nothing, so the domain still holds one concept.
		create(InnoProblem.class, null, 300, 300);
		assertEquals(1, theDomain.getComponents().size());
	}

	@Test
	public void selectionThenTerminateAndStart() {
		final InnoConcept aA = create(InnoProblem.class, "A", 100, 100);
		final InnoConcept aB = create(InnoProblem.class, "B", 300, 100);
		final InnoConcept aC = create(InnoProblem.class, "C", 100, 300);
		click(100, 100);
		// Ctrl with a press adds B to the selection while A stays selected.
		press(300, 100, MouseEvent.BUTTON1, InputEvent.CTRL_DOWN_MASK);
		act("StateToTerminate");
		assertEquals(InnoConcept.CLOSED, aA.getState());
		assertEquals(InnoConcept.CLOSED, aB.getState());
		assertEquals(InnoConcept.NEUTRAL, aC.getState());
		// A closed problem is drawn faded: neither its fill colour nor the background.
		final int aFaded = draw().getRGB(100, 100);
		assertNotEquals(PROBLEM, aFaded);
		assertNotEquals(WHITE, aFaded);

		// A click on empty space clears the selection, so StateToStart leaves A closed.
		click(500, 500);
		act("StateToStart");
		assertEquals(InnoConcept.CLOSED, aA.getState());
		click(100, 100);
		act("StateToStart");
		// Starting a closed concept gives INPROGRESS_0 and its colour comes back.
		assertEquals(InnoConcept.INPROGRESS_0, aA.getState());
		assertEquals(PROBLEM, draw().getRGB(100, 100));
	}

	@Test
	public void dragShowsPhantomAndMovesOnRelease() {
		final InnoConcept aProblem = create(InnoProblem.class, "P", 100, 100);
		send(MouseEvent.MOUSE_PRESSED, 100, 100, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK);
		send(MouseEvent.MOUSE_DRAGGED, 250, 150, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK);
		// The pixel read is 10 pixels above the drag point, where the gray phantom is expected;
		// the concept itself has not moved yet.
		assertEquals(Color.gray.getRGB(), draw().getRGB(250, 140));
		assertEquals(100, aProblem.getParticle().getPosition().getX(), 0);
		// Only the release moves the concept to the drop point.
		send(MouseEvent.MOUSE_RELEASED, 250, 150, MouseEvent.BUTTON1, 0);
		assertEquals(250, aProblem.getParticle().getPosition().getX(), 0);
		assertEquals(150, aProblem.getParticle().getPosition().getY(), 0);
		assertEquals(PROBLEM, draw().getRGB(250, 150));
	}

	private void connect(final int aXA, final int aYA, final int aXB, final int aYB) {
		// Select A, start a connection with Connect, and click B to complete it.
		click(aXA, aYA);
		act("Connect");
		click(aXB, aYB);
	}

	@Test
	public void connectDeleteTheLineThenTheConcept() {
		final InnoConcept aA = create(InnoProblem.class, "A", 100, 100);
		final InnoConcept aB = create(InnoProblem.class, "B", 300, 100);
		connect(100, 100, 300, 100);
		assertTrue(aA.isConnected(aB));
		// a pair already connected is refused
		assertFalse(ControlConcept.completeConnector(new RendererConnector(new RendererConcept(aA), null), new RendererConcept(aB)));
		// (200, 100) is midway between the two centres, on the gray line.
		assertEquals(Color.gray.getRGB(), draw().getRGB(200, 100));

		// A click on the midpoint selects the connector, which contains points within its
		// selection border of the segment.
		click(200, 100);
		act("Delete");
		assertFalse(aA.isConnected(aB));
		assertEquals(WHITE, draw().getRGB(200, 100));

		// connected again, then a deleted concept leaves with its line
		connect(100, 100, 300, 100);
		assertEquals(Color.gray.getRGB(), draw().getRGB(200, 100));
		// Deleting B also removes the line: the connector is hidden once its ends are no longer
		// friends.
		click(300, 100);
		act("Delete");
		assertFalse(theDomain.isContainedIn(aB));
		assertTrue(aA.getFriends().isEmpty());
		final BufferedImage aImage = draw();
		assertEquals(WHITE, aImage.getRGB(300, 100));
		assertEquals(WHITE, aImage.getRGB(200, 100));
		assertEquals(PROBLEM, aImage.getRGB(100, 100));
	}

	@Test
	public void changeNameAndDump() {
		final InnoConcept aProblem = create(InnoProblem.class, "P", 100, 100);
		click(100, 100);
		// The answer is started before ChangeName opens its dialog.
		answer("Renamed");
		act("ChangeName");
		assertEquals("Renamed", aProblem.getName());

		final PrintStream aConsole = System.out;
		final ByteArrayOutputStream aTrace = new ByteArrayOutputStream();
		System.setOut(new PrintStream(aTrace));
		// Both dumps print to the captured stream, and the console is restored before the check.
		act("Dump");
		theRoot.dump();
		System.setOut(aConsole);
		assertTrue(aTrace.toString().contains("Concept / Name: Renamed"));
	}

	/**
	 * Only a frame that is showing and has exactly this title is returned.
	 */
	private static Frame findFrame(final String aTitle) {
		for (Frame aFrame : Frame.getFrames()) {
			if (aFrame.isShowing() && aTitle.equals(aFrame.getTitle())) return aFrame;
		}
		return null;
	}

	/**
	 * Each block of the canvas is found by its titled border, and its first child is a JList of
	 * names; null when no block has the title.
	 */
	private static List<String> namesInBlock(final FrameBMCanevas aCanvas, final String aTitle) {
		for (Component aBlock : aCanvas.getContentPane().getComponents()) {
			if (((TitledBorder) ((JComponent) aBlock).getBorder()).getTitle().equals(aTitle)) {
				final ListModel<?> aModel = ((JList<?>) ((Container) aBlock).getComponent(0)).getModel();
				final List<String> aNames = new ArrayList<>();
				for (int aIndex = 0; aIndex < aModel.getSize(); aIndex++) aNames.add((String) aModel.getElementAt(aIndex));
				return aNames;
			}
		}
		return null;
	}

	@Test
	public void detailOpensDomainWindowAndBusinessModelCanvas() {
		final InnoDomain aSub = (InnoDomain) create(InnoDomain.class, "Sub", 100, 100);
		final InnoConcept aModel = create(BusinessModel.class, "Model", 300, 100);
		final InnoConcept aProblem = create(InnoProblem.class, "Pain", 100, 300);
		final InnoConcept aSegment = create(BusinessCustomerSegment.class, "Segment", 300, 300);
		final InnoConcept aGoal = create(InnoGoal.class, "Goal", 500, 300);
		// The friendships are made directly through ControlConcept, not with the mouse.
		for (InnoConcept aFriend : Arrays.asList(aProblem, aSegment, aGoal)) ControlConcept.connectConcepts(aModel, aFriend);
		click(100, 100);
		// Detail on a domain opens a FrameIdea titled with its name and makes the domain visible.
		act("Detail");
		assertTrue(findFrame("Sub") instanceof FrameIdea);
		assertTrue(aSub.isVisible());

		click(300, 100);
		act("Detail");
		final FrameBMCanevas aCanvas = (FrameBMCanevas) findFrame("Model");
		// The canvas sorts friends by kind: the problem goes in Problem and the segment in
		// Customer Segments, while the goal appears in neither Solution nor Unique Value
		// Proposition.
		assertEquals(Arrays.asList("Pain"), namesInBlock(aCanvas, "Problem"));
		assertEquals(Arrays.asList("Segment"), namesInBlock(aCanvas, "Customer Segments"));
		assertTrue(namesInBlock(aCanvas, "Solution").isEmpty());
		assertTrue(namesInBlock(aCanvas, "Unique Value Proposition").isEmpty());
	}

	@Test
	public void crowdedPlaceGivesNeighborsAndPriority() {
		create(InnoProblem.class, "Alone", 400, 400);
		// Three problems within a few pixels of each other: (100, 100), (102, 104) and (98, 106).
		create(InnoProblem.class, "Crowded one", 100, 100);
		create(InnoProblem.class, "Crowded two", 102, 104);
		create(InnoProblem.class, "Crowded three", 98, 106);
		// A small scratch graphics, needed only as the argument.
		final Graphics2D g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
		for (RendererConcept aRenderer : allRenderers()) {
			aRenderer.computeDrawingPriority(g);
			final boolean isAlone = aRenderer.getConcept().getName().equals("Alone");
			// Each crowded renderer counts three neighbors, itself included, and gets priority 1;
			// the lone one counts only itself and gets priority 3.
			assertEquals(isAlone ? 1 : 3, aRenderer.getNeighbors(g).size());
			assertEquals(isAlone ? 3 : 1, aRenderer.getDrawingPriority());
		}
	}

	@Test
	public void longNameIsBrokenIntoLinesEndingWithDots() {
		// With 10 characters per line and at most 4 lines, the text is cut to 4 lines, and only
		// the last ends with dots.
		final String[] aLines = RendererConcept.breakdownString("a name long enough to be broken into more lines than a label may show at once", 10, 4);
		assertEquals(4, aLines.length);
		assertTrue(aLines[3].endsWith("..."));
		assertFalse(aLines[2].endsWith("..."));
	}
}
