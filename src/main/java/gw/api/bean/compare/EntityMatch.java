/*
 * Graph match between two entities that also exposes the entity type of the pair.
 */
package gw.api.bean.compare;

import gw.api.graph.compare.GraphMatch;
import gw.entity.IEntityType;
import gw.lang.PublishInGosu;
import gw.pl.persistence.core.entity.KeyableBean;

@PublishInGosu
public interface EntityMatch <T extends KeyableBean> extends GraphMatch<T> {
  IEntityType getEntityType();
}
