/*
 * Starts the graph comparison at every bean of one root type in each graph. Matching and the walk
 * through the rest of the graph are left to the inherited comparer.
 */
package example;

import com.elnovio.commons.graph.EntityGraphDescriptor;

import gw.api.bean.compare.MatcherContext;
import gw.api.graph.compare.EntityGraphComparer;
import gw.entity.IEntityType;
import gw.pl.persistence.core.entity.KeyableBean;

/** Compares two graphs starting from the beans of their root type. */
public class RootComparer extends EntityGraphComparer {
  private final IEntityType _rootType;

  public RootComparer(MatcherContext matcherContext, IEntityType rootType) {
    super(matcherContext);
    _rootType = rootType;
  }

  @Override
  protected Iterable<KeyableBean> getStartNodes(EntityGraphDescriptor graph) {
    // For the account example, the Account beans of each graph become the start nodes.
    return graph.getBeansOfType(_rootType);
  }
}
