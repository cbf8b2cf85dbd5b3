/*
 * Checks the generic traverser over small string graphs: the graph and nodes it reaches,
 * depth-first and breadth-first order, how cycle strategies change which edges are followed, how
 * filters combine, and that empty filter lists and unknown start nodes are refused.
 */
package gw.api.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elnovio.commons.graph.CycleStrategy;
import com.google.common.collect.ImmutableSet;

import gw.api.graph.traverse.TraversalType;
import gw.api.graph.traverse.Traversers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TraversalTest {
  /**
   * Each string's first character is the source and the rest the target, so "ab" adds a->b.
   */
  private static BasicGraph<String> graph(String... edges) {
    BasicGraph<String> graph = new BasicGraph<>();
    for (String edge : edges) {
      graph.addEdge(edge.substring(0, 1), edge.substring(1));
    }
    return graph;
  }

  /**
   * Records nodes in the order the traverser visits them.
   */
  private static List<String> order(GenericGraphTraverser<String> traverser) {
    List<String> visited = new ArrayList<>();
    traverser.traverse(new VisitorBase<String>() {
      public void visit(String node) {
        visited.add(node);
      }
    });
    return visited;
  }

  @Test
  public void traversalBuildsTheReachableGraph() {
    // The edge x->a cannot be reached from a.
    BasicGraph<String> graph = graph("ab", "bc", "xa");
    GraphBuilder<String> builder = new GraphBuilder<>();
    // This collector's predicate leaves out a, so it gathers only b and c.
    CollectingVisitor<String> collector = new CollectingVisitor<>(node -> !node.equals("a"));
    new GenericGraphTraverser<>(graph, "a").traverse(builder, collector);

    assertEquals(ImmutableSet.of("a", "b", "c"), builder.getGraph().getNodes());
    // The graph's edges carry no attributes, so the builder records them with a null attribute.
    assertEquals(ImmutableSet.of(new AttributeEdge<>("a", "b", null), new AttributeEdge<>("b", "c", null)),
        builder.getGraph().getEdges());
    assertEquals(ImmutableSet.of("b", "c"), collector.getNodeSet());

    CollectingVisitor<String> all = new CollectingVisitor<>();
    // Starting at x reaches all four nodes.
    Traversers.doTraversal(new GenericGraphTraverser<>(graph, "x"), all);
    assertEquals(ImmutableSet.of("x", "a", "b", "c"), all.getNodeSet());
  }

  @Test
  public void depthFirstGoesDownBeforeBreadthFirstGoesAcross() {
    BasicGraph<String> graph = graph("ab", "ac", "bd", "ce");
    List<String> depth = order(new GenericGraphTraverser<>(graph, "a"));
    List<String> breadth = order(new GenericGraphTraverser<>(graph, "a").withTraversalType(TraversalType.BREADTH_FIRST));

    // Breadth-first visits a, then b and c, then d and e at positions 3 and 4.
    assertEquals(ImmutableSet.of("d", "e"), ImmutableSet.copyOf(breadth.subList(3, 5)));
    String firstChild = depth.get(1);
    // The order of a's children is not fixed, so the check reads the first child and expects its
    // own child next.
    assertEquals(firstChild.equals("b") ? "d" : "e", depth.get(2));
  }

  @Test
  public void cycleStrategiesTraverseDifferentEdges() {
    BasicGraph<String> graph = graph("ab", "ba", "bc", "ca");
    // All edges gives 4; unvisited targets gives 2, a->b and b->c, since b->a and c->a end at the
    // visited a.
    int[] expected = {4, 2, 3};
    CycleStrategy[] strategies = {CycleStrategy.TRAVERSE_ALL_EDGES, CycleStrategy.TRAVERSE_UNVISITED_TARGETS,
        CycleStrategy.TRAVERSE_EDGES_NOCYCLE};
    for (int i = 0; i < strategies.length; i++) {
      GraphBuilder<String> builder = new GraphBuilder<>();
      new GenericGraphTraverser<>(graph, "a").withCycleStrategy(strategies[i]).traverse(builder);
      assertEquals(strategies[i].name(), expected[i], builder.getGraph().getEdges().size());
      // Each strategy reaches the same three nodes.
      assertEquals(3, builder.getGraph().getNodes().size());
    }
  }

  @Test
  public void compositeFilterNeedsAllAndUnionFilterAny() {
    BasicGraph<String> graph = graph("ab", "ac", "ad");
    TraversalFilter<String> notB = (source, target, weight) -> !target.equals("b");
    TraversalFilter<String> notC = (source, target, weight) -> !target.equals("c");

    CollectingVisitor<String> and = new CollectingVisitor<>();
    new GenericGraphTraverser<>(graph, Filters.concatAnd(notB, notC), "a").traverse(and);
    // With AND, b and c are both cut, leaving a and d.
    assertEquals(ImmutableSet.of("a", "d"), and.getNodeSet());

    CollectingVisitor<String> or = new CollectingVisitor<>();
    new GenericGraphTraverser<>(graph, Filters.concatOr(notB, notC), "a").traverse(or);
    // With OR, b passes notC and c passes notB, so all are reached.
    assertEquals(ImmutableSet.of("a", "b", "c", "d"), or.getNodeSet());

    // A single filter is returned as it is, not wrapped.
    assertSame(notB, Filters.concatAnd(notB));
    assertTrue(new NullFilter<String>().shouldTraverse("a", "b", null));
    CompositeFilter<String> composite = CompositeFilter.of(new NullFilter<String>());
    composite.addFilter(notB);
    // Adding notB to the composite makes a->b fail.
    assertEquals(false, Filters.shouldTraverse(composite, new AttributeEdge<>("a", "b", 1)));
  }

  @Test
  public void filtersAndTraversersRefuseToStartEmpty() {
    // Each call must throw IllegalArgumentException: empty filter lists, and a start node z that
    // is not in the graph.
    assertThrows(() -> Filters.<String>concatOr());
    assertThrows(() -> CompositeFilter.<String>of());
    assertThrows(() -> new UnionFilter<String>(new ArrayList<>()));
    assertThrows(() -> new GenericGraphTraverser<>(graph("ab"), "z"));
  }

  /**
   * Only IllegalArgumentException is caught; any other exception escapes and fails the test.
   */
  private static void assertThrows(Runnable action) {
    try {
      action.run();
    } catch (IllegalArgumentException expected) {
      return;
    }
    throw new AssertionError("expected IllegalArgumentException");
  }
}
