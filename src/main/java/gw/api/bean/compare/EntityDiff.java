/*
 * Diff between two versions of an entity, exposing its type and per-property differences.
 */
package gw.api.bean.compare;

import gw.entity.IEntityType;
import gw.pl.persistence.core.entity.KeyableBean;

import java.util.Set;

public interface EntityDiff <T extends KeyableBean> extends Diff<T> {
  Set<PropertyDiff> getPropertyDifferences();
  IEntityType getEntityType();
}
