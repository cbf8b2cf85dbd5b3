package gw.api.bean.compare;

import gw.lang.PublishInGosu;
import gw.pl.persistence.core.entity.KeyableBean;

import java.util.Comparator;

/**
 * This interface defines a contract for all entity match or comparison logic.
 * @param <T> The type of the entity being matched.
 */
@PublishInGosu
public interface EntityMatcher <T extends KeyableBean> {

  /**
   * True when source and compare should be paired as two versions of one entity.
   */
  boolean doEntitiesMatch(T source, T compare);
  /**
   * Orders candidate matches for toBeMatched. PropertyMatchPrioritizer is one such ordering.
   */
  Comparator<T> getMatchPrioritizer(T toBeMatched);

}
