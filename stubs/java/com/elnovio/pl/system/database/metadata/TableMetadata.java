// Stand-in for the host platform (not the real host code): written here from the library's callers.
package com.elnovio.pl.system.database.metadata;

import com.elnovio.pl.system.internal.InternalMethods;

import gw.entity.EntityPropertyInfo;
import gw.entity.EntityType;
import gw.entity.IEntityPropertyInfo;
import gw.entity.IEntityType;
import gw.entity.ILinkPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;

import java.util.ArrayList;
import java.util.Collection;

/** What the database knows of an entity type's table. */
public class TableMetadata {
  private final IEntityType _type;

  private TableMetadata(IEntityType type) {
    _type = type;
  }

  public static TableMetadata getTableMetadata(IEntityType type) {
    return new TableMetadata(type);
  }

  /** @return the foreign keys, of all loaded entity types, that point at this table's type, a supertype or a subtype */
  public Collection<IEntityPropertyInfo> getDirectLinkReferencesTo() {
    Collection<IEntityPropertyInfo> links = new ArrayList<>();
    for (IType type : TypeSystem.getLoadedTypes()) {
      if (type instanceof EntityType) {
        for (EntityPropertyInfo prop : ((EntityType) type).getDeclaredProperties()) {
          if (prop instanceof ILinkPropertyInfo && !InternalMethods.asILinkPropInfoInternal((ILinkPropertyInfo) prop).isVirtual()
              && (prop.getFeatureType().isAssignableFrom(_type) || _type.isAssignableFrom(prop.getFeatureType()))) {
            links.add(prop);
          }
        }
      }
    }
    return links;
  }
}
