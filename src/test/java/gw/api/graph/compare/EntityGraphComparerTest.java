/*
 * Compares two account graphs built in one bundle with Comparisons.compare and checks which beans
 * are matched, added and removed, how a tie between candidates is settled, how a root with no
 * match fails and how retired beans are counted. It also exercises EntityGraphMatcher and
 * EntityGraphPair directly. Beans are reduced to sorted "Type DisplayName" strings so that results
 * can be compared as sets.
 */
package gw.api.graph.compare;

import static gw.testmodel.TestModel.account;
import static gw.testmodel.TestModel.named;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elnovio.commons.graph.EntityGraphDescriptor;
import com.elnovio.commons.graph.EntityGraphMatcher;
import com.google.common.collect.ImmutableSet;

import gw.api.bean.compare.EntityMatch;
import gw.api.graph.BasicGraph;
import gw.api.graph.print.GraphComparisonDebugHelper;
import gw.pl.persistence.core.Bundle;
import gw.pl.persistence.core.entity.KeyableBean;
import gw.testmodel.Comparisons;
import gw.testmodel.TestModel;
import gw.testmodel.TestModel.Account;
import gw.testmodel.TestModel.Policy;
import gw.testmodel.TestModel.Vehicle;
import gw.util.Pair;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class EntityGraphComparerTest {
  /**
   * Two beans of the same type and display name give one entry, so a set can be shorter than the
   * collection it came from, as the two added Fords at the end of the tie test show.
   */
  private static Set<String> names(Iterable<? extends KeyableBean> beans) {
    Set<String> names = new TreeSet<>();
    beans.forEach(bean -> names.add(bean.getIntrinsicType().getRelativeName() + " " + bean.getDisplayName()));
    return names;
  }

  @Test
  public void comparisonFindsMatchedAddedAndRemovedBeans() {
    Bundle bundle = new Bundle();
    // As the later named lookups show, each string array is a policy number followed by its
    // vehicles, and "Ford:2019" carries a year, which the tie test reads back as Year 2019.
    Account before = account(bundle, "Acme", new String[]{"P1", "Ford", "Audi"}, new String[]{"P2"});
    Account after = account(bundle, "Acme", new String[]{"P1", "Ford", "BMW"}, new String[]{"P3"});
    bundle.commit();
    // Beans are matched on their registered key properties, so Acme, P1 and Ford pair up, while P2
    // and Audi exist only before and P3 and BMW only after.
    EntityComparison comparison = Comparisons.compare(before, after);

    Set<String> matches = new TreeSet<>();
    for (EntityMatch<KeyableBean> match : comparison.getMatches()) {
      // A match joins beans with equal keys, so both sides show the same display name.
      assertEquals(match.getSource().getDisplayName(), match.getCompare().getDisplayName());
      matches.add(match.getEntityType().getRelativeName() + " " + match.getSource().getDisplayName());
    }
    assertEquals(ImmutableSet.of("Account Acme", "Address 1 Acme Street", "Policy P1", "Vehicle Ford"), matches);
    assertEquals(ImmutableSet.of("Policy P2", "Vehicle Audi"), names(comparison.getRemoved()));
    assertEquals(ImmutableSet.of("Policy P3", "Vehicle BMW"), names(comparison.getAdded()));
    // Looking up a match by the compare-side root still returns the pair whose source is the
    // before root.
    assertSame(before, comparison.findMatch(after).getSource());
    assertFalse(comparison.hasMatch(named(after, "Policies", "P3")));
    assertEquals(1, comparison.getMatchesOfType(Account.class).size());
    assertTrue(comparison.hasDifferences());

    // The capturing logger appends every debug message, so the helper's whole output can be
    // searched; that text is also the assertion message, which shows it on failure.
    Comparisons.CapturingLogger logger = new Comparisons.CapturingLogger();
    GraphComparisonDebugHelper.debugComparison(comparison, logger);
    assertTrue(logger.text.toString(), logger.text.toString().contains("Match /")
        && logger.text.toString().contains("] BMW") && !logger.text.toString().contains("[No"));
  }

  @Test
  public void identicalGraphsHaveNoDifferences() {
    Bundle bundle = new Bundle();
    Account before = account(bundle, "Acme", new String[]{"P1", "Ford:2019"});
    Account after = account(bundle, "Acme", new String[]{"P1", "Ford:2019"});
    bundle.commit();
    EntityComparison comparison = Comparisons.compare(before, after);

    assertFalse(comparison.hasDifferences());
    // Merging with an empty ignored-property set must also find no differences when the graphs are
    // identical.
    assertFalse(Comparisons.merge(comparison, ImmutableSet.of()).hasDifferences());
  }

  @Test
  public void rootWithoutMatchThrows() {
    Bundle bundle = new Bundle();
    // Neither account has policies, and the roots differ only in Name, which is Account's key.
    Account before = account(bundle, "Acme");
    Account after = account(bundle, "Zeta");
    try {
      Comparisons.compare(before, after);
      // This lies inside the try so that the test fails if compare returns, and the catch for
      // IllegalArgumentException does not swallow an AssertionError.
      throw new AssertionError("a root without a match was compared");
    } catch (IllegalArgumentException e) {
      assertEquals("No match found for root: Acme", e.getMessage());
    }
  }

  @Test
  public void tieIsBrokenByMatchedNeighboursThenByPrioritizedProperties() {
    Bundle bundle = new Bundle();
    Account before = account(bundle, "Acme", new String[]{"P1", "Ford:2019"}, new String[]{"P2", "Audi:2020"});
    // Before's P1 Ford of 2019 has three Ford candidates: P1's 2018 and 2019 and P2's 2019.
    // Preferring a candidate whose parent matches P1 drops P2's Ford, and Year then picks 2019
    // over 2018.
    Account after = account(bundle, "Acme", new String[]{"P1", "Ford:2018", "Ford:2019"}, new String[]{"P2", "Ford:2019", "Audi:2020"});
    bundle.commit();
    EntityComparison comparison = Comparisons.compare(before, after);

    KeyableBean ford = comparison.findMatch(named(named(before, "Policies", "P1"), "Vehicles", "Ford")).getCompare();
    assertEquals(2019, ford.getFieldValue("Year"));
    assertEquals("P1", ((KeyableBean) ford.getFieldValue("Policy")).getDisplayName());
    assertEquals(ImmutableSet.of("Vehicle Ford"), names(comparison.getAdded()));
    // The two unmatched Fords, P1's 2018 and P2's 2019, collapse into one name, so their count is
    // checked separately.
    assertEquals(2, comparison.getAdded().size());
  }

  @Test
  public void graphMatcherOffersNonRetiredCandidatesAndMatchingParents() {
    Bundle bundle = new Bundle();
    Account before = account(bundle, "Acme", new String[]{"P1", "Ford", "Audi"});
    Account after = account(bundle, "Acme", new String[]{"P1", "Ford"});
    bundle.commit();
    KeyableBean ford = named(named(before, "Policies", "P1"), "Vehicles", "Ford");
    KeyableBean otherFord = named(named(after, "Policies", "P1"), "Vehicles", "Ford");
    // The Audi is deleted and committed, which leaves it retired in the before graph, since
    // graphOf keeps retired beans.
    bundle.delete(named(named(before, "Policies", "P1"), "Vehicles", "Audi"));
    bundle.commit();

    EntityGraphMatcher matcher = new EntityGraphMatcher(Comparisons.graphOf(before).getGraph());
    EntityGraphDescriptor other = new EntityGraphDescriptor(Comparisons.graphOf(after).getGraph());
    // The retired Audi is not offered, so the only vehicle candidate is the before Ford.
    assertEquals(ImmutableSet.of(ford), ImmutableSet.copyOf(matcher.getPotentialMatchesOfType(TestModel.VEHICLE)));
    assertEquals(ImmutableSet.of(ford), matcher.getPotentialMatchesWithIncomingEdges(TestModel.VEHICLE, other.getTypeEdgesWithTarget(otherFord)));
    // The matcher pairs the two P1 policies as the parents through which the two Fords could
    // match.
    assertEquals(ImmutableSet.of(Pair.make(named(before, "Policies", "P1"), named(after, "Policies", "P1"))),
        matcher.getPotentiallyMatchingParents(ford, otherFord, other));
    assertTrue(matcher.getGraphDescriptor().hasEdge(TestModel.VEHICLE, TestModel.POLICY, TestModel.VEHICLE.getProperty("Policy")));

    // Once removed, a candidate is no longer offered for its type.
    matcher.removePotentialMatch(ford);
    assertTrue(matcher.getPotentialMatchesOfType(TestModel.VEHICLE).isEmpty());
  }

  @Test
  public void outgoingNeighboursArePairedOnlyThroughTheSameAttribute() {
    Bundle bundle = new Bundle();
    BasicGraph<KeyableBean> source = new BasicGraph<>();
    BasicGraph<KeyableBean> compare = new BasicGraph<>();
    // These beans are added straight to plain graphs, not to an account, so only the edges given
    // here exist.
    Vehicle vehicle = bundle.newBean(Vehicle.class);
    Vehicle otherVehicle = bundle.newBean(Vehicle.class);
    Policy current = bundle.newBean(Policy.class);
    Policy previous = bundle.newBean(Policy.class);
    Policy otherCurrent = bundle.newBean(Policy.class);
    Policy otherPrevious = bundle.newBean(Policy.class);
    source.addEdge(vehicle, current, "Policy");
    source.addEdge(vehicle, previous, "PreviousPolicy");
    compare.addEdge(otherVehicle, otherCurrent, "Policy");
    compare.addEdge(otherVehicle, otherPrevious, "PreviousPolicy");

    assertEquals(ImmutableSet.of(Pair.make(current, otherCurrent), Pair.make(previous, otherPrevious)),
        new EntityGraphPair(source, compare).getPotentiallyMatchingNeighbors(vehicle, otherVehicle));
  }

  @Test
  public void retiredBeanCountsAsRemoved() {
    Bundle bundle = new Bundle();
    Account before = account(bundle, "Acme", new String[]{"P1", "Ford", "Audi"});
    Account after = account(bundle, "Acme", new String[]{"P1", "Ford", "Audi"});
    bundle.commit();
    // Both sides have an Audi, but before's is retired, so it is reported as removed and after's
    // Audi, left without a partner, as added.
    bundle.delete(named(named(before, "Policies", "P1"), "Vehicles", "Audi"));
    bundle.commit();
    EntityComparison comparison = Comparisons.compare(before, after);

    assertEquals(ImmutableSet.of("Vehicle Audi"), names(comparison.getRemoved()));
    assertEquals(ImmutableSet.of("Vehicle Audi"), names(comparison.getAdded()));
  }
}
