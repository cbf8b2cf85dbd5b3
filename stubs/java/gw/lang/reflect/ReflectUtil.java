// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.lang.reflect;

import java.lang.reflect.Constructor;

/** Reflection helpers. */
public class ReflectUtil {
  /** Constructs the named class through the constructor whose parameters take the given arguments. */
  public static Object construct(String className, Object... args) throws ReflectiveOperationException {
    Class<?> cls = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
    for (Constructor<?> ctor : cls.getConstructors()) {
      Class<?>[] params = ctor.getParameterTypes();
      boolean fits = params.length == args.length;
      for (int i = 0; fits && i < params.length; i++) {
        fits = args[i] == null || params[i].isInstance(args[i]);
      }
      if (fits) {
        return ctor.newInstance(args);
      }
    }
    throw new NoSuchMethodException("No public constructor of " + className + " takes " + args.length + " such arguments");
  }
}
