package com.alberix.tool;

/**
 * Small helpers on strings.
 */
public class FormalTool {

	/**
	 * Checks that a string is one of the words, ignoring case.
	 * @param aString the string searched
	 * @param aWords the words
	 * @return true when one of the words equals the string
	 */
	public static boolean isStringInIgnoreCase(final String aString, final String[] aWords) {
		for (String aWord : aWords) {
			if (aString.equalsIgnoreCase(aWord)) return true;
		}
		return false;
	}
}
