// Stand-in for the host platform (not the real host code): written here from the library's callers.
package com.elnovio.commons.entity.type2;

import gw.entity.IArrayPropertyInfo;
import gw.entity.IEntityType;
import gw.entity.ILinkPropertyInfo;
import gw.lang.reflect.IMethodInfo;

/** An array property with its foreign key on the component type. */
public interface IArrayPropInfoInternal extends IArrayPropertyInfo, IEntityPropInfoInternal {
  ILinkPropertyInfo getAssociatedProperty();
  IEntityType getComponentEntityType();
  boolean isOneToOneArray();
  IMethodInfo getArrayAddMethod();
}
