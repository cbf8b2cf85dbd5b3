/*
 * Static helpers that apply a filter to one edge and combine filters into AND or OR composites.
 */
package gw.api.graph;

public class Filters {
  public static <T> boolean shouldTraverse(TraversalFilter<T> filter, Edge<T> edge) {
    // An attribute edge passes its attribute as the weight. A plain edge passes null, so filters
    // used here must accept a null weight.
    if (edge instanceof AttributeEdge) {
      AttributeEdge<T> attrEdge = (AttributeEdge<T>) edge;
      return filter.shouldTraverse(attrEdge.getSource(), attrEdge.getTarget(), attrEdge.getAttribute());
    } else {
      return filter.shouldTraverse(edge.getSource(), edge.getTarget(), null);
    }
  }

  public static <T> TraversalFilter<T> concatAnd(TraversalFilter<T>... filters) {
    if (filters.length == 0) throw new IllegalArgumentException("Must have at least one filter to compose");
    // A single filter is returned unwrapped. An empty array throws before either branch is
    // reached.
    if (filters.length == 1) return filters[0];
    return CompositeFilter.of(filters);
  }

  public static <T> TraversalFilter<T> concatOr(TraversalFilter<T>... filters) {
    if (filters.length == 0) throw new IllegalArgumentException("Must have at least one filter to compose");
    if (filters.length == 1) return filters[0];
    return UnionFilter.of(filters);
  }
}
