// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.lang.reflect;

import gw.entity.EntityType;
import gw.pl.persistence.core.entity.KeyableBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** Finds the type of a Java class; a {@link KeyableBean} class is the entity type {@code entity.<SimpleName>}. */
public class TypeSystem {
  private static final Map<Class<?>, IType> TYPES = new LinkedHashMap<>();

  static {
    get(KeyableBean.class);
  }

  public static synchronized IType get(Class<?> cls) {
    IType type = TYPES.get(cls);
    if (type == null) {
      type = KeyableBean.class.isAssignableFrom(cls) ? new EntityType(cls.asSubclass(KeyableBean.class)) : new JavaType(cls);
      TYPES.put(cls, type);
    }
    return type;
  }

  /** @return the loaded type of that name, or the type of the Java class of that name, or null */
  public static synchronized IType getByFullName(String name) {
    for (IType type : TYPES.values()) {
      if (type.getName().equals(name)) {
        return type;
      }
    }
    try {
      return get(Class.forName(name));
    } catch (ClassNotFoundException e) {
      return null;
    }
  }

  public static synchronized Collection<IType> getLoadedTypes() {
    return new ArrayList<>(TYPES.values());
  }
}
