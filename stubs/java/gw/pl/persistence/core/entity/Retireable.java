// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.pl.persistence.core.entity;

/** An entity that is retired, not deleted, when removed. */
public interface Retireable {
  boolean isRetired();
}
