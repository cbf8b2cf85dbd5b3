/*
 * Maps each traversal order to a factory for its strategy; each call builds a new strategy with no
 * pending edges, so separate traversals share no queue.
 */
package gw.api.graph.traverse;

public enum TraversalType {
  DEPTH_FIRST {
    public <T> TraversalStrategy<T> getTraversalStrategy(EdgeProvider<T> edgeProvider) {
      return new DepthFirstTraversal<T>(edgeProvider);
    }
  },
  BREADTH_FIRST {
    public <T> TraversalStrategy<T> getTraversalStrategy(EdgeProvider<T> edgeProvider) {
      return new BreadthFirstTraversal<T>(edgeProvider);
    }
  };

  public abstract <T> TraversalStrategy<T> getTraversalStrategy(EdgeProvider<T> edgeProvider);
}
