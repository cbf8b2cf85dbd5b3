/*
 * Checks traversals of an entity graph: which beans are reached through foreign keys, arrays and
 * one-to-ones, how type, instance and retired filters cut the walk, and how a non-backtracking
 * edge provider behaves. A final case checks the node labels and IDs given by the dot formatter.
 */
package gw.api.graph;

import static gw.testmodel.TestModel.account;
import static gw.testmodel.TestModel.named;
import static gw.testmodel.TestModel.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnovio.commons.graph.EntityFKGraphTraverser;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;

import gw.api.graph.print.EntityDotFormatter;
import gw.api.graph.traverse.EntityEdgeProvider;
import gw.api.graph.traverse.NoBacktrackingEdgeProvider;
import gw.pl.persistence.core.Bundle;
import gw.pl.persistence.core.entity.KeyableBean;
import gw.testmodel.TestModel.Account;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class EntityTraversalTest {
  /**
   * Runs the traverser into a collecting visitor and returns the display names of every node it
   * visited.
   */
  private static Set<String> reached(GraphTraverser<KeyableBean> traverser) {
    CollectingVisitor<KeyableBean> visitor = new CollectingVisitor<>();
    traverser.traverse(visitor);
    return names(visitor.getNodeSet());
  }

  /**
   * One committed account with policy P1 holding Ford and Audi, a second policy A2, and its
   * address.
   */
  private static Account committedAccount() {
    Bundle bundle = new Bundle();
    Account account = account(bundle, "Acme", new String[]{"P1", "Ford", "Audi"}, new String[]{"A2"});
    bundle.commit();
    return account;
  }

  @Test
  public void traversesForeignKeysArraysAndOneToOnes() {
    GraphBuilder<KeyableBean> builder = new GraphBuilder<>();
    // The builder records each node and edge the traversal reports.
    new EntityGraphTraverser(committedAccount()).traverse(builder);

    assertEquals(ImmutableSet.of("1 Acme Street", "A2", "Acme", "Audi", "Ford", "P1"), names(builder.getGraph().getNodes()));
    Set<String> links = new TreeSet<>();
    for (Edge<KeyableBean> edge : builder.getGraph().getEdges()) {
      // Each edge is cast to AttributeEdge and labelled by its source's type name and its
      // attribute; a plain Edge here would throw ClassCastException.
      links.add(edge.getSource().getIntrinsicType().getRelativeName() + "." + ((AttributeEdge) edge).getAttribute());
    }
    // AutoPolicy.Account next to Policy.Account shows the label comes from the bean's actual type.
    assertEquals(ImmutableSet.of("Account.Policies", "Account.PrimaryAddress", "Address.Account", "AutoPolicy.Account",
        "Policy.Account", "Policy.Vehicles", "Vehicle.Policy"), links);
    // The label set has seven entries for ten edges, so several edges share a label, such as both
    // policies' links to the account.
    assertEquals(10, builder.getGraph().getEdges().size());
  }

  @Test
  public void newBeansAreTraversedThroughTheirBundle() {
    Account account = account(new Bundle(), "Newco", new String[]{"P1", "Ford"});
    // The account is never committed, yet the whole graph is reached.
    assertEquals(ImmutableSet.of("1 Newco Street", "Ford", "Newco", "P1"), reached(new EntityGraphTraverser(account)));
  }

  @Test
  public void typeAndInstanceFiltersCutTheGraph() {
    Account account = committedAccount();
    assertEquals(ImmutableSet.of("A2", "Acme", "Audi", "Ford", "P1"),
        reached(new EntityGraphTraverser(account).withTypeFilter(new ExtractableEntityFilter())));
    assertEquals(ImmutableSet.of("1 Acme Street", "A2", "Acme", "Ford", "P1"), reached(new EntityGraphTraverser(account)
        .withInstanceFilter((source, target, link) -> !"Audi".equals(target.getDisplayName()))));
  }

  @Test
  public void retiredBeansAreLeftOutUnlessIncluded() {
    Account account = committedAccount();
    Bundle bundle = new Bundle();
    KeyableBean policy = bundle.add(named(account, "Policies", "P1"));
    // Ford's deletion is committed, so it is retired in storage.
    bundle.delete(named(policy, "Vehicles", "Ford"));
    bundle.commit();

    // Forbidding the Account type keeps the walk at P1 and its vehicles, and the retired Ford is
    // left out.
    assertEquals(ImmutableSet.of("Audi", "P1"), reached(new EntityGraphTraverser(policy).withTypeFilter(
        (source, target, link) -> !target.getRelativeName().equals("Account"))));
    // With retired beans included, Ford is reached.
    assertTrue(reached(new EntityGraphTraverser(policy).withIncludeRetired(true)).contains("Ford"));
  }

  @Test
  public void noBacktrackingSkipsTheKeyBackToWhereItCameFrom() {
    Account account = committedAccount();
    NoBacktrackingEdgeProvider provider = new NoBacktrackingEdgeProvider(new EntityEdgeProvider(false));
    Set<String> targets = new TreeSet<>();
    // Two steps from the account: the second step yields only the vehicles, since the address's
    // and policies' keys back to the account are skipped.
    for (Edge<KeyableBean> fromAccount : provider.getOutgoingEdges(account)) {
      for (Edge<KeyableBean> next : provider.getOutgoingEdges(fromAccount.getTarget())) {
        targets.add(next.getTarget().getDisplayName());
      }
    }
    assertEquals(ImmutableSet.of("Audi", "Ford"), targets);
  }

  @Test
  public void fkTraversalFollowsIncomingKeysToo() {
    Account account = committedAccount();
    KeyableBean audi = named(named(account, "Policies", "P1"), "Vehicles", "Audi");
    // Starting at Audi, the walk follows keys both out and in, so it reaches the whole account
    // graph.
    assertEquals(ImmutableSet.of("1 Acme Street", "A2", "Acme", "Audi", "Ford", "P1"), reached(new EntityFKGraphTraverser(audi)));
  }

  @Test
  public void dotLabelOfALongNameEndsAfterItsLastWholeWord() {
    Bundle bundle = new Bundle();
    Account account = account(bundle, "Acme Insurance Holdings, 1200 Very Long Main Street, Springfield Illinois");
    // The long name is cut after the last whole word that fits and "..." is appended.
    assertEquals("Account (Acme Insurance Holdings, 1200 Very Long Main Street,...)",
        new EntityDotFormatter().getAttributes(account).getLabel());
    // The node ID is the type name, "_t" and the absolute value of the bean's ID.
    assertEquals("Account_t" + Math.abs(account.getID().getValue()), new EntityDotFormatter().getNodeId(account));
    String unbroken = Strings.repeat("x", 70);
    // A name with no spaces is cut at a fixed 59 characters.
    assertEquals("Account (" + unbroken.substring(0, 59) + "...)",
        new EntityDotFormatter().getAttributes(account(bundle, unbroken)).getLabel());
  }
}
