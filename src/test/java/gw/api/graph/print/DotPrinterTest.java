/*
 * Renders BasicGraph instances of ITypes as Graphviz DOT text through DotPrinter and its
 * formatters, and checks the exact text: "digraph name {" opens it, node and edge lines are
 * indented three spaces, every line ends with the platform line separator, and quotes inside
 * labels are escaped. It also checks that DebuggingVisitor records the graph that a traversal
 * walked.
 */
package gw.api.graph.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gw.api.graph.AttributeEdge;
import gw.api.graph.BasicGraph;
import gw.api.graph.GenericGraphTraverser;
import gw.api.reflect.graph.SubtypeAttribute;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.pl.persistence.core.entity.KeyableBean;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class DotPrinterTest {
  private final IType integer = TypeSystem.get(Integer.class);
  private final IType number = TypeSystem.get(Number.class);

  @Test
  public void printsColouredNodesAndDashedSubtypeEdges() {
    BasicGraph<IType> graph = new BasicGraph<>();
    graph.addEdge(number, integer, new SubtypeAttribute());
    ColoringDotFormatter<IType> formatter = new ColoringDotFormatter<>(new ITypeDotFormatter<>());
    // A null colour leaves a node uncoloured, so Number gets only its label; Integer's colour 255,
    // 8, 0 is written as hex ff0800.
    formatter.setNodeColorer(type -> type == integer ? new Color(255, 8, 0) : null);

    String dot = new DotPrinter().print(graph, "types", formatter);
    String nl = System.lineSeparator();
    assertTrue(dot, dot.startsWith("digraph types {" + nl));
    assertTrue(dot, dot.contains("   Integer [") && dot.contains("fillcolor=\"#ff0800\""));
    assertTrue(dot, dot.contains("   Number [label=\"Number\"]" + nl));
    // A SubtypeAttribute edge is drawn dashed and labelled "subtype".
    assertTrue(dot, dot.contains("   Number -> Integer [") && dot.contains("style=\"dashed\"") && dot.contains("label=\"subtype\""));
    assertTrue(dot, dot.endsWith("}" + nl));
  }

  @Test
  public void debuggingVisitorPrintsWhatWasTraversed() {
    BasicGraph<IType> graph = new BasicGraph<>();
    graph.addEdge(number, integer, "narrows");
    DebuggingVisitor<IType> visitor = new DebuggingVisitor<>("seen");
    // The traversal starts at Number and reaches Integer over the "narrows" edge, which the
    // visitor records.
    new GenericGraphTraverser<>(graph, number).traverse(visitor);

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    visitor.printGraph(new PrintStream(out, true), new ITypeDotFormatter<>());
    // printGraph writes the same text that getDotGraph returns.
    assertEquals(visitor.getDotGraph(new ITypeDotFormatter<>()), out.toString());
    assertTrue(out.toString().contains("Number -> Integer [label=\"narrows\"]"));
  }

  @Test
  public void edgesWithoutAttributeHaveNoLabel() {
    BasicGraph<IType> graph = new BasicGraph<>();
    graph.addEdge(number, integer, null);
    String dot = new DotPrinter().print(graph, "types", new ITypeDotFormatter<>());
    // An edge with a null attribute gets no bracketed attribute list, so its line ends with a
    // space before the line separator.
    assertTrue(dot, dot.contains("   Number -> Integer " + System.lineSeparator()));
    // Both entity formatters return a null label for an edge that has no attribute.
    assertNull(new EntityDotFormatter().getAttributes(new AttributeEdge<KeyableBean>(null, null, null)).getLabel());
    assertNull(new EntityDiffFormatter().getAttributes(new AttributeEdge<>(null, null, null)).getLabel());
  }

  @Test
  public void quotesInLabelsAreEscaped() {
    BasicGraph<IType> graph = new BasicGraph<>();
    graph.addEdge(number, integer, "the \"narrow\" kind");
    String dot = new DotPrinter().print(graph, "types", new ITypeDotFormatter<>());
    // The Java literal expands to DOT text in which each inner quote is preceded by a backslash.
    assertTrue(dot, dot.contains("Number -> Integer [label=\"the \\\"narrow\\\" kind\"]"));
  }

  @Test(expected = IllegalArgumentException.class)
  public void attributesRefuseNullValues() {
    // Because setLabel rejects null, a missing label has to be expressed by not setting one.
    new DotAttributes().setLabel(null);
  }
}
