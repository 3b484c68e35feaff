package com.alberix.ideaview;

import com.alberix.idea.InnoDomain;
import com.alberix.ideadataaccess.DAOFactory;
import com.alberix.tool.FormalTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The <code>Idea</code> Project Main Launcher.
 * The program starts deploying the Canvas Frame for Idea Ontology.
 */
public class IdeaLauncher {

	/**
	 * The current version of the product 
	 */
	final public static String theVersion = "O.12";

	/**
	 * The e-mail adresse for feedback
	 */
	private final static String theMailAddress = "feedback@mail.example";

	/**
	 * The View used to visualize all the Terms.
	 */
	private static FrameIdea theFrame;
	

	/**
	 * Launches class <code>FrameIdea</code>.
	 * Launches in <code>FILE</code> persistence mode by default. 
	 * @param args Contains <code>debugfile</code> if requested by end user
	 */
	public static void main(String[] args) {
		/*  redirects system output towards a log file  
		 */
		if (FormalTool.isStringInIgnoreCase("debugfile", args)) {
			 // Redirecting first sends all later output, including the mode messages, to the log
			 // file.
			 sendOutFile();
		}
		/* if no persistence mode is given on the command line,
		 * the default Persitence mode is used
		 */
		if (   FormalTool.isStringInIgnoreCase("FILE",   args)
			|| FormalTool.isStringInIgnoreCase("SQL",    args)
			|| FormalTool.isStringInIgnoreCase("PHPXML", args) ) {
			System.out.println("Requested mode: "+args[0]+ " "+args[0].length());
			// The mode words match ignoring case and at any position in args; without any of them
			// the default array is used.
			initiatePersistence(args);
		} else {
			initiatePersistence(theDefaultPersistence);
		}

		// initiatePersistence has set the mode by now, so the factory is built for that mode.
		final DAOFactory aDAOFactory = DAOFactory.getInstance();

		// For FILE this reads the stored root domain; if start fails, no frame is shown and main
		// ends.
		if (aDAOFactory.startWork()) {
			
			final InnoDomain aRootDomain = aDAOFactory.getDAOInnoConcept().getRootDomain();
	
			IdeaLauncher.theFrame = new FrameIdea();
			IdeaLauncher.theFrame.setDomainView(aRootDomain);
			IdeaLauncher.theFrame.setDefaultCloseOperation(FrameIdea.EXIT_ON_CLOSE);
		}
	}
	
	/**
	 * Redirects the log information into a specified file, then logging in that file.
	 *
	 */
	public static void sendOutFile() {
		// Gives one log file per launch, named log_yyyyMMdd_HH_mm_ss.txt in the working directory,
		// to the second.
		final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HH_mm_ss");
		final Date date = new Date();
		String aName_of_File = "log_"+dateFormat.format(date)+".txt" ;
		final File file =new File(aName_of_File);

		try {
			// Printed before the redirect so the console still shows where the log goes.
			System.out.println("Note that console is redirected to file:"+aName_of_File+" in your execution directory, as now.");
			final PrintStream printStream = new PrintStream(file);
			System.setOut(printStream);

			System.out.println("Project ideavers - Version:"+ theVersion);
			System.out.println("Please direct your bug report or comments to: "+theMailAddress);
		} catch (FileNotFoundException e) {
			// On failure output stays on the console.
			e.printStackTrace();
		}
	}


	/**
	 * A one-element array so the default goes through the same parser as the command line.
	 */
	private static String[] theDefaultPersistence = {"FILE"};
	/**
	 * Sets up the requested persistence mode (SQL/XML/File).
	 * Parse the command line to identify the persistence mode for the session
	 *
	 * @param aCmdLine the command line of the executed jar
	 *
	 * @return true if the command line has been parsed without error
	 */
	public static boolean initiatePersistence(String[] aCmdLine) {
		// SQL is checked first, so it wins when several modes are given, then PHPXML, then FILE.
		if (FormalTool.isStringInIgnoreCase("SQL", aCmdLine)) {
			System.out.println("SQL mode");
			DAOFactory.setPersistence(DAOFactory.SQL);
			// The mode must be set before getInstance, since the instance is built once from it.
			final DAOFactory aDAOFactory = DAOFactory.getInstance();
/* TODO: Test PATH HERE */
			aDAOFactory.setPath("//localhost:3306");
			// The set name is the database set for SQL and the file name for FILE.
			aDAOFactory.setSetName("Test");
			aDAOFactory.setUserName("testdev");
			aDAOFactory.setPassword("<PASSWORD>");
		} else 	if (FormalTool.isStringInIgnoreCase("PHPXML", aCmdLine)) {
			// PHPXML sets no persistence mode and reports failure.
			System.out.println("PHPXML client");
/* TODO: put here initiation */			
			return false;
		} else 	if (FormalTool.isStringInIgnoreCase("FILE", aCmdLine)) {
			System.out.println("FILE stand alone version");
			DAOFactory.setPersistence(DAOFactory.FILE);
			final DAOFactory aDAOFactory = DAOFactory.getInstance();
/* TODO: Test PATH HERE */
			aDAOFactory.setPath("");
			aDAOFactory.setSetName("Test");
			aDAOFactory.setUserName("");
			aDAOFactory.setPassword("");
		} else {
			// No known mode in the command line: nothing is configured.
			return false;
		}
		return true;
	}


}
