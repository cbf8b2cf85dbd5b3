// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.pl.util;

/** Argument checks that throw IllegalArgumentException. */
public class ArgCheck {
  public static void greaterThan(int value, int bound, String name) {
    if (value <= bound) {
      throw new IllegalArgumentException(name + " must be greater than " + bound + " but was " + value);
    }
  }
}
