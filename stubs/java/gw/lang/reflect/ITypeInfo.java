// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.lang.reflect;

import java.util.List;

/** The properties of a type. */
public interface ITypeInfo {
  List<? extends IPropertyInfo> getProperties();
  IPropertyInfo getProperty(String name);
}
