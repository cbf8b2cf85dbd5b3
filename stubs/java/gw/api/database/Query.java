// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.api.database;

import gw.entity.IEntityType;

/** A query of an entity type. */
public class Query<T> extends Restriction<T> {
  Query(IEntityType type) {
    super(type);
  }

  public Query<T> withFindRetired(boolean findRetired) {
    _findRetired = findRetired;
    return this;
  }
}
