/*
 * Builds two versions of one account in a shared bundle, turns each into a bean graph, and
 * compares them from their Account roots using key-property matchers registered per entity type.
 * The comparison then feeds a merge graph, whose diff nodes and edges are printed as Dot text with
 * edges colored by status, and then as label, old, new and type rows. The entity types, their
 * columns and their links are declared statically before main runs, and the bundle is committed
 * before any graph is read.
 */
package example;

import com.elnovio.commons.bean.EntityDisplay;
import com.elnovio.commons.graph.CycleStrategy;
import com.elnovio.commons.graph.merge.MergeGraphBuilderBase;

import gw.api.bean.compare.EntityDiff;
import gw.api.bean.compare.EntityMatch;
import gw.api.bean.compare.PropertyDiff;
import gw.api.bean.compare.ui.DiffDisplay;
import gw.api.bean.compare.ui.DiffDisplayFactory;
import gw.api.bean.compare.ui.EntityDiffDisplay;
import gw.api.bean.compare.ui.PropertyDiffDisplay;
import gw.api.financials.Money;
import gw.api.graph.Edge;
import gw.api.graph.EdgeStatus;
import gw.api.graph.EntityGraphTraverser;
import gw.api.graph.Graph;
import gw.api.graph.GraphBuilder;
import gw.api.graph.MergeGraph;
import gw.api.graph.compare.EntityComparison;
import gw.api.graph.compare.QueryableBeanComparison;
import gw.api.graph.print.ColoringDotFormatter;
import gw.api.graph.print.DotPrinter;
import gw.api.graph.print.EntityDiffFormatter;
import gw.api.graph.print.GraphComparisonDebugHelper;
import gw.entity.EntityType;
import gw.pl.logging.Logger;
import gw.pl.persistence.core.Bundle;
import gw.pl.persistence.core.entity.KeyableBean;
import gw.pl.persistence.core.entity.Retireable;

import java.awt.Color;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;

/**
 * Two versions of an account's policy (a vehicle changed, one added, one removed) are compared, merged, and
 * their differences printed: the matches, the merge graph in Dot with each edge's status, and the diff rows.
 */
public class PolicyComparisonExample {
  public static class Account extends KeyableBean {
    public String getDisplayName() {
      return (String) getFieldValue("Name");
    }
  }

  public static class Policy extends KeyableBean implements Retireable {
    public String getDisplayName() {
      return (String) getFieldValue("PolicyNumber");
    }
  }

  /**
   * Shown as year then make, e.g. "2019 Ford"; the VIN is not part of the display name.
   */
  public static class Vehicle extends KeyableBean implements Retireable {
    public String getDisplayName() {
      return getFieldValue("Year") + " " + getFieldValue("Make");
    }
  }

  /**
   * Each type lists its columns and a foreign key back to its owner, so Policy points to Account
   * and Vehicle points to Policy.
   */
  static final EntityType ACCOUNT = EntityType.of(Account.class).column("Name", "varchar");
  static final EntityType POLICY = EntityType.of(Policy.class).column("PolicyNumber", "varchar")
      .column("Effective", "datetime").column("Premium", "money").column("Paperless", "bit").fk("Account", ACCOUNT);
  static final EntityType VEHICLE = EntityType.of(Vehicle.class).column("Vin", "varchar").column("Make", "varchar")
      .column("Year", "year").column("Mileage", "integer").fk("Policy", POLICY);

  static {
    // The reverse arrays are added here because static fields initialize in textual order: when
    // ACCOUNT is declared, POLICY does not exist yet, and when POLICY is declared, VEHICLE does
    // not exist yet.
    ACCOUNT.array("Policies", POLICY, "Account");
    POLICY.array("Vehicles", VEHICLE, "Policy");
  }

  /**
   * Tells the merge-graph base that Account is the root type and lets main call the graph
   * building.
   */
  static class AccountMergeGraphBuilder extends MergeGraphBuilderBase {
    AccountMergeGraphBuilder(QueryableBeanComparison comparison) {
      super(comparison, Collections.emptySet(), CycleStrategy.TRAVERSE_ALL_EDGES, false);
    }

    protected Class<? extends KeyableBean> getRootType() {
      return Account.class;
    }

    MergeGraph build() {
      return buildGraph();
    }
  }

