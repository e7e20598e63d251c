/*
 * Keeps TI variables in one insertion-ordered list that every accessor reads or changes directly.
 */
package com.ti.et.elg.connectServer.commManager;

import com.ti.et.elg.connectServer.exports.TIDirectory;
import com.ti.et.elg.connectServer.exports.TIVar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Provides an implementation of the <code>TIDirectory</code> interface
 */

public class TIDirectoryImpl implements TIDirectory {
    private ArrayList vars;

    public TIDirectoryImpl() {
        vars = new ArrayList();
    }

    @Override
    public void addVar(TIVar var) {
        // Appends without checking, so duplicates and null are kept.
        vars.add(var);
    }

    @Override
    public boolean removeVar(TIVar var) {
        // Removes only the first element equal to var and returns false if none matches.
        return vars.remove(var);
    }

    @Override
    public Iterator<TIVar> getIterator() {
        return vars.iterator();
    }

    @Override
    public int getNumVars() {
        return vars.size();
    }

    @Override
    public List<TIVar> getTIVars() {
        // Returns the internal list itself, so changes made through it alter this directory.
        return vars;
    }
}
