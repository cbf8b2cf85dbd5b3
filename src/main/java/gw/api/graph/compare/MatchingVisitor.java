/*
 * Pairs each visited source bean with a compare-graph bean and records the results in one
 * EntityComparison. Candidates come from a pool from which matched compare beans are removed.
 * finish must run after traversal to record the leftover compare beans as added.
 */
package gw.api.graph.compare;

import com.elnovio.commons.bean.BeanUtil;
import com.elnovio.commons.graph.compare.MatchEvaluator;
import com.elnovio.commons.graph.compare.PotentialMatchPool;

import gw.api.bean.compare.MatcherContext;
import gw.api.graph.VisitorBase;
import gw.pl.persistence.core.entity.KeyableBean;

public class MatchingVisitor extends VisitorBase<KeyableBean> {
  private MatchEvaluator _matchEvaluator;
  private PotentialMatchPool _matchPool;
  private EntityComparison _comparison;

  public MatchingVisitor(MatcherContext matcherContext, EntityGraphPair graphPair) {
    _matchEvaluator = new MatchEvaluator(matcherContext, graphPair);
    _matchPool = graphPair.getPotentialMatchPool();
    _comparison = new EntityComparison();
  }

  @Override
  public void visit(KeyableBean visited) {
    // An empty comparison means nothing has been visited yet, so this bean is treated as the root;
    // after that, retired beans are recorded as removed without looking for a match.
    if (_comparison.isEmpty()) {
      addMatch(visited, _matchEvaluator.findMatchForRoot(visited, _matchPool));
    } else if (BeanUtil.isRetired(visited)) {
      addRemoved(visited);
    } else {
      KeyableBean match = _matchEvaluator.findMatch(visited, _matchPool, _comparison.getMatches());
      if (match != null) {
        addMatch(visited, match);
      } else {
        addRemoved(visited);
      }
    }
  }

  private void addMatch(KeyableBean source, KeyableBean compare) {
    _comparison.addMatched(source, compare);
    // Removing the compare bean keeps it from being offered again and from being reported as added
    // by finish.
    _matchPool.removeMatch(compare);
  }

  private void addRemoved(KeyableBean sourceNotFound) {
    _comparison.addSourceNotMatched(sourceNotFound);
  }

  public EntityComparison finish() {
    for (KeyableBean unmatched : _matchPool.getUnmatched()) {
      _comparison.addCompareNotMatched(unmatched);
    }
    return _comparison;
  }
}
