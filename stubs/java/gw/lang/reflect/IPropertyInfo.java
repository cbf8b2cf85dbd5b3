// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.lang.reflect;

/** A property of a type. */
public interface IPropertyInfo {
  String getName();
  String getDisplayName();
  IType getOwnersType();
  IType getFeatureType();
  IPropertyAccessor getAccessor();
  boolean isHidden();
  boolean isInternal();
}
