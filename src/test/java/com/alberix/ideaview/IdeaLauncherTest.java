/*
 * Checks that sendOutFile sends System.out to a timestamped log file in the working directory that
 * starts with the project and version line and receives later prints. The log stream is closed to
 * flush it before reading, and the file is deleted afterwards.
 */
package com.alberix.ideaview;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The debugfile word: the traces go to a log file.
 */
public class IdeaLauncherTest {

	@Test
	public void sendOutFileWritesVersionAndTraces() throws Exception {
		final PrintStream aConsole = System.out;
		IdeaLauncher.sendOutFile();
		System.out.println("a trace");
		final PrintStream aLog = System.out;
		System.setOut(aConsole);
		aLog.close();

		File aFile = null;
		for (File aCandidate : new File(".").listFiles()) {
			// When several log files match the pattern, the last one listed is read.
			if (aCandidate.getName().matches("log_\\d{8}_\\d\\d_\\d\\d_\\d\\d\\.txt")) aFile = aCandidate;
		}
		final String aText = new String(Files.readAllBytes(aFile.toPath()));
		aFile.delete();
		assertTrue(aText.startsWith("Project ideavers - Version:" + IdeaLauncher.theVersion));
		assertTrue(aText.contains("a trace"));
	}
}
