/*
 * Contract for walking a graph and feeding what it reaches to the visitors it is given.
 */
package gw.api.graph;

import gw.lang.PublishInGosu;

@PublishInGosu
public interface GraphTraverser<T> {
  void traverse(GraphVisitor<T>... visitors);
}
