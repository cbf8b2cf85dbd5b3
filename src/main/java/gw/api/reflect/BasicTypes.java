/*
 * Lists the classes treated as leaf types. get resolves each of them through the type system and
 * returns a new immutable set on every call.
 */
package gw.api.reflect;

import com.google.common.collect.ImmutableSet;

import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.pl.persistence.core.Key;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;

/**
 * The basic (leaf) types: values that a type graph does not follow into.
 */
public class BasicTypes {
  /**
   * Object is included, so a value typed only as Object also counts as basic.
   */
  private static final Class<?>[] BASIC_CLASSES = {
    Object.class, String.class, Character.class, Boolean.class, Byte.class, Short.class, Integer.class,
    Long.class, Float.class, Double.class, BigInteger.class, BigDecimal.class, Number.class, Date.class, Key.class
  };

  public static Collection<IType> get() {
    ImmutableSet.Builder<IType> types = ImmutableSet.builder();
    for (Class<?> cls : BASIC_CLASSES) {
      types.add(TypeSystem.get(cls));
    }
    return types.build();
  }
}
