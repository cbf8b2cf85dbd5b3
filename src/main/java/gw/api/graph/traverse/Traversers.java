/*
 * Runs a traverser with a single visitor, passed to traverse as a one-element varargs array.
 */
package gw.api.graph.traverse;

import gw.api.graph.GraphTraverser;
import gw.api.graph.GraphVisitor;

public class Traversers {
  public static <T> void doTraversal(GraphTraverser<T> traverser, GraphVisitor<T> visitor) {
    traverser.traverse(visitor);
  }
}
