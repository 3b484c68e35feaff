package com.alberix.idea;

/**
 * A solution of the idea.
 */
public class InnoSolution extends InnoConcept {
}
