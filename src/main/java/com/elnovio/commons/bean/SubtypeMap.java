package com.elnovio.commons.bean;

import com.google.common.collect.Maps;

import gw.entity.IEntityType;
import gw.lang.reflect.TypeSystem;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * A map keyed only on entity type. This map has special functionality:
 * the {@link Map#get(Object)} method will return values for subtypes as
 * well as entity types. For example, given a mapping (Map<IEntityType, Integer>) 
 * of {Activity->1, Claim->2}, {@literal get(NewClaimActivity.Type)} will return 1.<br>
 * <b>NOTE- This map does not impose any synchronization caching of any sort. It is up to the user to ensure that the mutation of
 * the type system does not conflict with uses of this Map.</b>
 */
public class SubtypeMap<V> implements Map<IEntityType, V>
{
  /**
   * Keys are stored exactly as put. Only get and containsKey fall back to supertypes.
   */
  private Map<IEntityType, V> _backingMap;

  private SubtypeMap(Map<IEntityType, V> backingMap)
  {
    _backingMap = backingMap;
  }

  /**
   * Factory method.
   *
   * @return a new instance of a subtype map
   */
  public static <T> SubtypeMap<T> newInstance()
  {
    Map<IEntityType, T> backingMap = Maps.newHashMap();
    return new SubtypeMap<T>(backingMap);
  }

  @Override
  public int size()
  {
    return _backingMap.size();
  }

  @Override
  public boolean isEmpty()
  {
    return _backingMap.isEmpty();
  }

  /**
   * Returns true if this map contains a mapping for the specified key.
   * More formally, returns true if and only if this map contains a mapping
   * for a key k such that (key.equals(k) | key are assignableFrom) (there can be at most one such mapping).
   *
   * @param key a value
   * @return - true if this map contains a mapping for the specified key.
   */
  @Override
  public boolean containsKey(Object key)
  {
    if (!(key instanceof IEntityType))
    {
      return false;
    }
    IEntityType typeKey = (IEntityType) key;
    // This can be true for a key that keySet does not contain, when one of its supertypes is
    // mapped.
    return getKey(typeKey) != null;
  }

  /**
   * Returns true if the map contains an absolute mapping of the given key. Generally, this method is
   * used by insertion methods to determine if a given type key is overwriting a supertype of that key. Use of this
   * method without caution can result in unpredictable behaviour.
   *
   * @param key the key to check for an absolute mapping for.
   * @return true if the key itself is mapped, false otherwise.
   */
  public boolean containsKeyAbsolute(IEntityType key)
  {
    return _backingMap.containsKey(key);
  }

  /**
   * @param givenKey the key to attempt to find the super type for
   * @return - The actual key literal found in the map.
   */
  private IEntityType getKey(IEntityType givenKey)
  {
    // The walk is bounded by KeyableBean, which is resolved by name on each lookup.
    IEntityType threshold = (IEntityType) TypeSystem.getByFullName("entity.KeyableBean");
    IEntityType current = givenKey;
    // we check if current still belongs to the right hierarchy and if current becomes null, toss
    while (current != null && threshold.isAssignableFrom(current))
    {
      if (_backingMap.containsKey(current))
      {
        return current;
      }
      // The walk ends when there is no supertype, or when it leaves the KeyableBean hierarchy.
      current = (IEntityType) current.getSupertype();
    }
    //not found in the supertype chain, so check against raw KeyableBean
    return _backingMap.containsKey(threshold) ? threshold : null;
  }

  @Override
  public boolean containsValue(Object value)
  {
    return _backingMap.containsValue(value);
  }

  /**
   * Returns the value mapped to the key or to its closest mapped supertype.
   *
   * @see {@link Map#get(Object)}
   */
  @Override
  public V get(@Nonnull Object key)
  {
    // A key that is not an entity type gives null instead of a ClassCastException.
    if (!(key instanceof IEntityType))
    {
      return null;
    }
    IEntityType entityKey = getKey((IEntityType) key);
    if (entityKey == null)
    {
      return null;
    }
    return _backingMap.get(entityKey);
  }

  /**
   * Will retrieve the assoicated value for the key if and only if that specific key was inserted into the map.
   *
   * @return - the value mapped to the key iff the key was inserted directly. This method is used in conjunction with
   *         {@link containsKeyAbsolute} when avoiding overwriting absolute mappings with inherited mappings
   *         (see{@link Map#put()})
   */
  public V getAbsolute(IEntityType key)
  {
    return _backingMap.get(key);
  }

  /**
   * Inserts the given value mapped to the given key.
   * <b>NOTE- Preferably, users of this class</b> will have a template mathod that takes a predicate indicating whether
   * the inserted map should preserve data that is already inserted or just overwrite data in the map. The client
   * implementation may take a form where the predicate is on the retrival rather than the put.
   *
   * @param key the key to insert
   * @param value the value to insert
   * @return - The value previously mapped to the key, or null if there was none.
   */
  @Override
  public V put(IEntityType key, V value)
  {
    // Only the exact key is stored. It shadows inherited values for that type and its subtypes,
    // while supertypes keep their own mapping.
    return _backingMap.put(key, value);
  }

  @Override
  public V remove(Object key)
  {
    // Only the exact key is removed. get for a subtype may still return a supertype's value
    // afterwards.
    return _backingMap.remove(key);
  }

  @Override
  public void putAll(Map<? extends IEntityType, ? extends V> m)
  {
    _backingMap.putAll(m);
  }

  @Override
  public void clear()
  {
    _backingMap.clear();
  }

  @Override
  public Set<IEntityType> keySet()
  {
    return _backingMap.keySet();
  }

  @Override
  public Collection<V> values()
  {
    return _backingMap.values();
  }

  @Override
  public Set<Entry<IEntityType, V>> entrySet()
  {
    return _backingMap.entrySet();
  }

  @Override
  public boolean equals(Object o)
  {
    // Only another SubtypeMap can be equal, and only when its backing map holds the same exact
    // entries.
    if (!(o instanceof SubtypeMap))
    {
      return false;
    }
    SubtypeMap other = (SubtypeMap) o;
    return _backingMap.equals(other._backingMap);
  }

  @Override
  public int hashCode()
  {
    return _backingMap.hashCode();
  }
}
