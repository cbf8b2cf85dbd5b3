package gw.api.graph;

import gw.lang.PublishInGosu;

/**
 * This class encapsulates the knowledge of how to build a Graph instance from a GraphTraverser instance. An instance
 *  of this class implements the GraphVisitor interface so it can be used by any GraphTraverser implementation and the
 *  result can be retrieved via a call to #getGraph. 
 *
 * @param <T> The domain object the nodes of the graph represent
 */
@PublishInGosu
public class GraphBuilder<T> implements GraphVisitor<T> {
  private Graph<T> _graph;
  private EdgeFactory<T> _edgeFactory;

  /**
   * Uses a factory that always creates an AttributeEdge, even for a null attribute.
   */
  public GraphBuilder() {
    this(new BasicEdgeFactory<T>());
  }

  /**
   * 
   * @param edgeFactory The EdgeFactory instance helper of sorts that knows how to turn two nodes/one node and one
   *                    attribute (weight) into a directed edge.
   */
  public GraphBuilder(EdgeFactory<T> edgeFactory) {
    _graph = new BasicGraph<T>();
    _edgeFactory = edgeFactory;
  }

  @Override
  public void visit(T node) {
    _graph.addNode(node);
  }

  @Override
  public void edgeTraversed(T source, T target, Object attribute) {
    _graph.addEdge(_edgeFactory.createEdge(source, target, attribute));
  }

  /**
   * Live graph; it keeps growing if the builder is reused.
   */
  public Graph<T> getGraph() {
    return _graph;
  }

  private static class BasicEdgeFactory<N> implements EdgeFactory<N> {
    @Override
    public AttributeEdge<N> createEdge(N source, N target, Object attribute) {
      return new AttributeEdge<>(source, target, attribute);
    }

    @Override
    public Edge<N> createEdge(N source, N target) {
      return new Edge<>(source, target);
    }
  }
}
