// Stand-in for the host platform (not the real host code): written here from the library's callers.
package com.elnovio.pl.system.util;

import java.text.NumberFormat;

/** Renders numbers for the default locale. */
public class NumberFormatUtil {
  public static String render(Number number) {
    return NumberFormat.getNumberInstance().format(number);
  }
}
