// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.api.database;

/** A comparison operator of a query. */
public enum Relop {
  Equals
}
