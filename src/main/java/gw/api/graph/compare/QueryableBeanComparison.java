package gw.api.graph.compare;

import gw.api.bean.compare.EntityMatch;
import gw.pl.persistence.core.entity.KeyableBean;

import java.util.Collection;

/**
 * Adds lookups over matches and a differences check, and narrows getMatches to EntityMatch.
 */
public interface QueryableBeanComparison extends GraphComparison<KeyableBean> {
  @Override
  public Collection<EntityMatch<KeyableBean>> getMatches();
  /**
   * Finds the {@link EntityMatch} for the given bean, returns null if no match was found.
   *
   * @param source is the bean to look for
   * @param <T> is used to return the same bean type they passed in
   * @return the match if found, null otherwise
   */
  public <T extends KeyableBean> EntityMatch<T> findMatch(T source);

  /**
   * Answers whether the given {@link KeyableBean} has a match in this comparison.
   */
  public boolean hasMatch(KeyableBean bean);

  /**
   * Answers whether there have been any additions, removals, or changes in this comparison.
   *
   * @return true if there are differences, false otherwise.
   */
  public boolean hasDifferences();
}
