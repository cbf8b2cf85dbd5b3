/*
 * Turns a source graph and a compare graph into a node comparison.
 */
package gw.api.graph.compare;

import gw.api.graph.Graph;

public interface GraphComparer<T> {
  public GraphComparison<T> compare(Graph<T> source, Graph<T> compare);
}
