package com.alberix.idea;

/**
 * A problem of the idea.
 */
public class InnoProblem extends InnoConcept {
}
