package gw.api.graph;

import gw.lang.PublishInGosu;

import javax.annotation.Nullable;

/**
 * This filter evaluates (at runtime) whether the traverser that is executing it should
 * traverse the passed in edge or not. In most common cases, you'll want to only traverse
 * the first time you hit a node, so you can use {@link UniqueNodeFilter}. There are some
 * other pre-built filters, which are composable as well, so you can combine them as you like.
 */
@PublishInGosu
public interface TraversalFilter<T> {
  /**
   * Returning false skips the edge. The weight may be null, so implementations must not
   * dereference it unchecked.
   */
  public boolean shouldTraverse(T source, T target, @Nullable Object weight);
}
