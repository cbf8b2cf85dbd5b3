/*
 * Names a property together with whether it holds one value or an array; it labels type-graph
 * edges and is compared without regard to the case of the name.
 */
package gw.api.reflect.graph;

import gw.lang.PublishInGosu;
import gw.lang.parser.CICS;
import gw.lang.reflect.IPropertyInfo;

@PublishInGosu
public class PropertyAttribute {
  private String _name;
  private Cardinality _cardinality;

  public PropertyAttribute(String name, Cardinality cardinality) {
    _name = name;
    _cardinality = cardinality;
  }

  public PropertyAttribute(IPropertyInfo propInfo) {
    _name = propInfo.getName();
    // Array-typed properties become ONE_TO_MANY and all others ONE_TO_ONE.
    _cardinality = propInfo.getFeatureType().isArray() ? Cardinality.ONE_TO_MANY : Cardinality.ONE_TO_ONE;
  }

  public Cardinality getCardinality() {
    return _cardinality;
  }

  public String getName() {
    return _name;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    final PropertyAttribute that = (PropertyAttribute) o;

    return _cardinality == that._cardinality && _name.equalsIgnoreCase(that._name);
  }

  @Override
  public int hashCode() {
    int result = CICS.getLowerCaseHashCode(_name);
    result = 31 * result + _cardinality.hashCode();
    return result;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder(_name);
    // A ONE_TO_MANY attribute named "Items" prints as "Items (*)", while a ONE_TO_ONE attribute
    // prints as its bare name.
    if(_cardinality == Cardinality.ONE_TO_MANY){
      sb.append(" (*)");
    }
    return sb.toString();
  }
}
