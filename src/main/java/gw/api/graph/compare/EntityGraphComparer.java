/*
 * Compares two entity graphs by walking the source graph from start nodes chosen by a subclass. A
 * MatchingVisitor pairs each visited bean with a bean from the compare graph. After the walk, the
 * visitor's finish step records the compare beans that were never matched, and the resulting
 * EntityComparison is returned.
 */
package gw.api.graph.compare;

import com.elnovio.commons.graph.EntityGraphDescriptor;

import gw.api.bean.compare.MatcherContext;
import gw.api.graph.CompositeFilter;
import gw.api.graph.GenericGraphTraverser;
import gw.api.graph.Graph;
import gw.api.graph.GraphTraverser;
import gw.api.graph.ReadableGraph;
import gw.api.graph.TraversalFilter;
import gw.lang.PublishInGosu;
import gw.pl.persistence.core.entity.KeyableBean;

@PublishInGosu
public abstract class EntityGraphComparer implements GraphComparer<KeyableBean> {
  private TraversalFilter<KeyableBean> _traversalFilter;
  private MatcherContext _matcherContext;

  @SafeVarargs
  public EntityGraphComparer(MatcherContext matcherContext, TraversalFilter<KeyableBean>... filters) {
    _matcherContext = matcherContext;
    // With no filters the field stays null, and compare then builds the traverser without a
    // filter.
    if (filters.length > 0) {
      _traversalFilter = CompositeFilter.of(filters);
    }
  }

  @Override
  public EntityComparison compare(Graph<KeyableBean> source, Graph<KeyableBean> compare) {
    return compare(source.asView(), compare.asView());
  }

  public EntityComparison compare(ReadableGraph<KeyableBean> source, ReadableGraph<KeyableBean> compare) {
    EntityGraphPair graphs = new EntityGraphPair(source, compare);
    MatchingVisitor visitor = new MatchingVisitor(_matcherContext, graphs);
    // Start nodes come only from the source descriptor; the compare graph is reached only through
    // the visitor's match pool.
    Iterable<KeyableBean> roots = getStartNodes(graphs.getSourceGraphDescriptor());
    GraphTraverser<KeyableBean> traverser = _traversalFilter != null
            ? new GenericGraphTraverser<KeyableBean>(source, _traversalFilter, roots)
            : new GenericGraphTraverser<KeyableBean>(source, roots);
    traverser.traverse(visitor);
    return visitor.finish();
  }

  protected abstract Iterable<KeyableBean> getStartNodes(EntityGraphDescriptor graph);
}
