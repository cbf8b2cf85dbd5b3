/*
 * Visitor base whose visit does nothing, so a subclass only has to supply edgeTraversed.
 */
package gw.api.graph;

public abstract class GraphListenerBase<T> implements GraphVisitor<T> {
  @Override
  public void visit(T node) {}
}
