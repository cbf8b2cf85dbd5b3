// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.lang.reflect;

/** Invokes a method on an instance. */
public interface IMethodCallHandler {
  Object handleCall(Object ctx, Object... args);
}
