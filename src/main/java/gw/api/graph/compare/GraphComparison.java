/*
 * Result of comparing two graphs: nodes found on only one side, plus matched node pairs.
 */
package gw.api.graph.compare;

import gw.lang.PublishInGosu;

import java.util.Collection;

@PublishInGosu
public interface GraphComparison<T> {
  public Collection<T> getAdded();
  public Collection<T> getRemoved();
  public Collection<? extends GraphMatch<T>> getMatches();
}
