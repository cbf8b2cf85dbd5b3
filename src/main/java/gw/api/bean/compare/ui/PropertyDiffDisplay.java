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
import gw.i18n.DateTimeFormat;
import gw.lang.PublishInGosu;

import java.util.Date;

/**
 * A general display object for a property-level diff. This object exposes a human readable label
 * for the diff via the property display name, and provides a similar string form for the values of the "old" and
 * "new" objects in the diff.
 * <p />
 * A Boolean value of {@code true} is rendered as the {@code Java_NameValueView_Boolean_True} display key value,
 * and {@code false} is rendered as {@code Java_NameValueView_Boolean_False}.
 * <p />
 * Dates are rendered via the {@link StringUtil#formatDate(java.util.Date, String)} method, with
 * {@link StringUtil#formatTime(java.util.Date, String)} appended when the old and new dates differ in time of day;
 * the format names used are driven by the {@link DateTimeFormat} enumeration.
 * <p />
 * Number values are localized via {@link NumberFormatUtil#render(Number)}. IMoney is rendered via
 * {@link CurrencyFormatUtil#render(IMoney)}. All other types utilize toString.
 */
@PublishInGosu
public class PropertyDiffDisplay implements DiffDisplay {
  /**
   * Property-level display whose type is derived from the diff, CHANGED or UNCHANGED, rather than
   * passed in.
   */
  private final PropertyDiff _diff;

  public PropertyDiffDisplay(PropertyDiff diff){
    _diff = Preconditions.checkNotNull(diff, "diff given to PropertyDiffDisplay constructor cannot be null");
  }

  public PropertyDiff getDiff() {
    return _diff;
  }

  /**
   * Returns the display label for {@link PropertyDiff#getPropertyInfo()}.
   *
   * @return Display label of the diff's property info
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
    // A side with no value shows as blank, for example the old value of a newly set property.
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
      // Every Number goes through NumberFormatUtil here, including years. BasePropertyDiffDisplay
      // prints years with toString instead.
      return NumberFormatUtil.render((Number) value);
    }
    else {
      return value.toString();
    }
  }

  @Override
  public String toString() {
    // Uses the property info's display name, not getLabel, so an overridden label does not change
    // this text.
    return getClass().getName() + "<" + getDiff().getPropertyInfo().getDisplayName() + ">";
  }
}
