package com.alberix.businessmodel;

import com.alberix.idea.InnoConcept;

/**
 * A business model, gathering the concepts connected to it.
 */
public class BusinessModel extends InnoConcept {
}
