// Stand-in for the host platform (not the real host code): written here from the library's callers.
package com.elnovio.pl.system.internal;

import com.elnovio.commons.entity.type2.IArrayPropInfoInternal;

import gw.entity.EntityPropertyInfo;
import gw.entity.EntityType;
import gw.entity.IArrayPropertyInfo;
import gw.entity.IColumnPropertyInfo;
import gw.entity.IEntityType;
import gw.entity.ILinkPropertyInfo;
import gw.pl.persistence.core.Bundle;

/** The platform's internal views of its public types. */
public class InternalMethods {
  public static IArrayPropInfoInternal asIArrayPropInfoInternal(IArrayPropertyInfo prop) {
    return (IArrayPropInfoInternal) prop;
  }

  public static EntityPropertyInfo asILinkPropInfoInternal(ILinkPropertyInfo prop) {
    return (EntityPropertyInfo) prop;
  }

  public static EntityPropertyInfo asIQueryablePropertyInfoInternal(IColumnPropertyInfo prop) {
    return (EntityPropertyInfo) prop;
  }

  public static EntityType asIEntityTypeInternal(IEntityType type) {
    return (EntityType) type;
  }

  public static Bundle asBundleInternal(Bundle bundle) {
    return bundle;
  }
}
