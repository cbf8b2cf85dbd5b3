// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.entity;

import gw.lang.reflect.IPropertyInfo;

/** An entity's property; its owner is an entity type. */
public interface IEntityPropertyInfo extends IPropertyInfo {
  IEntityType getOwnersType();
}
