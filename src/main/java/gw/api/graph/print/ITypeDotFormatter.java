/*
 * Formats a graph of types, using each type's relative name as both node id and label. Edges whose
 * attribute is a SubtypeAttribute are dashed, and any non-null attribute becomes the edge label.
 */
package gw.api.graph.print;

import gw.api.graph.AttributeEdge;
import gw.api.graph.Edge;
import gw.api.reflect.graph.SubtypeAttribute;
import gw.lang.PublishInGosu;
import gw.lang.reflect.IType;

@PublishInGosu
public class ITypeDotFormatter<T extends IType> implements DotFormatter<T> {
  public String getNodeId(T node) {
    // The name is printed unquoted as the Dot id, so two types sharing a relative name would merge
    // into one node.
    return node.getRelativeName();
  }
  
  public DotAttributes getAttributes(T node) {
    DotAttributes attributes = new DotAttributes();
    attributes.setLabel(node.getRelativeName());
    return attributes;
  }

  @Override
  public DotAttributes getAttributes(Edge<T> iTypeEdge) {
    DotAttributes attributes = new DotAttributes();
    if (iTypeEdge instanceof AttributeEdge) {
      final Object attribute = ((AttributeEdge) iTypeEdge).getAttribute();
      if (attribute instanceof SubtypeAttribute) {
        attributes.setStyle("dashed");
      }
      if (attribute != null) {
        attributes.setLabel(attribute.toString());
      }
    }
    return attributes;
  }
}
