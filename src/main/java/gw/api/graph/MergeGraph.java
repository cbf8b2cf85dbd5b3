package gw.api.graph;

import gw.api.bean.compare.EntityDiff;
import gw.api.graph.print.DotPrinter;
import gw.api.graph.print.EntityDiffFormatter;
import gw.pl.logging.Logger;
import gw.pl.persistence.core.entity.KeyableBean;

import java.util.Map;

/**
 * This class represents a merge graph comparison. In this class the nodes represent entity instances
 * while edges can be traversed to determine whether the direct link between two nodes was added, removed, or
 * unchanged.
 */
public class MergeGraph {
  private final EntityDiff<KeyableBean> _root;
  private final Graph<EntityDiff<KeyableBean>> _diffGraph;
  private final Map<EntityDiffPair, EdgeStatus> _edgeStatusMap;

  /**
   * The graph and status map are stored as given, not copied, so later changes to them show here.
   */
  public MergeGraph(EntityDiff<KeyableBean> root,
                    Graph<EntityDiff<KeyableBean>> diffGraph,
                    Map<EntityDiffPair, EdgeStatus> edgeStatusMap) {
    _root = root;
    _diffGraph = diffGraph;
    _edgeStatusMap = edgeStatusMap;
  }

  public EntityDiff<KeyableBean> getRoot() {
    return _root;
  }

  public Graph<EntityDiff<KeyableBean>> getDiffGraph() {
    return _diffGraph;
  }

  /**
   * Returns null when the pair has no recorded status.
   */
  public EdgeStatus getEdgeStatus(EntityDiff<KeyableBean> source, EntityDiff<KeyableBean> target) {
    return _edgeStatusMap.get(EntityDiffPair.of(source, target));
  }

  public void printGraph(Logger logger) {
    // The DOT text is built only when debug logging is on, so the cost of printing is skipped
    // otherwise.
    if (logger.isDebugEnabled()) {
      DotPrinter printer = new DotPrinter();
      logger.debug("Merge Graph:" + System.getProperty("line.separator") + printer.print(getDiffGraph(), "MergeGraph", new EntityDiffFormatter()));
    }
  }

  /**
   * This method checks all nodes for being added, removed, or having changes and all edges for
   * a status other than UNCHANGED to determine if a difference exists in any instance.
   *
   * @return true if any difference is found, false otherwise
   */
  public boolean hasDifferences() {
    // Nodes are checked before edge statuses, and the first difference found returns true. An
    // empty graph with an empty map gives false.
    for (EntityDiff<KeyableBean> diff: getDiffGraph().getNodes()) {
      if (diff.isAdded() || diff.isRemoved() || diff.hasChanges()) {
        return true;
      }
    }

    for (EdgeStatus edgeStatus : _edgeStatusMap.values()) {
      if (edgeStatus != EdgeStatus.UNCHANGED) {
        return true;
      }
    }

    return false;
  }

}
