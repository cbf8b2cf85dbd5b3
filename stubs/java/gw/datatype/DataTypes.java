// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.datatype;

import gw.api.financials.IMoney;
import gw.entity.EntityPropertyInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.pl.persistence.core.Key;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

/** The column data types, each with the Java class of its values. */
public class DataTypes {
  private static final Map<String, Class<?>> VALUE_CLASSES = Map.of(
    "varchar", String.class, "integer", Integer.class, "year", Integer.class, "decimal", BigDecimal.class,
    "datetime", Date.class, "bit", Boolean.class, "money", IMoney.class, "key", Key.class);

  /** @return the data type of a column or typekey property, null for other properties */
  public static IDataType get(IPropertyInfo prop) {
    return ((EntityPropertyInfo) prop).getDataType();
  }

  public static DataType forName(String name) {
    Class<?> valueClass = VALUE_CLASSES.get(name);
    if (valueClass == null) {
      throw new IllegalArgumentException("Unknown data type: " + name);
    }
    return new DataType(name, valueClass);
  }

  public static class DataType implements IDataType {
    private final String _name;
    private final Class<?> _valueClass;

    public DataType(String name, Class<?> valueClass) {
      _name = name;
      _valueClass = valueClass;
    }

    public String getName() {
      return _name;
    }

    public Class<?> getValueClass() {
      return _valueClass;
    }
  }
}
