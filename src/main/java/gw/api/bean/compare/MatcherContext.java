package gw.api.bean.compare;

import gw.entity.IEntityType;
import gw.lang.PublishInGosu;
import gw.pl.persistence.core.entity.KeyableBean;

/**
 * A MatcherContext maintains access to a set of EntityMatchers, and allows querying them.
 */
@PublishInGosu
public interface MatcherContext {
  <T extends KeyableBean> EntityMatcher<T> getSpecificMatcher(T e);
  /**
   * Looks up by declared entity type, whereas getSpecificMatcher goes by an instance's own type.
   */
  EntityMatcher<KeyableBean> findMatcher(IEntityType type);
}
