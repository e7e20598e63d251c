/*
 * Orders size-column values by comparing their getSize values, not the formatted text shown. Both
 * arguments must be SizeTIVar.
 */
package com.ti.et.elg.deviceExplorer;

import java.util.Comparator;

final class SizeTIVarComparator implements Comparator {
    @Override
    public final int compare(final Object left, final Object right) {
        final SizeTIVar sizeTIVar = (SizeTIVar)left;
        final SizeTIVar sizeTIVar2 = (SizeTIVar)right;
        return sizeTIVar.getSize().compareTo(sizeTIVar2.getSize());
    }
}
