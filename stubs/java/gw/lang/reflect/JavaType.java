// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.lang.reflect;

import java.util.Collections;
import java.util.List;

/**
 * The type of a Java class, compared by the class. Plain Java classes show no properties here: only entity
 * types ({@link gw.entity.EntityType}) have a property model in this stand-in.
 */
public class JavaType implements IType, ITypeInfo {
  private final Class<?> _class;

  public JavaType(Class<?> cls) {
    _class = cls;
  }

  public Class<?> getJavaClass() {
    return _class;
  }

  public String getName() {
    return _class.getTypeName();
  }

  public String getNamespace() {
    return _class.getPackageName();
  }

  public String getRelativeName() {
    return _class.getSimpleName();
  }

  public String getDisplayName() {
    return getRelativeName();
  }

  public ITypeInfo getTypeInfo() {
    return this;
  }

  public IType getSupertype() {
    return _class.getSuperclass() == null ? null : TypeSystem.get(_class.getSuperclass());
  }

  public boolean isAssignableFrom(IType type) {
    return type instanceof JavaType && _class.isAssignableFrom(((JavaType) type)._class);
  }

  public boolean isArray() {
    return _class.isArray();
  }

  public IType getComponentType() {
    return _class.isArray() ? TypeSystem.get(_class.getComponentType()) : null;
  }

  public boolean isPrimitive() {
    return _class.isPrimitive();
  }

  public boolean isEnum() {
    return _class.isEnum();
  }

  public List<? extends IPropertyInfo> getProperties() {
    return Collections.emptyList();
  }

  public IPropertyInfo getProperty(String name) {
    for (IPropertyInfo prop : getProperties()) {
      if (prop.getName().equals(name)) {
        return prop;
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return getName();
  }
}
