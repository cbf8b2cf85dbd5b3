/*
 * Checks the basic graph, paths and trees: adding and removing nodes and edges, edge equality with
 * and without attributes, copies and merges, filtered views and root finding, and the rules a tree
 * and a path enforce on what they accept.
 */
package gw.api.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import org.junit.Test;

public class GraphTest {
  @Test
  public void basicGraphHoldsNodesEdgesAndPaths() {
    BasicGraph<String> graph = new BasicGraph<>();
    assertTrue(graph.addEdge("a", "b"));
    // Adding an edge that is already there returns false.
    assertFalse(graph.addEdge("a", "b"));
    graph.addEdge("b", "c", "weight");
    graph.addNode("lonely");

    assertEquals(ImmutableSet.of("a", "b", "c", "lonely"), graph.getNodes());
    // The edge into b is a plain Edge, equal to a new plain Edge with the same ends.
    assertEquals(ImmutableSet.of(new Edge<>("a", "b")), graph.getIncomingEdges("b"));
    // An edge added with an attribute equals an AttributeEdge with the same ends and attribute.
    assertEquals(ImmutableSet.of(new AttributeEdge<>("b", "c", "weight")), graph.getOutgoingEdges("b"));

    Path<String> path = new Path<>("a", "b");
    path.addEdge(new AttributeEdge<>("b", "c", "weight"));
    // The path's last edge carries the same "weight" attribute as the graph's edge, so the graph
    // has the path.
    assertTrue(graph.hasPath(path));
    Path<String> unweighted = path.copy();
    // addNode extends the path with a plain edge to d, which the graph lacks.
    unweighted.addNode("d");
    assertFalse(graph.hasPath(unweighted));
    assertEquals(new Edge<>("c", "d"), unweighted.getLastEdge());
    assertEquals(new AttributeEdge<>("b", "c", "weight"), path.getLastEdge());
  }

  @Test
  public void removeNodeTakesItsEdges() {
    BasicGraph<String> graph = new BasicGraph<>();
    graph.addEdge("a", "b");
    graph.addEdge("b", "c");
    graph.addEdge("a", "c");

    // Removing b returns true once and false the second time, and takes a->b and b->c with it
    // while a->c stays.
    assertTrue(graph.removeNode("b"));
    assertFalse(graph.removeNode("b"));
    assertEquals(ImmutableSet.of("a", "c"), graph.getNodes());
    assertEquals(ImmutableSet.of(new Edge<>("a", "c")), graph.getEdges());
  }

  @Test
  public void copiesAndMergesAreIndependentGraphs() {
    BasicGraph<String> graph = new BasicGraph<>();
    graph.addEdge("a", "b");
    BasicGraph<String> copy = graph.shallowCopy();
    // The copy starts equal to the graph but has its own edges, so an edge added to it leaves the
    // original at one.
    assertEquals(graph, copy);

    copy.addEdge("b", "c");
    assertEquals(1, graph.getEdges().size());

    BasicGraph<String> other = new BasicGraph<>();
    other.addEdge("x", "a");
    // Merging brings in x and x->a; the graph ends with a->b and x->a, and the copy's b->c stays
    // out.
    graph.merge(other);
    assertEquals(ImmutableSet.of("a", "b", "x"), graph.getNodes());
    assertEquals(2, graph.getEdges().size());
  }

  @Test
  public void viewFindsRootsAndFiltersEdges() {
    BasicGraph<String> graph = new BasicGraph<>();
    graph.addEdge("a", "b", 1);
    graph.addEdge("d", "b", 2);
    graph.addEdge("b", "c", 3);
    graph.addNode("lonely");
    GraphView<String> view = graph.asView();

    // Roots are nodes with no incoming edge, so the isolated node counts too.
    assertEquals(ImmutableSet.of("a", "d", "lonely"), Sets.newHashSet(view.getRoots()));
    assertEquals(ImmutableSet.of(new AttributeEdge<>("d", "b", 2)),
        view.getIncomingEdges("b", e -> ((AttributeEdge<String>) e).getAttribute().equals(2)));
    assertEquals(2, view.getEdges(e -> e.getTarget().equals("b")).size());
    assertEquals(ImmutableSet.of("c"), view.getNodes(n -> n.equals("c")));
    assertTrue(view.getOutgoingEdges("c").isEmpty());
  }

  @Test
  public void treeKnowsParentsChildrenAndLeaves() {
    Tree<String> tree = new Tree<>("root");
    tree.addChild("root", "left", "L");
    tree.addChild("root", "right", "R");
    tree.addChild("left", "leaf");

    assertEquals("root", tree.getParentOf("left"));
    // The root has no parent.
    assertNull(tree.getParentOf("root"));
    // Children added with a label can be found by that label.
    assertEquals("right", tree.getChildOf("root", "R"));
    // Leaves are nodes with no children: right and leaf.
    assertEquals(ImmutableSet.of("leaf", "right"), ImmutableSet.copyOf(tree.getLeaves()));
    assertEquals(ImmutableSet.of("left", "right"), ImmutableSet.copyOf(tree.getChildrenOf("root")));
  }

  @Test(expected = IllegalArgumentException.class)
  public void treeRefusesChildOfUnknownParent() {
    // A child of a parent not already in the tree is refused.
    new Tree<>("root").addChild("stranger", "child");
  }

  @Test
  public void pathContinuesFromAnEqualNode() {
    // new String gives separate objects with equal values, so the path must join on equals, not
    // identity.
    Path<String> path = new Path<>("a", new String("b"));
    path.addEdge(new Edge<>(new String("b"), "c"));
    assertEquals(new Edge<>("b", "c"), path.getLastEdge());
  }

  @Test(expected = IllegalArgumentException.class)
  public void pathRefusesEdgeNotStartingAtItsEnd() {
    // An edge must start where the path ends.
    new Path<>("a", "b").addEdge(new Edge<>("c", "d"));
  }
}
