/*
 * Drives a traversal from one or more roots, calling every visitor for each node visited and each
 * edge followed. Subclasses supply the EdgeProvider, and the chosen TraversalType turns it into a
 * strategy that orders pending edges depth-first or breadth-first. One CycleHandler is shared by
 * all roots in a traverse call, so a node reached from an earlier root counts as visited for later
 * ones. The CycleStrategy consults that handler to decide which edges are followed.
 */
package gw.api.graph.traverse;

import com.google.common.collect.Iterables;
import com.elnovio.commons.graph.CycleHandler;
import com.elnovio.commons.graph.CycleStrategy;

import gw.api.graph.AttributeEdge;
import gw.api.graph.Edge;
import gw.api.graph.GraphTraverser;
import gw.api.graph.GraphVisitor;

import java.util.Arrays;

public abstract class GraphTraverserBase<T> implements GraphTraverser<T>{
  private TraversalType _traversalType = TraversalType.DEPTH_FIRST;
  private CycleStrategy _cycleStrategy = CycleStrategy.TRAVERSE_ALL_EDGES;
  private Iterable<T> _roots;

  public GraphTraverserBase(T ... roots) {
    this(Arrays.asList(roots));
  }

  public GraphTraverserBase(Iterable<T> roots) {
    // The roots are iterated here and again on every traverse call, so the Iterable must be
    // re-iterable.
    if(Iterables.isEmpty(roots)) {
      throw new IllegalArgumentException("Must have at least one root to start traversal");
    }

    _roots = roots;
  }

  protected Iterable<T> getRootNodes() {
    return _roots;
  }

  public void setTraversalType(TraversalType traversalType) {
    _traversalType = traversalType;
  }

  public void setCycleStrategy(CycleStrategy cycleStrategy) {
    _cycleStrategy = cycleStrategy;
  }

  @SuppressWarnings({"unchecked"})
  final public void traverse(GraphVisitor<T>... graphVisitors) {
    // A new handler per call means each traverse starts with no visited nodes.
    CycleHandler<T> cycleHandler = new CycleHandler<T>();
    EdgeProvider<T> edgeProvider = getEdgeProvider();

    for(T root : _roots) {
      // Each root gets a fresh strategy but the shared cycle handler; the root itself is always
      // visited, even if an earlier root already reached it.
      doTraversal(root, new TraversalContext<T>(_traversalType.getTraversalStrategy(edgeProvider), cycleHandler), graphVisitors);
    }
  }

  abstract protected EdgeProvider<T> getEdgeProvider();

  /**
   * Runs until the strategy is drained. For edges A to B and B to A from root A, A is visited, A
   * to B is reported and B visited, then B to A is reported but A is not visited again, and the
   * loop ends.
   */
  protected void doTraversal(T node, TraversalContext<T> context, GraphVisitor<T>[] visitors) {
    doNode(node, context, visitors);

    TraversalStrategy<T> strategy = context.getTraversalStrategy();
    while(strategy.hasNext()) {
      final Edge<T> edge = strategy.getNext();
      // Read before fireEdgeTraversal notifies the cycle handler of this edge, so the answer
      // reflects the state before the edge is recorded.
      final boolean targetVisited = context.isNodeVisited(edge.getTarget());
      // Edges the cycle strategy rejects are dropped silently: no visitor call and no expansion of
      // the target.
      if(_cycleStrategy.shouldTraverse(edge, context.getCycleHandler())) {
        fireEdgeTraversal(context.getCycleHandler(), visitors, edge);

        // An edge into a visited node is still reported to visitors, but the node is neither
        // revisited nor expanded, which ends loops on cycles.
        if(!targetVisited) {
          doNode(edge.getTarget(), context, visitors);
        }
      }
    }
  }

  /**
   * Visitors see the node before its outgoing edges are queued; overriding this is how subclasses
   * add extra edges.
   */
  protected void doNode(T node, TraversalContext<T> context, GraphVisitor<T>[] visitors) {
    visit(node, context.getCycleHandler(), visitors);
    context.getTraversalStrategy().addOutgoingEdges(node);
  }

  private void  fireEdgeTraversal(CycleHandler<T> cycleHandler, GraphVisitor<T>[] visitors, Edge<T> edge) {
    for(GraphVisitor<T> visitor : visitors) {
      visitor.edgeTraversed(edge.getSource(), edge.getTarget(), getAttributeIfPresent(edge));
    }

    cycleHandler.notifyTraversed(edge);
  }

  /**
   * Edges that are not AttributeEdge report a null attribute to visitors.
   */
  private Object getAttributeIfPresent(Edge<T> edge) {
    return (edge instanceof AttributeEdge) ? ((AttributeEdge) edge).getAttribute() : null;
  }

  private void visit(T bean, CycleHandler<T> cycleHandler, GraphVisitor<T>[] visitors) {
    for(GraphVisitor<T> visitor : visitors) {
      visitor.visit(bean);
    }
    cycleHandler.notifyVisited(bean);
  }

  /**
   * Pairs one root's strategy with the shared cycle handler; the private constructor lets only the
   * enclosing class create it.
   */
  protected static class TraversalContext<N> {
    private TraversalStrategy<N> _traversalStrategy;
    private CycleHandler<N> _cycleHandler;

    private TraversalContext(TraversalStrategy<N> traversalStrategy, CycleHandler<N> cycleHandler) {
      _traversalStrategy = traversalStrategy;
      _cycleHandler = cycleHandler;
    }

    protected TraversalStrategy<N> getTraversalStrategy() {
      return _traversalStrategy;
    }

    protected CycleHandler<N> getCycleHandler() {
      return _cycleHandler;
    }

    public boolean isNodeVisited(N target) {
      return _cycleHandler.isNodeVisited(target);
    }
  }

}
