/*
 * Sorts plugin name strings by a fixed rank table. Each name is mapped to an enum constant, and
 * the constants' numbers are compared, so lower ranks sort first. Names that are not in the table,
 * including null, get rank 100 and are logged at SEVERE level, so they sort after every known
 * plugin.
 */
package com.ti.et.smartview;

import java.io.Serializable;
import java.util.Comparator;
import java.util.logging.Level;
import java.util.logging.Logger;

class PluginPriorityComparator implements Serializable, Comparator {

    private static final long serialVersionUID = 1L;

    private static Logger LOG = Logger.getLogger(PluginPriorityComparator.class.getSimpleName());

    /**
     * Ranks run from 0 (TI84PCE, which sorts first) to 11, and UNKNOWN is 100. The gaps between
     * numbers do not affect ordering.
     */
    private enum PluginPriority {
        TI84PCE(0), TI84(2), TI83PCE(3), TI82PY(4),
        TI30XPLUS(5), TI30XPRO(6), TI30XPRIO(7), TI30XB(8),
        TI30MV(9), TI34MV(10), TI84PCET(11),
        UNKNOWN(100);

        private final int priority;

        PluginPriority(int priority) {
            this.priority = priority;
        }

        public int getPriority() {
            return priority;
        }
    }

    private static PluginPriority priorityOf(String code) {

        // Null is treated like any unmatched string: it falls to the default branch, gets UNKNOWN
        // and is logged.
        if (code == null) {
            code = "";
        }

        final PluginPriority priority;

        switch (code) {
            case "TI84PCE":
                priority = PluginPriority.TI84PCE;
                break;
            case "TI84":
                priority = PluginPriority.TI84;
                break;
            case "TI83PCE":
                priority = PluginPriority.TI83PCE;
                break;
            case "TI82PY":
                priority = PluginPriority.TI82PY;
                break;
            case "TI30XPLUS":
                priority = PluginPriority.TI30XPLUS;
                break;
            case "TI30XPRO":
                priority = PluginPriority.TI30XPRO;
                break;
            case "TI30XPRIO":
                priority = PluginPriority.TI30XPRIO;
                break;
            // The string "TI30XBMV" maps to the TI30XB constant. A plain "TI30XB" is not listed
            // and would be ranked UNKNOWN.
            case "TI30XBMV":
                priority = PluginPriority.TI30XB;
                break;
            case "TI30MV":
                priority = PluginPriority.TI30MV;
                break;
            case "TI34MV":
                priority = PluginPriority.TI34MV;
                break;
            case "TI84PCET":
                priority = PluginPriority.TI84PCET;
                break;
            default:
                priority = PluginPriority.UNKNOWN;
                LOG.log(Level.SEVERE, "An unknown plugin is being used and was assigned a generic priority level");
        }

        return priority;
    }

    @Override
    public int compare(Object o1, Object o2) {

        // The raw Comparator accepts any Object, but a non-String argument throws
        // ClassCastException here.
        final String pluginName1 = (String) o1;
        final String pluginName2 = (String) o2;

        final int priority1 = priorityOf(pluginName1).getPriority();
        final int priority2 = priorityOf(pluginName2).getPriority();

        // Ranks stay between 0 and 100, so the subtraction cannot overflow. For example, TI84PCE
        // against TI84 gives 0 - 2 = -2, which puts TI84PCE first. Two unknown names compare
        // equal.
        return priority1 - priority2;
    }
}
