/*
 * Holds compare-side beans grouped by entity type as the candidates for matching. It is built
 * either from a graph descriptor's type map or from a plain bean collection. Type lookups hide
 * retired beans, removeMatch drops a bean once it is matched, and getUnmatched returns whatever is
 * still held.
 */
package com.elnovio.commons.graph.compare;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.elnovio.commons.bean.BeanUtil;
import com.elnovio.commons.graph.EntityGraphDescriptor;

import gw.entity.IEntityType;
import gw.pl.persistence.core.entity.KeyableBean;

import java.util.Collection;

public class PotentialMatchPool
{
  private Multimap<IEntityType, KeyableBean> _potentialMatchMap;

  public PotentialMatchPool(EntityGraphDescriptor compareGraph) {
    _potentialMatchMap = compareGraph.getMapOfTypeToBeans();
  }

  public PotentialMatchPool(Collection<KeyableBean> beansToCompare) {
    _potentialMatchMap = HashMultimap.create();
    for (KeyableBean bean : beansToCompare) {
      _potentialMatchMap.put(bean.getIntrinsicType(), bean);
    }
  }

  /**
   * Returns a live filtered view, so the retired check runs at iteration time and reflects later
   * removals.
   */
  public Collection<KeyableBean> getPotentialMatchesOfType(IEntityType type) {
    return Collections2.filter(_potentialMatchMap.get(type), new Predicate<KeyableBean>() {
      public boolean apply(KeyableBean keyableBean) {
        return !BeanUtil.isRetired(keyableBean);
      }
    });
  }

  public void removeMatch(KeyableBean match) {
    _potentialMatchMap.remove(match.getIntrinsicType(), match);
  }

  public Collection<KeyableBean> getUnmatched() {
    // Unlike getPotentialMatchesOfType, this includes retired beans.
    return _potentialMatchMap.values();
  }
}
