/*
 * Accumulates the outcome of matching source-graph beans against compare-graph beans. Removed
 * holds unmatched source beans, added holds unmatched compare beans, and matches holds the paired
 * beans. The getters hand out the live internal sets, so callers see any later additions.
 */
package gw.api.graph.compare;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.elnovio.pl.system.internal.InternalMethods;

import gw.api.bean.compare.EntityDiffImpl;
import gw.api.bean.compare.EntityMatch;
import gw.api.bean.compare.EntityMatchImpl;
import gw.lang.PublishInGosu;
import gw.pl.persistence.core.entity.KeyableBean;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

@PublishInGosu
public class EntityComparison implements QueryableBeanComparison {
  private Set<KeyableBean> _added;
  private Set<KeyableBean> _removed;
  private Set<EntityMatch<KeyableBean>> _matches;

  public EntityComparison() {
    _added = Sets.newHashSet();
    _removed = Sets.newHashSet();
    _matches = Sets.newHashSet();
  }

  @Override
  public Collection<KeyableBean> getAdded() {
    return _added;
  }

  @Override
  public  Collection<KeyableBean> getRemoved() {
    return _removed;
  }

  /**
   * Stays true until anything is recorded, which MatchingVisitor uses to recognise the first
   * visited bean as the root.
   */
  public boolean isEmpty() {
    return (_added.isEmpty() && _removed.isEmpty() && _matches.isEmpty());
  }

  @Override
  public  Collection<EntityMatch<KeyableBean>> getMatches() {
    return _matches;
  }

  /**
   * Tests the entity type's Java interface for equality with the requested class, so matches of
   * subtypes are not included.
   */
  public <E extends KeyableBean> Collection<EntityMatch<E>> getMatchesOfType(Class<E> type) {
    Collection<EntityMatch<E>> filtered = Lists.newArrayList();
    for (EntityMatch<KeyableBean> match : _matches) {
      if (InternalMethods.asIEntityTypeInternal(match.getEntityType()).getJavaInterfaceForClass().equals(type)) {
        filtered.add((EntityMatch<E>) match);
      }
    }
    return filtered;
  }

  public void addSourceNotMatched(KeyableBean bean) {
    _removed.add(bean);
  }

  public void addCompareNotMatched(KeyableBean bean) {
    _added.add(bean);
  }

  @Override
  public <T extends KeyableBean> EntityMatch<T> findMatch(T bean) {
    for (EntityMatch<KeyableBean> match : _matches) {
      // Compares by reference identity on both sides, so either the source bean or its counterpart
      // finds the match; it is a linear scan over all matches.
      if (match.getSource() == bean || match.getCompare() == bean) {
        return (EntityMatch<T>) match;
      }
    }
    return null;
  }

  @Override
  public boolean hasMatch(KeyableBean bean) {
    return findMatch(bean) != null;
  }

  @Override
  public boolean hasDifferences() {
    if (!_added.isEmpty() || !_removed.isEmpty()) {
      return true;
    }
    for (EntityMatch<KeyableBean> match : _matches) {
      // Each match is diffed with an empty set as the second argument, and the first match that
      // reports changes ends the scan.
      if (new EntityDiffImpl<KeyableBean>(match, Collections.emptySet()).hasChanges()) {
        return true;
      }
    }
    return false;
  }

  public <T extends KeyableBean> void addMatched(T source, T compare) {
    _matches.add(new EntityMatchImpl<KeyableBean>(source, compare));
  }
}
