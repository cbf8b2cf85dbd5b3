// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.lang.reflect;

/** A method of a type. */
public interface IMethodInfo {
  IMethodCallHandler getCallHandler();
}
