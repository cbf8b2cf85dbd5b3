// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.lang.parser;

import java.util.Locale;

/** Case-insensitive character sequence helpers. */
public class CICS {
  public static int getLowerCaseHashCode(String s) {
    return s.toLowerCase(Locale.ROOT).hashCode();
  }
}
