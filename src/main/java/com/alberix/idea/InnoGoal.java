package com.alberix.idea;

/**
 * A goal of the idea.
 */
public class InnoGoal extends InnoConcept {
}
