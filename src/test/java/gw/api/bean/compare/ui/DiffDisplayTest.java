/*
 * Checks how entity and property diffs are computed and how they are shown: which display class a
 * factory picks for a type, and how dates, times, booleans, money and numbers are formatted as old
 * and new values. The class switches the default locale to US before its tests and puts the saved
 * one back afterwards.
 */
package gw.api.bean.compare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import gw.api.bean.compare.EntityDiff;
import gw.api.bean.compare.EntityDiffImpl;
import gw.api.bean.compare.EntityMatchImpl;
import gw.api.bean.compare.PropertyDiff;
import gw.api.bean.compare.PropertyDiffImpl;
import gw.api.financials.Money;
import gw.entity.IEntityType;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.TypeSystem;
import gw.pl.persistence.core.Bundle;
import gw.pl.persistence.core.entity.KeyableBean;
import gw.testmodel.TestModel;
import gw.testmodel.TestModel.AutoPolicy;
import gw.testmodel.TestModel.Vehicle;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DiffDisplayTest {
  private static Locale _locale;

  @BeforeClass
  public static void useUsLocale() {
    // The saved locale is restored after the class, since setDefault changes it for the whole JVM.
    _locale = Locale.getDefault();
    // The expected strings below use US formats, such as "Jan 1, 2026", "$1,200.50" and a 12-hour
    // clock.
    Locale.setDefault(Locale.US);
  }

  @AfterClass
  public static void restoreLocale() {
    Locale.setDefault(_locale);
  }

  /**
   * Adds nothing to its base, so a test can tell by its class alone that the factory picked it.
   */
  public static class PolicyDisplay extends BaseEntityDiffDisplay<KeyableBean> {
    public PolicyDisplay(EntityDiff<KeyableBean> diff, Type type) {
      super(diff, type);
    }
  }

  /**
   * Builds a property diff from a property name looked up on the given type and the two raw
   * values.
   */
  private static <T> PropertyDiff<T> diff(IEntityType type, String property, T before, T after) {
    return new PropertyDiffImpl<>(type.getTypeInfo().getProperty(property), before, after);
  }

  private static String[] values(DiffDisplay display) {
    // Label, old value, new value and diff type name, which the tests join with "|" to compare in
    // one string.
    return new String[]{display.getLabel(), display.getOldValue(), display.getNewValue(), display.getType().name()};
  }

  @Test
  public void entityDiffsComputeTheirPropertyDifferences() {
    Bundle bundle = new Bundle();
    Vehicle before = bundle.newBean(Vehicle.class);
    before.setFieldValue("Make", "Ford");
    before.setFieldValue("Year", 2019);
    Vehicle after = bundle.newBean(Vehicle.class);
    after.setFieldValue("Make", "Ford");
    after.setFieldValue("Year", 2020);

    // The match pairs the two Fords, and the empty set ignores no property.
    EntityDiff<Vehicle> changed = new EntityDiffImpl<>(new EntityMatchImpl<>(before, after), ImmutableSet.of());
    Set<String> properties = new TreeSet<>();
    for (PropertyDiff diff : changed.getPropertyDifferences()) {
      properties.add(diff.getPropertyInfo().getName() + (diff.hasChanges() ? "*" : "") + ":" + diff.getDataType().getName());
    }
    // Entries are name, "*" if changed, then data type name; the set must be exactly these two, so
    // Make is listed unchanged and Year changed.
    assertEquals(ImmutableSet.of("Make:varchar", "Year*:year"), properties);
    // Ignoring Year leaves the two Fords with no changes.
    assertFalse(new EntityDiffImpl<>(new EntityMatchImpl<>(before, after),
        ImmutableSet.<IPropertyInfo>of(TestModel.VEHICLE.getProperty("Year"))).hasChanges());

    EntityDiff<Vehicle> added = EntityDiffImpl.createAddOnly(after, ImmutableSet.of());
    // An add-only diff has no source yet counts as changed, and a remove-only diff has no compare
    // side.
    assertTrue(added.isAdded() && !added.isRemoved() && !added.hasSource() && added.hasChanges());
    EntityDiff<Vehicle> removed = EntityDiffImpl.createRemoveOnly(before, ImmutableSet.of());
    assertTrue(removed.isRemoved() && !removed.isAdded() && !removed.hasCompare());
    // With both values null the link property yields no data type.
    assertNull(new PropertyDiffImpl<>(TestModel.VEHICLE.getProperty("Policy"), null, null).getDataType());
  }

  @Test
  public void factoryFindsTheDisplayRegisteredUpTheSupertypeChain() {
    Bundle bundle = new Bundle();
    AutoPolicy policy = bundle.newBean(AutoPolicy.class);
    policy.setFieldValue("PolicyNumber", "A7");
    Vehicle vehicle = bundle.newBean(Vehicle.class);
    vehicle.setFieldValue("Make", "Kia");
    EntityDiff<AutoPolicy> policyDiff = EntityDiffImpl.createAddOnly(policy, ImmutableSet.of());
    EntityDiff<Vehicle> vehicleDiff = EntityDiffImpl.createRemoveOnly(vehicle, ImmutableSet.of());

    // Only Policy is registered, so an AutoPolicy diff must reach PolicyDisplay by walking up its
    // supertypes.
    DiffDisplayFactory registered = new DiffDisplayFactory(ImmutableMap.of(TestModel.POLICY, PolicyDisplay.class));
    DiffDisplay display = registered.createDiffDisplayForDiff(policyDiff, DiffDisplay.Type.ADDED);
    assertEquals(PolicyDisplay.class, display.getClass());
    // The label joins the concrete type name and the bean's display name with a colon.
    assertEquals("AutoPolicy:A7", display.getLabel());
    // Vehicle has no registered supertype here, so the factory falls back to EntityDiffDisplay.
    assertEquals(EntityDiffDisplay.class, registered.createDiffDisplayForDiff(vehicleDiff, DiffDisplay.Type.REMOVED).getClass());

    // Registering the base bean type makes that display the match for every entity, Vehicle
    // included.
    DiffDisplayFactory withDefault = new DiffDisplayFactory(ImmutableMap.of(
        (IEntityType) TypeSystem.get(KeyableBean.class), PolicyDisplay.class));
    assertEquals(PolicyDisplay.class, withDefault.createDiffDisplayForDiff(vehicleDiff, DiffDisplay.Type.REMOVED).getClass());

    EntityDiffDisplay<Vehicle> entityDisplay = new EntityDiffDisplay<>(vehicleDiff, DiffDisplay.Type.REMOVED);
    entityDisplay.addChild(new PropertyDiffDisplay(diff(TestModel.VEHICLE, "Make", "Kia", null)));
    // The added property child is counted as visible.
    assertEquals(1, entityDisplay.getVisibleChildren().size());
    assertEquals("Vehicle:Kia", entityDisplay.getLabel());
  }

  @Test
  public void valuesAreFormattedByTheirKind() {
    // GregorianCalendar months start at 0, so these are January 1 and July 1; the first two share
    // a time of day and the third differs.
    Date morning = new GregorianCalendar(2026, 0, 1, 9, 30).getTime();
    Date sameTime = new GregorianCalendar(2026, 6, 1, 9, 30).getTime();
    Date evening = new GregorianCalendar(2026, 6, 1, 18, 0).getTime();

    DiffDisplay dates = new PropertyDiffDisplay(diff(TestModel.POLICY, "Effective", morning, sameTime));
    // When both dates have the same time of day, only the date part is shown.
    assertEquals("Jan 1, 2026", dates.getOldValue());
    assertEquals("Jul 1, 2026", dates.getNewValue());
    DiffDisplay times = new PropertyDiffDisplay(diff(TestModel.POLICY, "Effective", morning, evening));
    assertTrue(times.getOldValue(), times.getOldValue().startsWith("Jan 1, 2026 9:30:00"));
    // Once the times differ, the time is shown too, so 18:00 appears as 6:00:00 on the US 12-hour
    // clock.
    assertTrue(times.getNewValue(), times.getNewValue().startsWith("Jul 1, 2026 6:00:00"));

    // Booleans are shown as No and Yes, and differing values make the type CHANGED.
    assertEquals("Active|No|Yes|CHANGED", String.join("|", values(new PropertyDiffDisplay(diff(TestModel.POLICY, "Active", false, true)))));
    Money premium = new Money(new BigDecimal("1200.5"), Currency.getInstance("USD"));
    assertEquals("$1,200.50", new PropertyDiffDisplay(diff(TestModel.POLICY, "Premium", premium, null)).getOldValue());
    // A null side is shown as an empty string rather than "null".
    assertEquals("", new PropertyDiffDisplay(diff(TestModel.POLICY, "Premium", premium, null)).getNewValue());
    // The label is "Address line", not the raw property name Line1, and equal values give
    // UNCHANGED.
    assertEquals("Address line|1 Main St|1 Main St|UNCHANGED",
        String.join("|", values(new PropertyDiffDisplay(diff(TestModel.ADDRESS, "Line1", "1 Main St", "1 Main St")))));

    PropertyDiff<Integer> year = diff(TestModel.VEHICLE, "Year", 2019, 2020);
    // PropertyDiffDisplay groups the Year value as 2,019.
    assertEquals("2,019", new PropertyDiffDisplay(year).getOldValue());
    // The anonymous BasePropertyDiffDisplay shows the same Year without grouping; replaceFirst
    // strips the label so only values and type are compared.
    assertEquals("2019|2020|CHANGED", String.join("|", values(new BasePropertyDiffDisplay(year) {})).replaceFirst("^[^|]*[|]", ""));
    // The same base class does group an integer held in Premium, giving 1,234,567.
    assertEquals("1,234,567", new BasePropertyDiffDisplay(diff(TestModel.POLICY, "Premium", 1234567, null)) {}.getOldValue());
  }
}
