// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.entity;

/** An array of the entities whose foreign key points at the owner. */
public interface IArrayPropertyInfo extends IEntityPropertyInfo {
}
