package com.alberix.ideadataaccess;

/**
 * This class implements the Factory design Pattern.
 * Its scope is to build a coherent set of DAO
 * It supports the various persistence mechanism used, creating for the values of the corresponding set of DAO objects.
 */
public class DAOFactory {

	/** <b>No persistence</b>
	 * no factory is created.
	 */
	public static final int NOPERSISTENCE = 0;
	/** <b>Relational database persistence</b>
	 */
	public static final int SQL = 1;
	/** <b>Native File persistence</b>
	 */
	public static final int FILE = 2;
	/** <b>indirected PHP encapsulation protocole</b>
	 * not supported, no factory is created.
	 */
	public static final int PHPENCAPSULATION = 3;

	/**
	 * Singleton on the DAOFactory, to get the corresponding class then to the corresponding DAO
	 */
	private static DAOFactory theInstance = null;
	/**
	 * Instance of DAO of the particles.
	 */
	protected DAOInnoParticle theDAOInnoParticle = null;
	/**
	 * Instance of DAO of the concepts.
	 */
	protected DAOInnoConcept theDAOInnoConcept = null;
	/**
	 * Trace the current persistence mode.
	 */
	private static int        thePersistenceMode = NOPERSISTENCE;
	/**
	 * Database persistence path specification.
	 */
	private String thePath;
	/**
	 * Database persistence user name.
	 */
	private String theUserName;
	/**
	 * Database persistence user password.
	 */
	private String thePassword;
	/**
	 * Database persistence bringing the corresponding set of data.
	 */
	private String theSetName;

	/**
	 * Deny access to constructor.
	 * (except for inheritance in other DAO Class)
	 */
	protected DAOFactory() {
	}

	
	/**
	 * ends data
	 */
	public void endWork() {};
	
	/**
	 * starts data
	 */
	public boolean startWork() { return false; } ;
	
	/**
	 * Aligns data in memory with the persistence support
	 */
	public boolean align() { return false; };


	
	/**
	 * Acquires the current instance if there is one.
	 * @return the default instance if one is defined
	 */
	public static DAOFactory getInstance() {
		// The instance is built once, from the mode read at that moment, so setPersistence must
		// come before the first call; later mode changes do not replace it. For NOPERSISTENCE,
		// PHPENCAPSULATION or an unknown mode this returns null and retries on each call.
		if (theInstance == null) {
			adaptPersistence();
		}
		return theInstance;
	}

	/**
	 * Instance of DAO of the particles.
	 * @return the DAO of InnoParticle
	 */
	public DAOInnoParticle getDAOInnoParticle() {
		// The base factory returns the field as it stands; subclasses override this to create
		// their DAO on first use.
		return theDAOInnoParticle;
	}

	/**
	 * Instance of DAO of the concepts.
	 * @return  the DAO of InnoConcept
	 */
	public DAOInnoConcept getDAOInnoConcept() {
		return theDAOInnoConcept;
	}

	/**
	 * Set the way to access the data.
	 * <i>thePersistenceMode</i> is implemented as defined by the int definition
	 * @see #adaptPersistence()
	 *
	 * @param aPersistenceMode
	 * the mean used to persist the data
	 *
	 */
	public static void setPersistence(int aPersistenceMode) {
		// Only records the mode; an already built instance is kept.
		thePersistenceMode = aPersistenceMode;
	}

	/**
	 * Adapts the system to be persistence.
	 * Choose the currently supported access to data.
	 */
	private static void adaptPersistence() {
		switch (thePersistenceMode) {
		case FILE :
			theInstance = new DAOFactoryFile();
			break;
		case SQL :
			theInstance = new DAOFactorySQL();
			break;
		// No factory exists for this mode, so getInstance yields null.
		case PHPENCAPSULATION :
			theInstance = null;
			break;
		default :
			theInstance = null;
			break;
		}
	}

	public void      setPath(final String aPath) { thePath     = aPath;     }
	public String    getPath()                   { return   thePath;        }

	public void      setUserName(final String aUserName) { theUserName = aUserName; }
	public String    getUserName() { return theUserName;     }

	public void      setPassword(final String aPassword) { thePassword = aPassword; }
	public String getPassword()     {return thePassword;     }

	public void setSetName(final String aSetName)  { theSetName  = aSetName;  }
	public String getSetName()                            { return theSetName;  }
}
