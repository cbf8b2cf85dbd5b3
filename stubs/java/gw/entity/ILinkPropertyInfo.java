// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.entity;

/** A foreign key to another entity. */
public interface ILinkPropertyInfo extends IEntityPropertyInfo {
}
