// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.lang.reflect;

/** A type of the host's type system. */
public interface IType {
  String getName();
  String getNamespace();
  String getRelativeName();
  String getDisplayName();
  ITypeInfo getTypeInfo();
  IType getSupertype();
  boolean isAssignableFrom(IType type);
  boolean isArray();
  IType getComponentType();
  boolean isPrimitive();
  boolean isEnum();
}
