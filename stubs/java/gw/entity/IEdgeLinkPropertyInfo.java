// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.entity;

/** A link through an edge entity. */
public interface IEdgeLinkPropertyInfo extends IEntityPropertyInfo {
}
