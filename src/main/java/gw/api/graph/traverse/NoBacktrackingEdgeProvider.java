/*
 * Wraps another EdgeProvider and remembers, for each target bean, the first accepted edge that
 * reached it; that record decides which later edges leaving the bean are kept. A link's reverse is
 * found through internal property info: a foreign key is the associated property of an array, and
 * a one-to-one maps to a foreign key through its underlying array. Nothing clears the record, so
 * state carries over if one instance is reused across traversals.
 */
package gw.api.graph.traverse;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.elnovio.commons.entity.type2.IOneToOnePropInfoInternal;
import com.elnovio.pl.system.internal.InternalMethods;

import gw.api.graph.AttributeEdge;
import gw.api.graph.Edge;
import gw.entity.IArrayPropertyInfo;
import gw.entity.ILinkPropertyInfo;
import gw.entity.IOneToOnePropertyInfo;
import gw.pl.persistence.core.entity.KeyableBean;

import java.util.Collection;
import java.util.Map;

/**
 * Filters out edges that would backtrack, i.e. edges whose link is the reverse of the link
 * that first led to their source node.
 */
public class NoBacktrackingEdgeProvider implements EdgeProvider<KeyableBean>{
  private EdgeProvider<KeyableBean> _delegate;
  /**
   * Identity map, so distinct bean objects that compare equal are tracked separately.
   */
  private Map<KeyableBean, Edge<KeyableBean>> _nodesToEdges;

  public NoBacktrackingEdgeProvider(EdgeProvider<KeyableBean> delegate) {
    _delegate = delegate;
    _nodesToEdges = Maps.newIdentityHashMap();
  }

  public Collection<Edge<KeyableBean>> getOutgoingEdges(KeyableBean node) {
    Collection<Edge<KeyableBean>> edges = Lists.newArrayList();
    Collection<Edge<KeyableBean>> unfilteredEdges = _delegate.getOutgoingEdges(node);
    for (Edge<KeyableBean> edge : unfilteredEdges) {
      if (filter(edge)) {
        edges.add(edge);
        // Only the first accepted edge into a target is kept; later edges into the same bean never
        // replace it, so backtracking is judged against that first route.
        if(!_nodesToEdges.containsKey(edge.getTarget())) {
          _nodesToEdges.put(edge.getTarget(), edge);
        }
      }
    }

    return edges;
  }

  private boolean filter(Edge<KeyableBean> edge) {
    // Roots and beans not yet reached by an accepted edge have no entry, so all their edges pass.
    Edge<KeyableBean> previousEdge = _nodesToEdges.get(edge.getSource());
    if (previousEdge == null) {
      return true;
    } else {
      // Once the source has an entry, both edges are cast to AttributeEdge, so the delegate must
      // produce attribute edges.
      AttributeEdge<KeyableBean> currentEdge = (AttributeEdge<KeyableBean>) edge;

      Object currentLinkProp = currentEdge.getAttribute();
      Object previousLinkProp = ((AttributeEdge) previousEdge).getAttribute();

      if(currentLinkProp instanceof IOneToOnePropertyInfo) {
        return shouldIncludeOneToOne((IOneToOnePropertyInfo) currentLinkProp, previousLinkProp);
      } else if(currentLinkProp instanceof ILinkPropertyInfo) {
        return shouldIncludeFk((ILinkPropertyInfo) currentLinkProp, previousLinkProp);
      } else {
        // Attributes that are none of one-to-one, link or array always pass.
        return !(currentLinkProp instanceof IArrayPropertyInfo) || shouldIncludeArray((IArrayPropertyInfo) currentLinkProp, previousLinkProp);
      }
    }
  }

  private boolean shouldIncludeFk(ILinkPropertyInfo link, Object previousProp) {
    if (previousProp instanceof IOneToOnePropertyInfo) {
      // If bean B was reached from A through array A.items whose associated property is B.owner,
      // the edge along B.owner back to A is dropped, while B's other links pass.
      return !link.equals(getReverseLink((IOneToOnePropertyInfo) previousProp));
    } else {
      return !(previousProp instanceof IArrayPropertyInfo)
            || !link.equals(InternalMethods.asIArrayPropInfoInternal((IArrayPropertyInfo) previousProp).getAssociatedProperty());
    }
  }

  private boolean shouldIncludeArray(IArrayPropertyInfo array, Object previousProp) {
    // Drops an array edge when the node was reached along the foreign key this array is associated
    // with, since the array leads back the same way.
    return !(previousProp instanceof ILinkPropertyInfo)
        || !previousProp.equals(InternalMethods.asIArrayPropInfoInternal(array).getAssociatedProperty());
  }

  private boolean shouldIncludeOneToOne(IOneToOnePropertyInfo oneToOne, Object previousProp) {
    // Drops a one-to-one edge when the node was reached along the foreign key that is its reverse.
    return !(previousProp instanceof ILinkPropertyInfo) || !previousProp.equals(getReverseLink(oneToOne));
  }

  private ILinkPropertyInfo getReverseLink(IOneToOnePropertyInfo oneToOne) {
    // The reverse of a one-to-one is the associated property of its underlying array property.
    return InternalMethods.asIArrayPropInfoInternal(((IOneToOnePropInfoInternal) oneToOne).getArrayProperty())
        .getAssociatedProperty();
  }
}
