package com.ti.et.elg.connectServer.exports;

import java.util.Iterator;
import java.util.List;

/**
 * This interface represents a directory on an OS.
 */
public interface TIDirectory{
	
	/**
	 * retrieves an Iterator TIVar objects in this directory
	 * @return Iterator<TIVar>
	 */
	public Iterator<TIVar> getIterator();
	
	/**
	 * returns the number of variables in this Directory
	 * @return int
	 */
	public int getNumVars();
	
	/**
	 * Retrieves a list of the Variables in this directory
	 * @return List<TIVar>
	 */
	public List<TIVar> getTIVars();
	
	/**
	 * adds a TIVar to the end of the list of TIVars in this directory
	 */
	public void addVar(TIVar var);
	
	/**
	 * removes a TIVar from the list of TIVars in this directory
	 */
	public boolean removeVar(TIVar var);
}
