/*
 * Sets up a traversal over entity instances from one or more root beans, through chaining
 * with-methods that return this. Cycle strategy and traversal type go to the base class. The type
 * filter, instance filter and retired flag are read only in getEdgeProvider, which builds a new
 * EntityEdgeProvider from their current values on each call.
 */
package gw.api.graph;

import com.elnovio.commons.graph.CycleStrategy;

import gw.api.graph.traverse.EdgeProvider;
import gw.api.graph.traverse.EntityEdgeProvider;
import gw.api.graph.traverse.GraphTraverserBase;
import gw.api.graph.traverse.TraversalType;
import gw.entity.IEntityType;
import gw.pl.persistence.core.entity.KeyableBean;

public class EntityGraphTraverser extends GraphTraverserBase<KeyableBean> {
  /**
   * Either filter may be left null. It is passed to the edge provider as it stands.
   */
  private TraversalFilter<IEntityType> _typeFilter;
  private TraversalFilter<KeyableBean> _instanceFilter;
  private boolean _includeRetired = false;

  public EntityGraphTraverser(KeyableBean... roots) {
    super(roots);
  }

  public EntityGraphTraverser(KeyableBean root) {
    // Wraps the single bean in an array to fit the base constructor, which takes an array of
    // roots.
    super(new KeyableBean[]{root});
  }

  public EntityGraphTraverser withCycleStrategy(CycleStrategy cycleStrategy) {
    setCycleStrategy(cycleStrategy);
    return this;
  }

  public EntityGraphTraverser withIncludeRetired(boolean includeRetired) {
    _includeRetired = includeRetired;
    return this;
  }

  public EntityGraphTraverser withTraversalType(TraversalType traversalType) {
    setTraversalType(traversalType);
    return this;
  }

  public EntityGraphTraverser withTypeFilter(TraversalFilter<IEntityType> filter) {
    _typeFilter = filter;
    return this;
  }

  public EntityGraphTraverser withInstanceFilter(TraversalFilter<KeyableBean> filter) {
    _instanceFilter = filter;
    return this;
  }

  protected TraversalFilter<IEntityType> getTypeFilter() {
    return _typeFilter;
  }

  protected TraversalFilter<KeyableBean> getInstanceFilter() {
    return _instanceFilter;
  }

  protected boolean isIncludeRetired() {
    return _includeRetired;
  }

  @Override
  protected EdgeProvider<KeyableBean> getEdgeProvider() {
    return new EntityEdgeProvider(_typeFilter, _instanceFilter, _includeRetired);
  }
}
