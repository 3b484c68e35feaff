package com.alberix.ideadataaccess;

import com.alberix.idea.InnoDomain;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Data implementation using native serialization
 * @see java.io.FileOutputStream
 * @see java.io.FileInputStream
 * @see java.io.ObjectOutputStream
 * @see java.io.ObjectInputStream
 */
public class DAOFactoryFile extends DAOFactory {

	/**
	 * Constructor of the file factory.
	 * <p>
	 * The name of the file is the set name held as a {@link DAOFactory} attribute
	 * </p>
	 */
	protected DAOFactoryFile() { super(); }

	/**
	 * Starts the work and eventually retrieves the data
	 */
	@Override
	public boolean startWork() { 
		// On the first call no root domain is loaded yet, so align reads the file.
		return align();
	}
	/**
	 * Aligns the data when closing and eventually pushes the remains.
	 */
	@Override
	public void endWork() { 
		// Pending changes are written when either DAO reports that alignment is needed.
		if (!align()) System.out.println("DAOFactoryFile - cannot save into " + this.getSetName());
	}

	/**
	 * gets a DAOInnoParticleFile object linked to this database. 
	 * <b>NOTE: This method acts as a FACTORY</b><br/>
	 */
	@Override
	public DAOInnoParticle getDAOInnoParticle() {
		if (theDAOInnoParticle == null) {
			theDAOInnoParticle = new DAOInnoParticleFile();
		}
		return theDAOInnoParticle;
	}

	/**
	 * gets a DAOInnoConceptFile object linked to this database.<br/>
	 * <b>NOTE: This method acts as a FACTORY</b><br/>
	 *
	 * @return the DAO of InnoConcept for the FILE persistence
	 */
	@Override
	public DAOInnoConcept getDAOInnoConcept() {
		if (theDAOInnoConcept == null) {
			theDAOInnoConcept = new DAOInnoConceptFile();
		}
		return theDAOInnoConcept;
	}

	/**
	 * Aligns data in memory with data in persistence support
	 */
	@Override
	public boolean align() {
		// These casts hold because the overridden getters only ever create the File DAOs.
		final DAOInnoConceptFile aDAOInnoConcept  = (DAOInnoConceptFile)  this.getDAOInnoConcept();
		final DAOInnoParticleFile  aDAOInnoParticle = (DAOInnoParticleFile) this.getDAOInnoParticle();

		// A null root domain means nothing has been loaded yet, so the first alignment reads
		// rather than writes.
		if (aDAOInnoConcept.getRootDomain() == null) return retrieve(); // First alignment is to retrieve the data
// Alignment depends on the status of the cached data
		if (aDAOInnoConcept.isAlignmentNeeded() || aDAOInnoParticle.isAlignmentNeeded() ) {
			 return flush(); 
		}
		return true; // nothing to update
	}

	/**
	 * Reads data from binary file
	 */
	private boolean retrieve() {
		final DAOInnoConcept aDAOInnoConcept  = this.getDAOInnoConcept();
		InnoDomain aRootDomain = null;
		ObjectInputStream aFlow = null;

		try (FileInputStream aFile = new FileInputStream(this.getSetName()))
		{ 
			// The set name is the file path, relative to the working directory (the launcher sets
			// "Test").
			aFlow = new ObjectInputStream(aFile);
			aRootDomain = (InnoDomain) aFlow.readObject();
			((DAOInnoConceptFile) aDAOInnoConcept).setRootDomain(aRootDomain);
			aFlow.close();
		} 
		catch (FileNotFoundException e) 
		{
			// No file yet: an empty root domain with id 0 is used and the call succeeds; the file
			// appears at the next flush.
			aRootDomain = new InnoDomain();
			aRootDomain.setId(0);
			((DAOInnoConceptFile) aDAOInnoConcept).setRootDomain(aRootDomain);
		}
		catch (EOFException e)
		{
			// On an empty or truncated file the root domain stays null, so the next align tries to
			// read again.
			return false;
		}
		catch (ClassNotFoundException e) 
		{
			try{
				if ( aFlow != null) aFlow.close(); 
				return false;
			} catch (IOException aException) {
				return false;
			}
		} 
		catch (IOException e) 
		{
			return false;
		}
		return true;
	}


	/**
	 * Flush data into binary file, updating the structures
	 */
	private boolean flush() {
		final DAOInnoConcept aDAOInnoConcept = this.getDAOInnoConcept();
		try (FileOutputStream aFile = new FileOutputStream(this.getSetName())) {
			// FileOutputStream truncates the file; the whole graph reachable from the root domain
			// is written as one object, so everything in it must be Serializable.
			final ObjectOutputStream aFlow = new ObjectOutputStream(aFile);
			aFlow.writeObject(aDAOInnoConcept.getRootDomain());
			aFlow.close();
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
		return true;
	}
}
