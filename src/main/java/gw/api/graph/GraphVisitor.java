/*
 * Callbacks a traverser invokes for each node reached and each edge followed. The weight may be
 * null.
 */
package gw.api.graph;

import gw.lang.PublishInGosu;

import javax.annotation.Nullable;

@PublishInGosu
public interface GraphVisitor<T> {
  void visit(T node);
  void edgeTraversed(T source, T target, @Nullable Object weight);
}
