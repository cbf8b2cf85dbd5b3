/*
 * Compares two versions of an account, builds a merge graph from the comparison, and checks the
 * status of each edge and which nodes count as changed. Both versions hold a policy P1 with a
 * Ford, which differs in its suffix, plus an Audi before and a BMW after. A second test passes
 * ignored properties to the merge and checks that links and fields along them no longer show
 * differences.
 */
package com.elnovio.commons.graph.merge;

import static gw.testmodel.TestModel.account;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableSet;

import gw.api.bean.compare.EntityDiff;
import gw.api.graph.Edge;
import gw.api.graph.EdgeStatus;
import gw.api.graph.MergeGraph;
import gw.api.graph.compare.EntityComparison;
import gw.lang.reflect.IPropertyInfo;
import gw.pl.persistence.core.Bundle;
import gw.pl.persistence.core.entity.KeyableBean;
import gw.testmodel.Comparisons;
import gw.testmodel.TestModel;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.Test;

public class MergeGraphBuilderTest {
  /**
   * Both accounts go in one bundle that is committed before comparing, so the comparison works on
   * stored beans.
   */
  private static EntityComparison comparison() {
    Bundle bundle = new Bundle();
    KeyableBean before = account(bundle, "Acme", new String[]{"P1", "Ford:2019", "Audi"});
    KeyableBean after = account(bundle, "Acme", new String[]{"P1", "Ford:2020", "BMW"});
    bundle.commit();
    return Comparisons.compare(before, after);
  }

  /**
   * An added diff has no source side and a removed diff is taken from its source side, so this
   * picks whichever side exists.
   */
  private static String name(EntityDiff<KeyableBean> diff) {
    return (diff.hasSource() ? diff.getSourceValue() : diff.getCompareValue()).getDisplayName();
  }

  /**
   * Keys are "source->target" display names in a sorted map, so two edges with the same pair of
   * names would share one key.
   */
  private static Map<String, EdgeStatus> statuses(MergeGraph merge) {
    Map<String, EdgeStatus> statuses = new TreeMap<>();
    for (Edge<EntityDiff<KeyableBean>> edge : merge.getDiffGraph().getEdges()) {
      statuses.put(name(edge.getSource()) + "->" + name(edge.getTarget()), merge.getEdgeStatus(edge.getSource(), edge.getTarget()));
    }
    return statuses;
  }

  @Test
  public void edgesOfTheMergeGraphAreAddedRemovedOrUnchanged() {
    MergeGraph merge = Comparisons.merge(comparison(), ImmutableSet.of());

    Map<String, EdgeStatus> statuses = statuses(merge);
    // Audi exists only before and BMW only after, so their links to P1 are removed and added,
    // while the matched Ford's link is unchanged.
    assertEquals(EdgeStatus.REMOVED, statuses.get("Audi->P1"));
    assertEquals(EdgeStatus.ADDED, statuses.get("BMW->P1"));
    assertEquals(EdgeStatus.UNCHANGED, statuses.get("Ford->P1"));
    // The edge from P1 to Audi is reported unchanged even though Audi's own link back to P1 is
    // removed.
    assertEquals(EdgeStatus.UNCHANGED, statuses.get("P1->Audi"));
    assertEquals(EdgeStatus.UNCHANGED, statuses.get("1 Acme Street->Acme"));
    // Ten distinct name pairs in all, and the root is the compared account.
    assertEquals(10, statuses.size());
    assertEquals("Acme", name(merge.getRoot()));

    Set<String> changed = new java.util.TreeSet<>();
    for (EntityDiff<KeyableBean> diff : merge.getDiffGraph().getNodes()) {
      if (diff.isAdded() || diff.isRemoved() || diff.hasChanges()) {
        // Added nodes get "+", removed "-", and a matched node with property changes "*".
        changed.add(name(diff) + (diff.isAdded() ? "+" : diff.isRemoved() ? "-" : "*"));
      }
    }
    // Only the three vehicles differ; P1, Acme and its address match with no changes.
    assertEquals(ImmutableSet.of("Audi-", "BMW+", "Ford*"), changed);
    assertTrue(merge.hasDifferences());

    Comparisons.CapturingLogger logger = new Comparisons.CapturingLogger();
    merge.printGraph(logger);
    // The whole log text is the message, so a failure shows what was printed.
    assertTrue(logger.text.toString(), logger.text.toString().startsWith("Merge Graph:")
        && logger.text.toString().contains("Vehicle(BMW [+])") && logger.text.toString().contains("Vehicle(Ford/Ford)"));
  }

  @Test
  public void ignoredLinksStayUnchangedAndIgnoredPropertiesMakeNoChange() {
    // Ignoring Vehicle.Policy and Vehicle.Year removes both the link difference and the only field
    // difference the Ford pair has.
    Set<IPropertyInfo> ignored = ImmutableSet.of(TestModel.VEHICLE.getProperty("Policy"), TestModel.VEHICLE.getProperty("Year"));
    MergeGraph merge = Comparisons.merge(comparison(), ignored);

    Map<String, EdgeStatus> statuses = statuses(merge);
    // With the Policy link ignored, edges along it are unchanged even for the added and removed
    // vehicles.
    assertEquals(EdgeStatus.UNCHANGED, statuses.get("Audi->P1"));
    assertEquals(EdgeStatus.UNCHANGED, statuses.get("BMW->P1"));
    for (EntityDiff<KeyableBean> diff : merge.getDiffGraph().getNodes()) {
      // Added and removed nodes may still report changes; only a matched node must not.
      assertFalse(name(diff), diff.hasChanges() && !diff.isAdded() && !diff.isRemoved());
    }
  }
}
