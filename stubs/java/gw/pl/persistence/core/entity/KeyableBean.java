// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.pl.persistence.core.entity;

import gw.entity.IEntityPropertyInfo;
import gw.entity.IEntityType;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.pl.persistence.core.Bean;
import gw.pl.persistence.core.Bundle;
import gw.pl.persistence.core.Key;

import java.util.HashMap;
import java.util.Map;

/**
 * An entity with an id. A data model's entity is a subclass (with a public no-argument constructor), made by
 * {@link Bundle#newBean(Class)} or loaded from the database; its type is {@code TypeSystem.get(itsClass)}.
 * Field values are kept by property name; a foreign key holds the bean it points at, or its {@link Key}.
 */
public abstract class KeyableBean implements Bean {
  public static final PropertyReference ID_DYNPROP = type -> (IEntityPropertyInfo) type.getTypeInfo().getProperty("ID");

  private Bundle _bundle;
  private Key _id;
  private boolean _retired;
  private Map<String, Object> _values = new HashMap<>();
  private Map<String, Object> _originalValues = new HashMap<>();

  public IEntityType getIntrinsicType() {
    return (IEntityType) TypeSystem.get(getClass());
  }

  public Key getID() {
    return _id;
  }

  public Bundle getBundle() {
    return _bundle;
  }

  public boolean isNew() {
    return _id.isTemporary();
  }

  public boolean isRetired() {
    return _retired;
  }

  /** The type's name and the id; entity classes override it to name the bean by its fields. */
  public String getDisplayName() {
    return getIntrinsicType().getRelativeName() + " " + _id;
  }

  public Object getFieldValue(String name) {
    if (name.equals("ID")) {
      return _id;
    }
    Object value = _values.get(name);
    return value instanceof Key ? _bundle.load((Key) value) : value;
  }

  public void setFieldValue(String name, Object value) {
    _bundle.beanChanged(this);
    _values.put(name, value);
  }

  /** @return the value as loaded or last committed, a foreign key as its {@link Key} */
  public Object getOriginalValue(IPropertyInfo prop) {
    return _originalValues.get(prop.getName());
  }

  /**
   * Binds this bean to a bundle, with its id, retired flag and committed values, or its own values where
   * these are null (called by {@link Bundle}).
   */
  public void attach(Bundle bundle, Key id, boolean retired, Map<String, Object> committedValues) {
    _bundle = bundle;
    _id = id;
    _retired = retired;
    if (committedValues != null) {
      _values = new HashMap<>(committedValues);
    }
    _originalValues = getRowValues();
  }

  /** @return the field values as the database keeps them: a referenced bean as its {@link Key} */
  public Map<String, Object> getRowValues() {
    Map<String, Object> row = new HashMap<>();
    _values.forEach((name, value) -> row.put(name, value instanceof KeyableBean ? ((KeyableBean) value).getID() : value));
    return row;
  }

  @Override
  public String toString() {
    return getDisplayName();
  }

  /** Finds a property of an entity type. */
  public interface PropertyReference {
    IEntityPropertyInfo get(IType type);
  }
}
