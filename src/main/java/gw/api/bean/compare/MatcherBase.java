package gw.api.bean.compare;

import gw.lang.PublishInGosu;
import gw.pl.persistence.core.entity.KeyableBean;

/**
 * This class is part of the base implementation for the entity matching logic.
 * It provides null-safe comparison helpers for matchers.
 */
@PublishInGosu
public abstract class MatcherBase<T extends KeyableBean> implements EntityMatcher<T> {

  protected boolean areBothNullOrEqual(Object o1, Object o2) {
    // When only o1 is null, o2.equals(null) decides, so nothing null is dereferenced.
    return areBothNull(o1, o2)
      || ( o1 != null ? o1.equals(o2) : o2.equals(o1));
  }
  protected boolean areBothNotNullAndEqual(Object o1, Object o2) {
    return areBothNotNull(o1, o2)
      && o1.equals(o2);
  }
  protected boolean areBothEqualOrAtLeastOneNull(Object o1, Object o2) {
    // Any null counts as a match. Only two non-null unequal values fail.
    return isAtLeastOneNull(o1, o2)
      || (o1 != null ? o1.equals(o2) : o2.equals(o1));
  }
  protected boolean isAtLeastOneNull(Object o1, Object o2) {
    return o1 == null || o2 == null;
  }
  protected boolean areBothNull(Object o1, Object o2){
    return o1 == null && o2 == null;
  }
  protected boolean areBothNotNull(Object o1, Object o2){
    return o1 != null && o2 != null;
  }
}
