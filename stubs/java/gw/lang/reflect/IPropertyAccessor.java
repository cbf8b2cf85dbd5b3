// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.lang.reflect;

/** Reads a property's value from an instance. */
public interface IPropertyAccessor {
  Object getValue(Object ctx);
}
