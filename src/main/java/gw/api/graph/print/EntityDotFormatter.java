/*
 * Formats a graph whose nodes are entities. Each id is the type name plus the entity id. Each
 * label is the type name with the display name in parentheses, shortened to a settable length at a
 * word boundary. Edges are dashed for a SubtypeAttribute and labelled with any non-null attribute.
 */
package gw.api.graph.print;

import com.elnovio.commons.bean.EntityDisplay;

import gw.api.graph.AttributeEdge;
import gw.api.graph.Edge;
import gw.api.reflect.graph.SubtypeAttribute;
import gw.lang.PublishInGosu;
import gw.pl.persistence.core.entity.KeyableBean;

@PublishInGosu
public class EntityDotFormatter implements DotFormatter<KeyableBean> {
  /**
   * Unlike the diff formatter, the full limit applies here, and setMaxEntityDisplayName can change
   * it.
   */
  private int _maxEntityDisplayName = 60; // default display of ## chars

  public String getNodeId(KeyableBean node) {
    final String entityName = node.getIntrinsicType().getRelativeName();
    return entityName + "_" + getId(node);
  }

  private String getId(KeyableBean bean) {
    long id = bean.getID().getValue();
    // Negative ids get a "t" prefix instead of '-', so -7 gives "t7".
    return id >= 0 ? String.valueOf(id) : "t" + String.valueOf(Math.abs(id));
  }

  public DotAttributes getAttributes(KeyableBean node) {
    DotAttributes attributes = new DotAttributes();
    String entityName = node.getIntrinsicType().getRelativeName();
    attributes.setLabel(entityName + " (" + getEntityDisplayName(node) + ")");
    return attributes;
  }


  private String getEntityDisplayName(KeyableBean entity) {
    StringBuilder sb = new StringBuilder(EntityDisplay.getDisplayNameWithoutBreaks(entity));
    // A name exactly at the limit is kept as is; only longer names are truncated.
    return (sb.length() > _maxEntityDisplayName) ? truncate(sb): sb.toString();
  }

  // truncate the sb to ## chars and add ellipsis
  private String truncate(StringBuilder sb) {
    // chop off chars that will be replaced
    sb.delete(_maxEntityDisplayName-1, sb.length()).trimToSize();
    // The buffer now holds limit-1 characters. With a limit of 10, "Alpha Beta Gamma" becomes
    // "Alpha Bet", then "Alpha", then "Alpha...". If the cut lands right after a space, that space
    // is kept, as in "Alpha Beta ...".
    if(!Character.isWhitespace(sb.charAt(sb.length()-1)))  {
      // remove the last partial word before ellipsis
      int lastWhitespace = sb.lastIndexOf(" ");
      int lastComma = sb.lastIndexOf(",");
      // remove up to space or comma, if there is one
      if(lastComma >= 0 || lastWhitespace >= 0) {
        // Deletes from whichever separator is later, including the separator itself. With neither
        // a space nor a comma, the partial word stays.
        sb.delete((lastComma > lastWhitespace) ? lastComma : lastWhitespace, sb.length());
      }
    }

    return sb.append("...").toString();
  }
  
  public DotAttributes getAttributes(Edge<KeyableBean> edge) {
    DotAttributes attributes = new DotAttributes();
    if(edge instanceof AttributeEdge) {
      final Object attribute = ((AttributeEdge) edge).getAttribute();
      if(attribute instanceof SubtypeAttribute) {
        attributes.setStyle("dashed");
      }
      if(attribute != null) {
        attributes.setLabel(attribute.toString());
      }
    }
    return attributes;
  }
  
  public void setMaxEntityDisplayName (int maxChars) {
    // Must be at least 2. With 1 or less, truncate empties or over-deletes the buffer and throws
    // on any name longer than the limit.
    _maxEntityDisplayName = maxChars;
  }
}
