// Stand-in for the host platform (not the real host code): written here from the library's callers.
package com.elnovio.commons.entity.type2;

import gw.entity.IArrayPropertyInfo;
import gw.entity.IOneToOnePropertyInfo;

/** A one-to-one property, backed by a one-to-one array. */
public interface IOneToOnePropInfoInternal extends IOneToOnePropertyInfo, IEntityPropInfoInternal {
  IArrayPropertyInfo getArrayProperty();
}
