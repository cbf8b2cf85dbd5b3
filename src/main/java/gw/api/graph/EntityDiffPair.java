/*
 * Pairs a source diff and a target diff into one value. Equality and hashing are taken from the
 * underlying Pair, so an instance can serve as a map key for per-link status.
 */
package gw.api.graph;

import gw.api.bean.compare.EntityDiff;
import gw.pl.persistence.core.entity.KeyableBean;
import gw.util.Pair;

public class EntityDiffPair {
  Pair<EntityDiff<KeyableBean>, EntityDiff<KeyableBean>> _pair;

  /**
   * Package-private, so code outside the package builds pairs through of.
   */
  EntityDiffPair(EntityDiff<KeyableBean> src, EntityDiff<KeyableBean> target) {
    _pair = new Pair(src, target);
  }

  public EntityDiff<KeyableBean> getSourceDiff() {
    return _pair.getFirst();
  }

  public EntityDiff<KeyableBean> getTargetDiff() {
    return _pair.getSecond();
  }

  public static EntityDiffPair of(EntityDiff<KeyableBean> src, EntityDiff<KeyableBean> target) {
    return new EntityDiffPair(src, target);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    EntityDiffPair diffPair = (EntityDiffPair) o;

    return _pair.equals(diffPair._pair);
  }

  @Override
  public int hashCode() {
    return _pair.hashCode();
  }
}
