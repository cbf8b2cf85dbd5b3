/*
 * Wires the library to the test model. MATCHERS names a key-property matcher for each entity type,
 * compare builds fresh graphs of both roots, retired beans included, and matches them from an
 * Account root, and merge turns a comparison into a MergeGraph. CapturingLogger collects debug
 * text so that tests can search it.
 */
package gw.testmodel;

import com.elnovio.commons.graph.CycleStrategy;
import com.elnovio.commons.graph.merge.MergeGraphBuilderBase;

import example.KeyPropertyMatcher;
import example.RootComparer;
import example.TypeMatcherContext;

import gw.api.graph.EntityGraphTraverser;
import gw.api.graph.GraphBuilder;
import gw.api.graph.MergeGraph;
import gw.api.graph.compare.EntityComparison;
import gw.api.graph.compare.QueryableBeanComparison;
import gw.lang.reflect.IPropertyInfo;
import gw.pl.logging.Logger;
import gw.pl.persistence.core.entity.KeyableBean;

import java.util.Set;

/** Compares and merges two versions of a test account graph, as a program does with the library. */
public class Comparisons {
  /**
   * Address is the only registration with a non-null second argument, and Vehicle also passes
   * Year, which the tie test shows settling a choice between two Fords.
   */
  public static final TypeMatcherContext MATCHERS = new TypeMatcherContext()
      .register(TestModel.ACCOUNT, new KeyPropertyMatcher("Name", null))
      .register(TestModel.ADDRESS, new KeyPropertyMatcher("Line1", "Account"))
      .register(TestModel.POLICY, new KeyPropertyMatcher("PolicyNumber", null))
      .register(TestModel.VEHICLE, new KeyPropertyMatcher("Make", null, "Year"));

  public static EntityComparison compare(KeyableBean before, KeyableBean after) {
    return new RootComparer(MATCHERS, TestModel.ACCOUNT).compare(graphOf(before).getGraph(), graphOf(after).getGraph());
  }

  public static GraphBuilder<KeyableBean> graphOf(KeyableBean root) {
    GraphBuilder<KeyableBean> builder = new GraphBuilder<>();
    // Retired beans are kept in the graph, so a retired bean still reaches the comparison and
    // counts as removed.
    new EntityGraphTraverser(root).withIncludeRetired(true).traverse(builder);
    return builder;
  }

  public static MergeGraph merge(QueryableBeanComparison comparison, Set<IPropertyInfo> ignored) {
    // Each call builds a new merge builder from the given comparison and ignored properties.
    return new AccountMergeGraphBuilder(comparison, ignored).build();
  }

  static class AccountMergeGraphBuilder extends MergeGraphBuilderBase {
    AccountMergeGraphBuilder(QueryableBeanComparison comparison, Set<IPropertyInfo> ignored) {
      super(comparison, ignored, CycleStrategy.TRAVERSE_ALL_EDGES, false);
    }

    protected Class<? extends KeyableBean> getRootType() {
      return TestModel.Account.class;
    }

    /**
     * This exposes the base class's buildGraph to the enclosing class.
     */
    MergeGraph build() {
      return buildGraph();
    }
  }

  /** A logger that keeps what it is asked to debug. */
  public static class CapturingLogger extends Logger {
    /**
     * Messages are appended with no separator between them.
     */
    public final StringBuilder text = new StringBuilder();

    public CapturingLogger() {
      super("test");
    }

    /**
     * Debug is always reported as enabled.
     */
    public boolean isDebugEnabled() {
      return true;
    }

    public void debug(String message) {
      text.append(message);
    }
  }
}
