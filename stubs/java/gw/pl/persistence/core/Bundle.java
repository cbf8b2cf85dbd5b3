// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.pl.persistence.core;

import com.elnovio.pl.system.database.Database;
import com.elnovio.pl.system.database.DatabaseDependencies;

import gw.pl.persistence.core.entity.KeyableBean;
import gw.pl.persistence.core.entity.Retireable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A unit of work: the beans it has loaded (one instance per id), and the new, changed and deleted ones that
 * {@link #commit()} writes to the in-memory database. A read-only bundle holds query results.
 */
public class Bundle {
  private static final AtomicLong TEMPORARY_IDS = new AtomicLong();

  private final boolean _readOnly;
  private final Map<Key, KeyableBean> _beans = new LinkedHashMap<>();
  private final Set<KeyableBean> _inserted = new LinkedHashSet<>();
  private final Set<KeyableBean> _updated = new LinkedHashSet<>();
  private final Set<KeyableBean> _removed = new LinkedHashSet<>();

  public Bundle() {
    this(false);
  }

  public Bundle(boolean readOnly) {
    _readOnly = readOnly;
  }

  public boolean isReadOnly() {
    return _readOnly;
  }

  public <T extends KeyableBean> T newBean(Class<T> beanClass) {
    checkWritable();
    T bean = instantiate(beanClass);
    bean.attach(this, new Key(-TEMPORARY_IDS.incrementAndGet()), false, Collections.emptyMap());
    _beans.put(bean.getID(), bean);
    _inserted.add(bean);
    return bean;
  }

  /** Brings a bean of another bundle (a query result) into this one. */
  public KeyableBean add(KeyableBean bean) {
    checkWritable();
    return load(bean.getID());
  }

  /** @return this bundle's bean of that id, loaded from the database if need be; null if there is none */
  public KeyableBean load(Key id) {
    KeyableBean bean = _beans.get(id);
    Database.Row row = bean == null ? DatabaseDependencies.getDatabase().getRow(id) : null;
    if (row != null) {
      bean = instantiate(row.beanClass());
      bean.attach(this, id, row.retired(), row.values());
      _beans.put(id, bean);
    }
    return bean;
  }

  /** Marks a bean for delete: on commit it is retired if retireable, else deleted. A new bean is just dropped. */
  public void delete(KeyableBean bean) {
    checkWritable();
    if (_inserted.remove(bean)) {
      _beans.remove(bean.getID());
    } else {
      _updated.remove(bean);
      _removed.add(bean);
    }
  }

  /** Called by a bean of this bundle before one of its fields changes. */
  public void beanChanged(KeyableBean bean) {
    checkWritable();
    if (!_inserted.contains(bean) && !_removed.contains(bean)) {
      _updated.add(bean);
    }
  }

  public Collection<KeyableBean> getBeans() {
    return new ArrayList<>(_beans.values());
  }

  /** @return the new, changed and deleted beans */
  public Collection<KeyableBean> getModifiedBeans() {
    List<KeyableBean> modified = new ArrayList<>(_inserted);
    modified.addAll(_updated);
    modified.addAll(_removed);
    return modified;
  }

  public boolean isForDelete(Key id) {
    return _removed.contains(_beans.get(id));
  }

  /** Gives new beans permanent ids and writes the new, changed and deleted beans to the database. */
  public void commit() {
    checkWritable();
    Database database = DatabaseDependencies.getDatabase();
    for (KeyableBean bean : _inserted) {
      _beans.remove(bean.getID());
      bean.attach(this, database.nextKey(), false, null);
      _beans.put(bean.getID(), bean);
    }
    for (KeyableBean bean : getModifiedBeans()) {
      boolean deleted = _removed.contains(bean);
      if (deleted && !(bean instanceof Retireable)) {
        database.delete(bean.getID());
        _beans.remove(bean.getID());
      } else {
        bean.attach(this, bean.getID(), deleted || bean.isRetired(), bean.getRowValues());
        database.write(new Database.Row(bean.getID(), bean.getClass(), bean.isRetired(), bean.getRowValues()));
      }
    }
    _inserted.clear();
    _updated.clear();
    _removed.clear();
  }

  /** Forgets a bean, so that it is loaded again the next time (the database does so on each write). */
  public void evict(Key id) {
    _beans.remove(id);
  }

  private void checkWritable() {
    if (_readOnly) {
      throw new IllegalStateException("The bundle is read-only");
    }
  }

  private static <T extends KeyableBean> T instantiate(Class<T> beanClass) {
    try {
      return beanClass.getConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException("Cannot create a " + beanClass.getName(), e);
    }
  }
}
