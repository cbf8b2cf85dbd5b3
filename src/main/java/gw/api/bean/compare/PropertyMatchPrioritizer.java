package gw.api.bean.compare;

import gw.lang.PublishInGosu;
import gw.lang.reflect.IPropertyInfo;
import gw.pl.persistence.core.entity.KeyableBean;

import java.util.Comparator;

/**
 * PropertyMatchPrioritizer is a comparison based on a set of properties who will be used to define
 * which is bigger/smaller/equal to the other.
 *
 */
@PublishInGosu
public class PropertyMatchPrioritizer <T extends KeyableBean> implements Comparator<T> {

  private static final int FIRST_HIGHER_PRIORITY = -1;
  private static final int SECOND_HIGHER_PRIORITY = 1;
  private static final int EQUAL_PRIORITY = 0;

  private final T _toBeMatched;
  private final String[] _propNames;

  public PropertyMatchPrioritizer(T toBeMatched, String[] propNames) {
    _toBeMatched = toBeMatched;
    _propNames = propNames;
  }

  /**
   * Negative means potentialMatch1 is the better candidate, so an ascending sort puts the best
   * candidate first. Properties earlier in _propNames take precedence.
   */
  public int compare(T potentialMatch1, T potentialMatch2) {
    // Prioritize matches having common non-null property values first:
    for (String propName : _propNames) {
      // Example: with props {A, B}, toBeMatched.A = 5, m1.A = 5 and m2.A = 7, the result is -1. If
      // both had A = 5, B would decide.
      Object val = getPropValue(_toBeMatched, propName);
      if (val != null) {
        if (val.equals(getPropValue(potentialMatch1, propName)) && !val.equals(getPropValue(potentialMatch2, propName))) {
          return FIRST_HIGHER_PRIORITY;
        }
        else if (val.equals(getPropValue(potentialMatch2, propName)) && !val.equals(getPropValue(potentialMatch1, propName))) {
          return SECOND_HIGHER_PRIORITY;
        }
      }
    }

    // If neither of the matches has a non-null val for all these props, consider matches with
    // corresponding null vals to be better
    for (String propName : _propNames) {
      // Second pass, reached when no non-null value separates the candidates. A candidate whose
      // null pattern agrees with toBeMatched wins. Example: toBeMatched.B = null, m1.B = null and
      // m2.B = 3 give -1.
      boolean valNull = getPropValue(_toBeMatched, propName) == null;
      if (valNull == (getPropValue(potentialMatch1, propName) == null) && valNull != (getPropValue(potentialMatch2, propName) == null)) {
        return FIRST_HIGHER_PRIORITY;
      }
      else if (valNull == (getPropValue(potentialMatch2, propName) == null) && valNull != (getPropValue(potentialMatch1, propName) == null)) {
        return SECOND_HIGHER_PRIORITY;
      }
    }

    return EQUAL_PRIORITY;
  }

  private Object getPropValue(T bean, String propName) {
    IPropertyInfo prop = bean.getIntrinsicType().getTypeInfo().getProperty(propName);
    // A property absent from a bean's type reads as null, so it takes part in the null-pattern
    // pass.
    return (prop == null) ? null : prop.getAccessor().getValue(bean);
  }
}
