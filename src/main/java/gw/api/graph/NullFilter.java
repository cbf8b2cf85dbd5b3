/*
 * Filter that accepts every edge, whatever its endpoints or attribute.
 */
package gw.api.graph;

import javax.annotation.Nullable;

public class NullFilter<T> implements TraversalFilter<T> {
  @Override
  public boolean shouldTraverse(T source, T target, @Nullable Object attribute) {
    return true;
  }
}
