package gw.api.bean.compare.ui;

import com.google.common.base.Preconditions;
import com.elnovio.pl.system.locale.PLDisplayKeys;
import com.elnovio.pl.system.util.CurrencyFormatUtil;
import com.elnovio.pl.system.util.NumberFormatUtil;

import gw.api.bean.compare.PropertyDiff;
import gw.api.financials.IMoney;
import gw.api.util.DateUtil;
import gw.api.util.PropertyDisplay;
import gw.api.util.StringUtil;
import gw.datatype.IDataType;
import gw.i18n.DateTimeFormat;

import java.util.Date;

/**
 * Formats values like PropertyDiffDisplay, except that numbers whose data type is named "year" are
 * printed with toString instead of NumberFormatUtil. For example, 2024 is shown exactly as its
 * digits.
 */
public abstract class BasePropertyDiffDisplay implements DiffDisplay {
  private final PropertyDiff _diff;

  public BasePropertyDiffDisplay(PropertyDiff diff){
    _diff = Preconditions.checkNotNull(diff, "diff given to PropertyDiffDisplay constructor cannot be null");
  }

  public PropertyDiff getDiff() {
    return _diff;
  }

  /**
   * Returns the label for this diff component. This method uses {@link PropertyDisplay#getLabel} to get
   * a hopefully useful label for the diff's property, but in cases where this is not satisfactory,
   * this method can be overridden.
   *
   * @return Label for this diff component
   */
  @Override
  public String getLabel() {
    return PropertyDisplay.getLabel(_diff.getPropertyInfo());
  }

  @Override
  public String getOldValue() {
    return formatValue(_diff.getSourceValue());
  }

  @Override
  public String getNewValue() {
    return formatValue(_diff.getCompareValue());
  }

  /**
   * Returns the {@code CHANGED} type if the diff has changes, otherwise {@code UNCHANGED}.
   *
   * @return {@link DiffDisplay.Type#CHANGED} or {@link DiffDisplay.Type#UNCHANGED}
   */
  @Override
  public Type getType() {
    return _diff.hasChanges() ? Type.CHANGED : Type.UNCHANGED;
  }

  private String formatValue(Object value) {
    // May be null. A null data type only means a number is never treated as a year.
    IDataType dataType = _diff.getDataType();
    if (value == null) {
      return "";
    }

    if (value instanceof Date) {
      Date date = (Date) value;
      String result = StringUtil.formatDate(date, DateTimeFormat.MEDIUM.name());

      // Append the time only when the two dates differ in their time of day
      Date srcDate = (Date) _diff.getSourceValue();
      Date cmpDate = (Date) _diff.getCompareValue();
      if (srcDate != null && cmpDate != null) {
        if (srcDate.getTime() - DateUtil.trimToMidnight(srcDate).getTime() != cmpDate.getTime() - DateUtil.trimToMidnight(cmpDate).getTime()) {
          result += " " + StringUtil.formatTime(date, DateTimeFormat.MEDIUM.name());
        }
      }

      return result;
    }
    else if (value instanceof Boolean) {
      return (Boolean) value ? PLDisplayKeys.Java_NameValueView_Boolean_True.localize() : PLDisplayKeys.Java_NameValueView_Boolean_False.localize();
    }
    else if (value instanceof IMoney) {
      return CurrencyFormatUtil.render((IMoney) value);
    }
    else if (value instanceof Number) {
      // The match ignores case, so "Year" and "YEAR" also skip number rendering.
      boolean isYear = (dataType != null && dataType.getName().equalsIgnoreCase("year"));
      return !isYear ? NumberFormatUtil.render((Number) value) : value.toString();
    }
    else {
      return value.toString();
    }
  }

}
