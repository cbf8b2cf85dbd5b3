/*
 * Combines traversal filters with logical AND. An edge is followed only if every filter accepts
 * it.
 */
package gw.api.graph;

import gw.pl.util.ArgCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import javax.annotation.Nullable;

public class CompositeFilter<T> implements TraversalFilter<T> {
  private Collection<TraversalFilter<T>> _filters;

  private CompositeFilter(Collection<TraversalFilter<T>> filters) {
    // The collection is stored as given, so of(Collection) shares the caller's collection, and
    // addFilter writes into it.
    ArgCheck.greaterThan(filters.size(), 0, "filters.size()");
    _filters = filters;
  }

  public void addFilter(TraversalFilter<T> filter) {
    _filters.add(filter);
  }

  @SafeVarargs
  public static <N> CompositeFilter<N> of(TraversalFilter<N>... filters) {
    ArgCheck.greaterThan(filters.length, 0, "filters");
    // Copied into an ArrayList because Arrays.asList is fixed-size, and addFilter needs add to
    // work.
    return new CompositeFilter<>(new ArrayList<>(Arrays.<TraversalFilter<N>>asList(filters)));
  }

  public static <N> CompositeFilter<N> of(Collection<TraversalFilter<N>> filters) {
    return new CompositeFilter<>(filters);
  }

  @Override
  public boolean shouldTraverse(T source, T target, @Nullable Object weight) {
    boolean shouldTraverse = true;
    for (TraversalFilter<T> filter: _filters) {
      // With filters [accept, reject, accept], the second one sets false and the loop breaks, so
      // the third is never called.
      shouldTraverse &= filter.shouldTraverse(source, target, weight);

      if (!shouldTraverse) {
        break;
      }
    }
    return shouldTraverse;
  }
}
