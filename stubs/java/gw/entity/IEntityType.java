// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.entity;

import gw.lang.reflect.IType;

/** The type of an entity. */
public interface IEntityType extends IType {
  boolean isRetireable();
}
