// Stand-in for the host platform (not the real host code): written here from the library's callers.
package com.elnovio.commons.entity.type;

import gw.entity.IEntityPropertyInfo;
import gw.entity.IEntityType;
import gw.lang.reflect.IPropertyInfo;

import java.util.ArrayList;
import java.util.Collection;

/** Entity type helpers. */
public class EntityUtil {
  /** @return the entity properties of the type's data model, its supertypes' included */
  public static Collection<IEntityPropertyInfo> getExplicitDatamodelProperties(IEntityType type) {
    Collection<IEntityPropertyInfo> properties = new ArrayList<>();
    for (IPropertyInfo prop : type.getTypeInfo().getProperties()) {
      if (prop instanceof IEntityPropertyInfo) {
        properties.add((IEntityPropertyInfo) prop);
      }
    }
    return properties;
  }
}
