package com.alberix.ideaview;

import com.alberix.idea.InnoDomain;
import com.alberix.ideadataaccess.DAOFactory;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * The window showing the canvas of one domain.
 * Closing the launcher's window ends the work on the data; closing any other aligns it.
 */
public class FrameIdea extends JFrame {

	/**
	 * Builds the window, closed without ending the program unless told otherwise.
	 */
	public FrameIdea() {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent aEvent) {
				if (getDefaultCloseOperation() == EXIT_ON_CLOSE) {
					DAOFactory.getInstance().endWork();
				} else {
					DAOFactory.getInstance().align();
				}
			}
		});
	}

	/**
	 * Shows the concepts of the domain and makes the window visible.
	 * @param aDomain the domain shown
	 */
	public void setDomainView(final InnoDomain aDomain) {
		setTitle(aDomain.getName());
		setContentPane(new PanelOfConcepts(aDomain));
		setSize(800, 600);
		setVisible(true);
	}
}
