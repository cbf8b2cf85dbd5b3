// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.util;

/** A condition on a value. */
public interface Predicate<T> {
  boolean evaluate(T o);
}
