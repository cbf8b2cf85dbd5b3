// Stand-in for the host platform (not the real host code): written here from the library's callers.
package com.elnovio.pl.system.database;

import gw.pl.persistence.core.Bundle;
import gw.pl.persistence.core.Key;
import gw.pl.persistence.core.entity.KeyableBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The in-memory database: committed rows by id, and the read-only bundle that query results are loaded into.
 * The IN-list and bind-variable limits are the settings {@code db.maxInListSize} (default 1000) and
 * {@code db.maxBindVariables} (default -1: no limit), read as system properties.
 */
public class Database {
  private final Map<Key, Row> _rows = new LinkedHashMap<>();
  private final Bundle _readOnlyBundle = new Bundle(true);
  private long _lastId;

  public synchronized Key nextKey() {
    return new Key(++_lastId);
  }

  public synchronized Row getRow(Key id) {
    return _rows.get(id);
  }

  public synchronized Collection<Row> getRows() {
    return new ArrayList<>(_rows.values());
  }

  public synchronized void write(Row row) {
    _rows.put(row.id(), row);
    _readOnlyBundle.evict(row.id());
  }

  public synchronized void delete(Key id) {
    _rows.remove(id);
    _readOnlyBundle.evict(id);
  }

  public Bundle getReadOnlyBundle() {
    return _readOnlyBundle;
  }

  public DBSupport getDBSupport() {
    return new DBSupport();
  }

  /** A committed row: a foreign key is kept as the {@link Key} it points at. */
  public record Row(Key id, Class<? extends KeyableBean> beanClass, boolean retired, Map<String, Object> values) {
    public Object getValue(String name) {
      return name.equals("ID") ? id : values.get(name);
    }
  }

  public static class DBSupport {
    public QuerySupport getQuerySupport() {
      return new QuerySupport();
    }
  }

  public static class QuerySupport {
    public int getMaxInListSize() {
      return Integer.getInteger("db.maxInListSize", 1000);
    }

    public int getMaxNumberOfBindVariables() {
      return Integer.getInteger("db.maxBindVariables", -1);
    }
  }
}
