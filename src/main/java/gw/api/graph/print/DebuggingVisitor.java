package gw.api.graph.print;

import gw.api.graph.GraphBuilder;
import gw.api.graph.GraphVisitor;
import gw.lang.PublishInGosu;

import java.io.PrintStream;

/**
 * A Graph Traversal listener that builds a native Graph while
 * visiting or traversing edges.  The built graph can be output as a
 * dot file for debugging.
 *
 * @param <T> Node type
 */
@PublishInGosu
public class DebuggingVisitor<T> implements GraphVisitor<T> {
  private String _graphName;
  /**
   * Every visit and traversal is recorded here. Printing shows what has been recorded so far and
   * can be repeated.
   */
  private GraphBuilder<T> _delegate;

  public DebuggingVisitor(String graphName) {
    _graphName = graphName;
    _delegate = new GraphBuilder<T>();
  }

  public void visit(T node) {
    _delegate.visit(node);
  }

  public void edgeTraversed(T from, T to, Object attribute) {
    _delegate.edgeTraversed(from, to, attribute);
  }

  public void printGraph(PrintStream out, DotFormatter<T> formatter) {
    DotPrinter dotPrinter = new DotPrinter();
    // The graph name is written unquoted after "digraph", so it must be a valid Dot identifier.
    dotPrinter.print(out, _delegate.getGraph(), _graphName, formatter);
  }

  public String getDotGraph(DotFormatter<T> formatter) {
    DotPrinter dotPrinter = new DotPrinter();
    return dotPrinter.print(_delegate.getGraph(), _graphName, formatter);
  }
}
