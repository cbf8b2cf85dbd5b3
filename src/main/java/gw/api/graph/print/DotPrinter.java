package gw.api.graph.print;

import gw.api.graph.Edge;
import gw.api.graph.Graph;
import gw.lang.PublishInGosu;

import java.io.PrintStream;

/**
 * Prints graphs in Dot format for display with tools like GraphViz.
 */
@PublishInGosu
public class DotPrinter {
  /**
   * This matches println in the stream version, so both outputs are identical.
   */
  private static final String END_LINE = System.getProperty("line.separator");
  private static final String INDENT = "   ";

  /**
   * Returns a String in Dot format for a {@link Graph } with a given {@link DotFormatter}.
   *
   * @param graph     Graph to print
   * @param graphName name to use in dot file
   * @param formatter controls how the graph is printed
   * @param <T>  Node type
   * @return String containing the dot formatted file
   */
  public <T> String print(Graph<T> graph, String graphName, DotFormatter<T> formatter) {
    // The text is buffered here. The stream version writes as it goes and never flushes or closes
    // the stream.
    Printer printer = new StringPrinter();
    print(printer, graph, graphName, formatter);
    return printer.toString();
  }

  /**
   * Prints out a {@link Graph} to a PrintStream in Dot format with a given {@link DotFormatter}
   *
   * @param out       - stream to print to
   * @param graph     graph to print
   * @param graphName name to use in dot file
   * @param formatter - controls how the graph is printed
   * @param <T>       Node type
   */
  public <T> void print(PrintStream out, Graph<T> graph, String graphName, DotFormatter<T> formatter) {
    Printer printer = new StreamPrinter(out);
    print(printer, graph, graphName, formatter);
  }

  /**
   * All nodes are written first, then edges. Edges refer to nodes only through getNodeId, so that
   * method must return the same unique ID for a node every time.
   */
  private <T> void print(Printer printer, Graph<T> graph, String graphName, DotFormatter<T> formatter) {
    printer.append("digraph ").append(graphName).append(" {").endLine();

    for (T node : graph.getNodes()) {
      // DotAttributes is appended through toString, which gives its bracketed output. Empty
      // attributes leave only a trailing space.
      printer.append(INDENT).append(formatter.getNodeId(node)).append(" ").append(formatter.getAttributes(node)).endLine();
    }
    for (Edge<T> edge : graph.getEdges()) {
      printer.append(INDENT).append(formatter.getNodeId(edge.getSource())).append(" -> ").append(formatter.getNodeId(edge.getTarget())).append(" ").append(formatter.getAttributes(edge)).endLine();
    }
    printer.append("}").endLine();
  }

  /**
   * This lets one print routine serve both the String output and the stream output.
   */
  private interface Printer {
    Printer append(Object o);

    Printer endLine();
  }

  private class StringPrinter implements Printer {
    private StringBuilder sb = new StringBuilder();

    public Printer append(Object o) {
      sb.append(o);
      return this;
    }

    public Printer endLine() {
      sb.append(END_LINE);
      return this;
    }

    @Override
    public String toString() {
      return sb.toString();
    }
  }

  private class StreamPrinter implements Printer {
    private PrintStream _out;

    StreamPrinter(PrintStream out) {
      _out = out;
    }

    public Printer append(Object o) {
      _out.print(o);
      return this;
    }

    public Printer endLine() {
      _out.println();
      return this;
    }
  }
}
