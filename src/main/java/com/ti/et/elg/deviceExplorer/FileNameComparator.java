/*
 * Orders File objects by name only, using the default-locale Collator, so "apple" sorts before
 * "Banana", whereas String.compareTo would put "Banana" first.
 */
package com.ti.et.elg.deviceExplorer;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;

/**
 * Compares files by name using the default locale's collation.
 */
final class FileNameComparator implements Comparator
{
  public final int compare( Object first, Object second )
  {
    File firstFile = (File)first;
    File secondFile = (File)second;
    String firstName = firstFile.getName();
    String secondName = secondFile.getName();
    return Collator.getInstance().compare( firstName, secondName );
  }
}
