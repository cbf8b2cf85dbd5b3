/*
 * Walks a type hierarchy: each visited node also queues one edge per subtype, labelled with a
 * SubtypeAttribute, alongside the edges from the subclass's EdgeProvider.
 */
package gw.api.graph.traverse;

import gw.api.graph.AttributeEdge;
import gw.api.graph.Edge;
import gw.api.graph.GraphVisitor;
import gw.api.reflect.graph.SubtypeAttribute;

public abstract class SubtypeGraphTraverser<T> extends GraphTraverserBase<T> {

  public SubtypeGraphTraverser(T root) {
    super(root);
  }

  @Override
  protected void doNode(T type, TraversalContext<T> context, GraphVisitor<T>[] visitors) {
    super.doNode(type, context, visitors);
    // Subtype edges are queued after the provider's edges, so depth-first order takes them first.
    for(T subtype : getSubtypes(type)) {
      Edge<T> subtypeEdge = new AttributeEdge<T>(type, subtype, new SubtypeAttribute());
      context.getTraversalStrategy().addEdgeForTraversal(subtypeEdge);
    }
  }

  protected abstract Iterable<T> getSubtypes(T type);
}
