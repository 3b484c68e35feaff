package com.alberix.businessmodel;

import com.alberix.idea.InnoConcept;

/**
 * A customer segment of a business model.
 */
public class BusinessCustomerSegment extends InnoConcept {
}
