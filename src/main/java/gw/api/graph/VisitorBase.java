package gw.api.graph;

import gw.lang.PublishInGosu;

/**
 * Blank implementation of a graph visitor that can be extended, to only
 * override relevant methods.
 */
@PublishInGosu
public abstract class VisitorBase<T> implements GraphVisitor<T> {
  /**
   * edgeTraversed does nothing here; subclasses still implement visit.
   */
  @Override
  public void edgeTraversed(T source, T target, Object weight) {  }
}
