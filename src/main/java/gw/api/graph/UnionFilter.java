/*
 * Combines several traversal filters with a logical OR and consults every filter for each edge.
 */
package gw.api.graph;

import gw.pl.util.ArgCheck;

import java.util.Arrays;
import java.util.Collection;

import javax.annotation.Nullable;

/**
 * Merges a list of filters, if any of them return true, this filter will return
 * true.
 */
public class UnionFilter<T> implements TraversalFilter<T> {
  private Iterable<TraversalFilter<T>> _filters;

  public UnionFilter(Collection<TraversalFilter<T>> filters) {
    // Rejects an empty collection, so shouldTraverse always has at least one filter to ask.
    ArgCheck.greaterThan(filters.size(), 0, "filters.size()");
    _filters = filters;
  }

  @SafeVarargs
  public static <N> UnionFilter<N> of(TraversalFilter<N>... filters) {
    return new UnionFilter<N>(Arrays.asList(filters));
  }

  public static <N> UnionFilter<N> of(Collection<TraversalFilter<N>> filters) {
    return new UnionFilter<N>(filters);
  }

  @Override
  public boolean shouldTraverse(T source, T target, @Nullable Object weight) {
    boolean shouldTraverse = false;
    for (TraversalFilter<T> filter : _filters) {
      // Non-short-circuit |= runs every filter even after one says yes; for A=false, B=true,
      // C=false, all three run and the result is true.
      shouldTraverse |= filter.shouldTraverse(source, target, weight);
    }
    return shouldTraverse;
  }
}
