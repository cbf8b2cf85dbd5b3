// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.api.database;

import gw.entity.IEntityType;

/** Creates queries. */
public class Queries {
  public static <T> Query<T> createQuery(IEntityType type) {
    return new Query<>(type);
  }
}
