package com.alberix.businessmodel;

import com.alberix.idea.InnoConcept;

/**
 * A unique value proposition of a business model.
 */
public class BusinessUniqueValueProposition extends InnoConcept {
}
