/*
 * Checks the type edges that GosuTypeEdgeProvider derives from a type's properties, optionally
 * filtered by a predicate on source, target and attribute. It also checks that a
 * SubtypeGraphTraverser, fed those edges and a list of subtypes, builds a graph with dashed
 * subtype edges that DotPrinter can render.
 */
package gw.api.reflect.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableSet;

import gw.api.graph.AttributeEdge;
import gw.api.graph.Edge;
import gw.api.graph.GraphBuilder;
import gw.api.graph.print.DotPrinter;
import gw.api.graph.print.ITypeDotFormatter;
import gw.api.graph.traverse.EdgeProvider;
import gw.api.graph.traverse.SubtypeGraphTraverser;
import gw.lang.reflect.IType;
import gw.testmodel.TestModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class TypeGraphTest {
  @Test
  public void edgesLeadToNonBasicPropertyTypes() {
    Set<String> edges = new TreeSet<>();
    // Each edge is written as its attribute, then "->", then the target's relative name, so that
    // the set is easy to compare.
    for (Edge<IType> edge : new GosuTypeEdgeProvider().getOutgoingEdges(TestModel.POLICY)) {
      edges.add(((AttributeEdge<IType>) edge).getAttribute() + "->" + edge.getTarget().getRelativeName());
    }
    // PolicyNumber, Active and Effective give no edges, and an array property's attribute shows as
    // "Vehicles (*)".
    assertEquals(ImmutableSet.of("Account->Account", "Premium->IMoney", "Vehicles (*)->Vehicle"), edges);

    // The filter drops only the edge to Account, leaving 2 of the 3 edges.
    Collection<Edge<IType>> filtered = new GosuTypeEdgeProvider((source, target, attribute) -> target != TestModel.ACCOUNT)
        .getOutgoingEdges(TestModel.POLICY);
    assertEquals(2, filtered.size());
  }

  @Test
  public void subtypeTraversalAddsDashedSubtypeEdges() {
    // These three types are the whole universe for the traversal.
    List<IType> types = ImmutableSet.<IType>of(TestModel.POLICY, TestModel.AUTO_POLICY, TestModel.VEHICLE).asList();
    SubtypeGraphTraverser<IType> traverser = new SubtypeGraphTraverser<IType>(TestModel.POLICY) {
      protected Iterable<IType> getSubtypes(IType type) {
        List<IType> subtypes = new ArrayList<>();
        types.forEach(candidate -> {
          // A candidate counts as a subtype only if its direct supertype is the given type, which
          // gives AutoPolicy for Policy and nothing for AutoPolicy or Vehicle.
          if (candidate.getSupertype() == type) {
            subtypes.add(candidate);
          }
        });
        return subtypes;
      }

      protected EdgeProvider<IType> getEdgeProvider() {
        // Edges whose target is outside the three types, such as those to Account and IMoney, are
        // dropped, so the traversal stays within the list.
        return new GosuTypeEdgeProvider((source, target, attribute) -> types.contains(target));
      }
    };
    GraphBuilder<IType> builder = new GraphBuilder<>();
    traverser.traverse(builder);

    // Vehicle is reached only through Policy's Vehicles edge, yet it must appear among the nodes.
    assertEquals(ImmutableSet.copyOf(types), builder.getGraph().getNodes());
    String dot = new DotPrinter().print(builder.getGraph(), "types", new ITypeDotFormatter<>());
    assertTrue(dot, dot.contains("Policy -> AutoPolicy [") && dot.contains("style=\"dashed\""));
    assertTrue(dot, dot.contains("Vehicle -> Policy [label=\"Policy\"]"));
  }
}
