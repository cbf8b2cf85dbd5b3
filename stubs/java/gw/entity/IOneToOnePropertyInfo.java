// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.entity;

/** The one entity whose foreign key points at the owner; a (virtual) link. */
public interface IOneToOnePropertyInfo extends ILinkPropertyInfo {
}
