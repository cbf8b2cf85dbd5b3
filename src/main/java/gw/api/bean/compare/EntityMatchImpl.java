package gw.api.bean.compare;

import gw.entity.IEntityType;
import gw.lang.PublishInGosu;
import gw.pl.persistence.core.entity.KeyableBean;

/**
 * This class is used to store the result of the entity matching findings.
 * It associates the corresponding entities into a pair.
 */
@PublishInGosu
public class EntityMatchImpl <T extends KeyableBean> implements EntityMatch<T> {

  private T _source;
  private T _compare;

  public EntityMatchImpl(T source, T compare) {
    _source = source;
    _compare = compare;
  }

  public T getSource() {
    return _source;
  }

  public T getCompare() {
    return _compare;
  }

  @Override
  public IEntityType getEntityType() {
    // Falls back to compare when source is null. If both sides are null, this throws
    // NullPointerException.
    return _source != null ? _source.getIntrinsicType() : _compare.getIntrinsicType();
  }

  // treat matches as the same if they pair the identical entities,
  // in either order
  public boolean equals(final Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof EntityMatch)) return false;

    final EntityMatchImpl entityPair = (EntityMatchImpl) obj;
    // Compares by reference, not by equals, so two distinct bean instances for the same row form
    // different pairs.
    return (_source == entityPair._source && _compare == entityPair._compare) ||
      (_source == entityPair._compare && _compare == entityPair._source);
  }

  // XOR of both identity hashcodes is order independent,
  // so swapped pairs hash alike, as equals requires
  public int hashCode() {
    return System.identityHashCode(_source) ^ System.identityHashCode(_compare);
  }
}
