/*
 * Holds a type name as a namespace plus a relative name, built from the two parts, from a dotted
 * full name or from an IType, with equality on both parts.
 */
package gw.api.reflect;

import gw.lang.reflect.IType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TypeName {
  /**
   * The greedy first group splits at the last dot, so "entity.Foo.Bar" gives namespace
   * "entity.Foo" and relative name "Bar". "Foo" and "Foo." do not match, and the constructor
   * throws IllegalArgumentException.
   */
  private static final Pattern splitter = Pattern.compile("(.*)[.]([^.]+$)");
  String namespace;
  String relativeName;

  public TypeName(String namespace, String relativeName) {
    this.namespace = namespace;
    this.relativeName = relativeName;
  }
  
  public TypeName(String fullyQualifiedName) {
    Matcher m = splitter.matcher(fullyQualifiedName);
    if (m.matches()) {
      namespace = m.group(1);
      relativeName = m.group(2);
    } else {
      throw new IllegalArgumentException("Invalid type name: " + fullyQualifiedName);
    }
  }

  public TypeName(IType type) {
    namespace = type.getNamespace();
    relativeName = type.getRelativeName();
  }
  
  public String getNamespace() {
    return namespace;
  }

  public String getRelativeName() {
    return relativeName;
  }

  public String getFullyQualifiedName() {
    return namespace + "." + relativeName;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    final TypeName typeName = (TypeName) o;

    return namespace.equals(typeName.namespace) && relativeName.equals(typeName.relativeName);
  }

  @Override
  public int hashCode() {
    int result = namespace.hashCode();
    result = 31 * result + relativeName.hashCode();
    return result;
  }
}
