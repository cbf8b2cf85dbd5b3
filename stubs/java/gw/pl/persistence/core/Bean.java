// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.pl.persistence.core;

/** A persistent object. */
public interface Bean {
}
