// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.api.database;

import com.elnovio.pl.system.database.Database;
import com.elnovio.pl.system.database.DatabaseDependencies;

import gw.entity.IEntityType;
import gw.entity.EntityType;
import gw.lang.reflect.IPropertyInfo;
import gw.pl.persistence.core.entity.KeyableBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

/** Conditions on the committed rows of an entity type and its subtypes. */
public class Restriction<T> {
  private final IEntityType _type;
  private final List<Predicate<Database.Row>> _conditions = new ArrayList<>();
  protected boolean _findRetired;

  Restriction(IEntityType type) {
    _type = type;
  }

  /** Keeps the rows whose property equals the value ({@link Relop#Equals} is the only operator here). */
  public Restriction<T> compare(IPropertyInfo property, Relop op, Object value) {
    _conditions.add(row -> Objects.equals(row.getValue(property.getName()), value));
    return this;
  }

  public Restriction<T> compareIn(IPropertyInfo property, Collection<?> values) {
    Set<Object> in = new HashSet<>(values);
    _conditions.add(row -> in.contains(row.getValue(property.getName())));
    return this;
  }

  public Restriction<T> compareNotIn(IPropertyInfo property, Collection<?> values) {
    Set<Object> notIn = new HashSet<>(values);
    _conditions.add(row -> !notIn.contains(row.getValue(property.getName())));
    return this;
  }

  /** @return the matching rows (retired ones only if asked for), loaded into the read-only bundle */
  @SuppressWarnings("unchecked")
  public <R extends T> Iterable<R> select() {
    Database database = DatabaseDependencies.getDatabase();
    List<R> result = new ArrayList<>();
    for (Database.Row row : database.getRows()) {
      if (((EntityType) _type).getJavaClass().isAssignableFrom(row.beanClass()) && (_findRetired || !row.retired())
          && _conditions.stream().allMatch(condition -> condition.test(row))) {
        result.add((R) database.getReadOnlyBundle().load(row.id()));
      }
    }
    return result;
  }
}
