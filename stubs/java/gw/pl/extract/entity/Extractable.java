// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.pl.extract.entity;

import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;

import java.util.function.Supplier;

/** An entity that can be extracted. */
public interface Extractable {
  Supplier<IType> TYPE = () -> TypeSystem.get(Extractable.class);
}
