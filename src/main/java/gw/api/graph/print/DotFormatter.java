package gw.api.graph.print;

import gw.api.graph.Edge;
import gw.lang.PublishInGosu;

/**
 * The DotFormatter interface allows clients to format how nodes and attributes are output in the Dot graph.
 *
 * @param <T> Node type
 */
@PublishInGosu
public interface DotFormatter<T> {

  /**
   * Identifier for a particular node.  Must be unique, and therefore reach-through entity
   * types should generally use a combination of type and id.
   * @param node
   * @return node identifier
   */
  String getNodeId(T node);

  /**
   * Get additional dot-specific attributes for a particular node
   * @param node
   * @return dot attributes
   */
  DotAttributes getAttributes(T node);

  /**
   * Get additional dot-specific attributes for a particular edge
   * @param edge
   * @return dot attributes
   */
  DotAttributes getAttributes(Edge<T> edge);
}
