/*
 * Sorts name-column values by name with the default-locale Collator, which gives locale-aware
 * order instead of raw code order. Arguments that are not NameTIVar fail the cast.
 */
package com.ti.et.elg.deviceExplorer;

import java.text.Collator;
import java.util.Comparator;

final class NameTIVarComparator implements Comparator {
    @Override
    public final int compare(final Object left, final Object right) {
        final NameTIVar nameTIVar = (NameTIVar)left;
        final NameTIVar nameTIVar2 = (NameTIVar)right;
        return Collator.getInstance().compare(nameTIVar.getName(), nameTIVar2.getName());
    }
}
