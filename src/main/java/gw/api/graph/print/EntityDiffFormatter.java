/*
 * Formats a graph of entity diffs, where a node has a source entity, a compare entity, or both.
 * Ids join the type name with the ids of whichever sides exist. Labels show display names and mark
 * a source-only node with [-] and a compare-only node with [+]. Edges whose attribute is a
 * SubtypeAttribute are dashed, and any non-null attribute becomes the edge label.
 */
package gw.api.graph.print;

import gw.api.bean.compare.EntityDiff;
import gw.api.graph.AttributeEdge;
import gw.api.graph.Edge;
import gw.api.reflect.graph.SubtypeAttribute;
import gw.pl.persistence.core.entity.KeyableBean;

public class EntityDiffFormatter implements DotFormatter<EntityDiff<KeyableBean>> {
  
  /**
   * Names are cut at half this limit, so the default of 60 allows 30 characters before the
   * ellipsis.
   */
  int _maxEntityDisplayName = 60; // default display of ## chars

  public String getNodeId(EntityDiff<KeyableBean> node) {
    // For example, Contact_12_15 when both sides exist, or Contact_12 when only one does.
    if ((node.hasSource()) && (node.hasCompare()))
      return node.getEntityType().getRelativeName() + "_" + getId(node.getSourceValue()) + "_" + getId(node.getCompareValue());
    else
      return node.getEntityType().getRelativeName() + "_" + getId(node.hasSource() ? node.getSourceValue() : node.getCompareValue());
  }

  public DotAttributes getAttributes(EntityDiff<KeyableBean> node) {
    DotAttributes attributes = new DotAttributes();
    final String entityName = node.getEntityType().getRelativeName();
    if ((node.hasSource()) && (node.hasCompare())) {
      attributes.setLabel(entityName + "(" + getEntityDisplayName(node.getSourceValue()) + "/" + getEntityDisplayName(node.getCompareValue()) + ")");
    } else {
      attributes.setLabel(entityName + "(" + getEntityDisplayName(node.hasSource() ? node.getSourceValue() : node.getCompareValue()) + (node.hasSource() ? " [-]" : " [+]") + ")");
    }
    return attributes;
  }

  public DotAttributes getAttributes(Edge<EntityDiff<KeyableBean>> edge) {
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

  private String getId(KeyableBean bean) {
    long id = bean.getID().getValue();
    // A negative id becomes "t" plus its magnitude, so -42 gives "t42". This keeps '-' out of the
    // unquoted Dot id.
    return id >= 0 ? String.valueOf(id) : "t" + String.valueOf(Math.abs(id));
  }

  private String getEntityDisplayName(KeyableBean entity) {
    // Line breaks become spaces, then any run of two or more whitespace characters collapses to
    // one space.
    StringBuilder sb = new StringBuilder(entity.getDisplayName().replaceAll("\\r|\\n", " ").replaceAll("\\s{2,}", " "));
    return (sb.length() > _maxEntityDisplayName / 2) ? truncate(sb) : sb.toString();
  }
  
  String truncate(StringBuilder sb) {
    // chop the string to half of max display len, then remove any trailing partial words and add the ellipsis
    if (sb.length() > _maxEntityDisplayName / 2) {
      // Keeps half the limit, then drops the last run of commas or spaces and whatever follows it.
      // With 60: "Smith, John Alexander Robert Junior" becomes "Smith, John Alexander Robert J",
      // then "Smith, John Alexander Robert...". A word ending exactly at the cut is dropped too.
      // Text with no comma or space is kept whole.
      return sb.substring(0, _maxEntityDisplayName / 2).replaceFirst("[, ]+[^, ]*$", "") + "...";
    }
    return sb.toString();
  }
}
