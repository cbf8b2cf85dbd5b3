/*
 * One pair: a source-graph node and its compare-graph counterpart.
 */
package gw.api.graph.compare;

import gw.lang.PublishInGosu;

@PublishInGosu
public interface GraphMatch<T> {
  public T getSource();
  public T getCompare();
}
