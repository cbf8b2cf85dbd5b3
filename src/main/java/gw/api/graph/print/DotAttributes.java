/*
 * Holds one node's or edge's Dot attributes as name/value strings and renders them as a bracketed
 * list such as [label="A",style="dashed"]. Setting a name again replaces its value. Because the
 * map is a HashMap, the order of attributes in the output is not fixed.
 */
package gw.api.graph.print;

import com.google.common.collect.Maps;

import gw.lang.PublishInGosu;

import java.util.Map;

/**
 * Contains and manages the attributes of a node or edge displayed in Dot format
 */
@PublishInGosu
public class DotAttributes {
  private final static String LABEL = "label";
  private final static String STYLE = "style";
  private final static String QUOTE = "\"";

  private Map<String, String> attributes = Maps.newHashMap();

  public String getAttribute(String attributeName) {
    return attributes.get(attributeName);
  }

  public void setAttribute(String attributeName, String value) {
    // Rejecting null here means getOutput can call replace on every stored value.
    if(value == null) {
      throw new IllegalArgumentException("Cannot set attribute with null value");
    }
    attributes.put(attributeName, value);

  }

  public String getLabel() {
    return getAttribute(LABEL);
  }

  public void setLabel(String label) {
    setAttribute(LABEL, label);
  }

  public String getStyle() {
    return getAttribute(STYLE);
  }

  public void setStyle(String value) {
    setAttribute(STYLE, value);
  }

  public String getOutput() {
    // An empty set renders as "", so the printed line holds only the id plus a trailing space.
    if(attributes.size() == 0) {
      return "";
    }
    StringBuilder sb = new StringBuilder("[");

    for(String name : attributes.keySet()) {
      // A length above 1 means something follows "[", so every attribute except the first is
      // preceded by a comma.
      if(sb.length() > 1) {
        sb.append(",");
      }
      // Only double quotes are escaped, so a"b is written as "a\"b". Names are written unquoted.
      sb.append(name).append("=").append(QUOTE).append(attributes.get(name).replace(QUOTE, "\\" + QUOTE)).append(QUOTE);
    }
    return sb.append("]").toString();
  }

  @Override
  public String toString() {
    return this.getOutput();
  }
}
