/*
 * Wraps another DotFormatter and adds color to its output. Node ids pass straight through. Node
 * and edge attributes come from the wrapped formatter, then gain a Graphviz "fillcolor" or "color"
 * whenever the matching colorer is set and returns a non-null Color. Either colorer may be left
 * unset or set after construction. Colors are written as #rrggbb from the red, green and blue
 * channels, and alpha is ignored.
 */
package gw.api.graph.print;

import com.google.common.base.Function;

import gw.api.graph.Edge;
import gw.lang.PublishInGosu;

import java.awt.Color;

/**
 * Wraps a {@link DotFormatter} and adds node and optionally edge coloring to the output
 */
@PublishInGosu
public class ColoringDotFormatter<T> implements DotFormatter<T> {
  private DotFormatter<T> _delegate;
  private Function<T, Color> _nodeColorer;
  private Function<Edge<T>, Color> _edgeColorer;

  public ColoringDotFormatter(DotFormatter<T> delegate) {
    _delegate = delegate;
  }

  public void setNodeColorer(Function<T, Color> nodeColorer) {
    _nodeColorer = nodeColorer;
  }

  public void setEdgeColorer(Function<Edge<T>, Color> edgeColorer) {
    _edgeColorer = edgeColorer;
  }

  public String getNodeId(T node) {
    return _delegate.getNodeId(node);
  }

  public DotAttributes getAttributes(T node) {
    DotAttributes atts = _delegate.getAttributes(node);
    if (_nodeColorer != null) {
      Color color = _nodeColorer.apply(node);
      if (color != null) {
        // Writes into the object the delegate returned, not a copy, so the delegate must never
        // return null here.
        atts.setAttribute("fillcolor", getHexColor(color));
      }
    }
    return atts;
  }

  public DotAttributes getAttributes(Edge<T> tEdge) {
    DotAttributes atts = _delegate.getAttributes(tEdge);
    if (_edgeColorer != null) {
      Color color = _edgeColorer.apply(tEdge);
      if (color != null) {
        atts.setAttribute("color", getHexColor(color));
      }
    }
    return atts;
  }
  
  /**
   * For example, new Color(255, 8, 0) gives "#ff0800".
   */
  private String getHexColor(Color color) {
    final StringBuilder sb = new StringBuilder("#").append(getHexValue(color.getRed())).append(getHexValue(color.getGreen()))
        .append(getHexValue(color.getBlue()));
    return sb.toString();
  }
  
  private String getHexValue(int colorVal) {
    String hexVal = Integer.toHexString(colorVal);
    // Channels are 0..255, so toHexString yields one or two digits; a single digit is padded, so 8
    // becomes "08".
    return (hexVal.length() < 2) ? ("0" + hexVal) : hexVal;
  }
  
}
