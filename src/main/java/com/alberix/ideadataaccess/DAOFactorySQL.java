package com.alberix.ideadataaccess;

/**
 * Data kept in a relational database.
 */
public class DAOFactorySQL extends DAOFactory {

	protected DAOFactorySQL() { super(); }
}
