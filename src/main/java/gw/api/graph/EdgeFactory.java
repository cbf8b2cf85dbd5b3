package gw.api.graph;

/**
 * This interface provides the ability for custom edge factories. Most of the time this would be a mapping a domain
 * specific objects of type T into their associated edges.
 */
public interface EdgeFactory<T> {
  /**
   * This method represents a method to create AttributeEdge instances, i.e. a directed edge with an associated weight
   * @param source The source node of the edge
   * @param target The target node of the edge
   * @param weight The unbounded weight of the edge
   * @return An AttributeEdge instance with the provided source, target and weight
   */
  AttributeEdge<T> createEdge(T source, T target, Object weight);

  /**
   * This method represents a method to create Edge instances, i.e. a directed edge with no associated weight
   * @param source The source node of the edge
   * @param target The target node of the edge
   * @return An Edge instance with the provided source and target
   */
  Edge<T> createEdge(T source, T target);
}
