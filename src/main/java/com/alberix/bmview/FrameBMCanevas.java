package com.alberix.bmview;

import com.alberix.businessmodel.BusinessCustomerSegment;
import com.alberix.businessmodel.BusinessModel;
import com.alberix.businessmodel.BusinessUniqueValueProposition;
import com.alberix.idea.InnoConcept;
import com.alberix.idea.InnoProblem;
import com.alberix.idea.InnoSolution;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * The canvas of a business model: one block per kind of concept connected to it.
 */
public class FrameBMCanevas extends JFrame {

	/**
	 * Builds the window, closed without ending the program.
	 */
	public FrameBMCanevas() {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * Shows the blocks of the business model and makes the window visible.
	 * @param aModel the business model shown
	 */
	public void setBusinessModel(final BusinessModel aModel) {
		setTitle(aModel.getName());
		JPanel aPanel = new JPanel(new GridLayout(2, 2));
		aPanel.add(makeBlock("Problem", InnoProblem.class, aModel));
		aPanel.add(makeBlock("Solution", InnoSolution.class, aModel));
		aPanel.add(makeBlock("Unique Value Proposition", BusinessUniqueValueProposition.class, aModel));
		aPanel.add(makeBlock("Customer Segments", BusinessCustomerSegment.class, aModel));
		setContentPane(aPanel);
		setSize(600, 400);
		setVisible(true);
	}

	/** A titled block listing the names of the friends of the model of that kind. */
	private static JPanel makeBlock(final String aTitle, final Class<?> aKind, final BusinessModel aModel) {
		List<String> aNames = new ArrayList<>();
		for (InnoConcept aFriend : aModel.getFriends()) {
			if (aFriend.getClass() == aKind) aNames.add(aFriend.getName());
		}
		JPanel aBlock = new JPanel(new BorderLayout());
		aBlock.setBorder(BorderFactory.createTitledBorder(aTitle));
		aBlock.add(new JList<String>(aNames.toArray(new String[0])), BorderLayout.CENTER);
		return aBlock;
	}
}