  public static void main(String[] args) {
    Bundle bundle = new Bundle();
    // Both versions share the account name, the policy number and VIN 1FA-100, so by key the Ford
    // pairs up and its mileage shows a change from 42000 to 51000. The Audi exists only before and
    // the BMW only after.
    Account before = version(bundle, "2026-01-01", "1200.00", false, "1FA-100 Ford 2019 42000", "WAU-200 Audi 2020 18000");
    Account after = version(bundle, "2026-07-01", "1350.50", true, "1FA-100 Ford 2019 51000", "WBA-300 BMW 2021 5000");
    bundle.commit();

    // Accounts match on an equal Name alone, policies need an equal number and matching accounts,
    // and vehicles need an equal VIN and matching policies. Make and Year only rank several
    // candidates for the same vehicle.
    TypeMatcherContext matchers = new TypeMatcherContext()
        .register(ACCOUNT, new KeyPropertyMatcher("Name", null))
        .register(POLICY, new KeyPropertyMatcher("PolicyNumber", "Account"))
        .register(VEHICLE, new KeyPropertyMatcher("Vin", "Policy", "Make", "Year"));
    // Each graph is entered at its Account beans.
    EntityComparison comparison = new RootComparer(matchers, ACCOUNT).compare(graphOf(before), graphOf(after));
    Logger logger = new Logger("example");
    GraphComparisonDebugHelper.debugComparison(comparison, logger);

    System.out.println("== Comparison");
    // The source side uses EntityDisplay's normal display, and the compare side uses the bean's
    // own display name.
    for (EntityMatch<KeyableBean> match : comparison.getMatches()) {
      System.out.println("matched  " + EntityDisplay.getNormalDisplay(match.getSource()) + " <-> " + match.getCompare().getDisplayName());
    }
    comparison.getRemoved().forEach(bean -> System.out.println("removed  " + EntityDisplay.getNormalDisplay(bean)));
    comparison.getAdded().forEach(bean -> System.out.println("added    " + EntityDisplay.getNormalDisplay(bean)));

    MergeGraph merge = new AccountMergeGraphBuilder(comparison).build();
    merge.printGraph(logger);
    System.out.println("== Merge graph (added edges green, removed red)");
    ColoringDotFormatter<EntityDiff<KeyableBean>> formatter = new ColoringDotFormatter<>(new EntityDiffFormatter());
    // The color is looked up per edge from the merge graph. Edges that are neither added nor
    // removed get null from this lambda.
    formatter.setEdgeColorer(edge -> {
      EdgeStatus status = merge.getEdgeStatus(edge.getSource(), edge.getTarget());
      return status == EdgeStatus.ADDED ? Color.GREEN : status == EdgeStatus.REMOVED ? Color.RED : null;
    });
    System.out.print(new DotPrinter().print(merge.getDiffGraph(), "MergeGraph", formatter));
    // Repeats the edge statuses as plain text, naming each end through name().
    for (Edge<EntityDiff<KeyableBean>> edge : merge.getDiffGraph().getEdges()) {
      System.out.println(name(edge.getSource()) + " -> " + name(edge.getTarget()) + ": " + merge.getEdgeStatus(edge.getSource(), edge.getTarget()));
    }

    System.out.println("== Differences (label | old | new | type), any: " + merge.hasDifferences());
    DiffDisplayFactory displays = new DiffDisplayFactory(Collections.emptyMap());
    for (EntityDiff<KeyableBean> diff : merge.getDiffGraph().getNodes()) {
      // Added is tested first, then removed, then changes. So the BMW diff is ADDED, the Audi
      // REMOVED and the Ford CHANGED.
      DiffDisplay.Type type = diff.isAdded() ? DiffDisplay.Type.ADDED : diff.isRemoved() ? DiffDisplay.Type.REMOVED
          : diff.hasChanges() ? DiffDisplay.Type.CHANGED : DiffDisplay.Type.UNCHANGED;
      EntityDiffDisplay<?> display = (EntityDiffDisplay<?>) displays.createDiffDisplayForDiff(diff, type);
      // Only changed entities get property rows, one per property difference, e.g. Mileage for the
      // Ford.
      if (type == DiffDisplay.Type.CHANGED) {
        for (PropertyDiff propertyDiff : diff.getPropertyDifferences()) {
          display.addChild(new PropertyDiffDisplay(propertyDiff));
        }
      }
      print(display, "");
      // Child rows are indented four spaces and limited to visible children whose type is CHANGED.
      display.getVisibleChildren().stream().filter(child -> child.getType() == DiffDisplay.Type.CHANGED)
          .forEach(child -> print(child, "    "));
    }
  }

  private static void print(DiffDisplay display, String indent) {
    System.out.println(indent + display.getLabel() + " | " + display.getOldValue() + " | " + display.getNewValue() + " | " + display.getType());
  }

  /**
   * A diff that is added in the new version has no source, so its name comes from the compare bean
   * instead.
   */
  private static String name(EntityDiff<KeyableBean> diff) {
    return (diff.hasSource() ? diff.getSourceValue() : diff.getCompareValue()).getDisplayName();
  }

  /**
   * The traversal starts at the account and reports every bean and link it reaches to the builder,
   * which collects them into the graph.
   */
  private static Graph<KeyableBean> graphOf(Account account) {
    GraphBuilder<KeyableBean> builder = new GraphBuilder<>();
    new EntityGraphTraverser(account).traverse(builder);
    return builder.getGraph();
  }

  /** An account with one policy; each vehicle is "vin make year mileage". */
  private static Account version(Bundle bundle, String effective, String premium, boolean paperless, String... vehicles) {
    Account account = bundle.newBean(Account.class);
    account.setFieldValue("Name", "Acme Logistics");
    Policy policy = bundle.newBean(Policy.class);
    policy.setFieldValue("PolicyNumber", "PA-1001");
    // Midnight in the machine's default zone, so the stored instant depends on where the code
    // runs.
    policy.setFieldValue("Effective", Date.from(LocalDate.parse(effective).atStartOfDay(ZoneId.systemDefault()).toInstant()));
    policy.setFieldValue("Premium", new Money(new BigDecimal(premium), Currency.getInstance("USD")));
    policy.setFieldValue("Paperless", paperless);
    // Setting this foreign key is what puts the policy into the account's Policies array declared
    // above, and the Policy key below does the same for vehicles.
    policy.setFieldValue("Account", account);
    for (String fields : vehicles) {
      // Each vehicle string must hold four space-separated fields, with a numeric year and
      // mileage. Otherwise the indexing or Integer.valueOf throws.
      String[] field = fields.split(" ");
      Vehicle vehicle = bundle.newBean(Vehicle.class);
      vehicle.setFieldValue("Vin", field[0]);
      vehicle.setFieldValue("Make", field[1]);
      vehicle.setFieldValue("Year", Integer.valueOf(field[2]));
      vehicle.setFieldValue("Mileage", Integer.valueOf(field[3]));
      vehicle.setFieldValue("Policy", policy);
    }
    return account;
  }
}
