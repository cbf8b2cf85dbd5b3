/*
 * Checks how PropertyExtractor sorts an entity type's properties into data properties, foreign-key
 * links, array links and one-to-one links, leaving some properties out. It also checks how
 * PropertySetter.addToArray links a bean into an owner's array, and that it refuses an element of
 * the wrong type.
 */
package gw.api.reflect;

import static gw.testmodel.TestModel.account;
import static gw.testmodel.TestModel.named;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import gw.entity.IArrayPropertyInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.pl.persistence.core.Bundle;
import gw.pl.persistence.core.entity.KeyableBean;
import gw.testmodel.TestModel;
import gw.testmodel.TestModel.Account;
import gw.testmodel.TestModel.Vehicle;

import java.util.Collection;
import java.util.List;

import org.junit.Test;

public class PropertyTest {
  private static List<String> names(Collection<? extends IPropertyInfo> properties) {
    // The names keep the collection's order, so each assertion also checks the order in which the
    // extractor returns properties.
    return Lists.transform(ImmutableList.copyOf(properties), IPropertyInfo::getName);
  }

  @Test
  public void extractorSortsPropertiesByKindAndLeavesOutFilteredOnes() {
    PropertyExtractor policy = new PropertyExtractor(TestModel.AUTO_POLICY);
    // Notes is a property of the type, as the last check shows, yet it appears in none of the
    // extracted lists.
    assertEquals(ImmutableList.of("Active", "Effective", "PolicyNumber", "Premium"), names(policy.getDataProperties()));
    assertEquals(ImmutableList.of("Account"), names(policy.getFKLinks()));
    assertEquals(ImmutableList.of("Vehicles"), names(policy.getArrayLinks()));
    // In both all-link checks the expected list is in name order, whatever kind each link is.
    assertEquals(ImmutableList.of("Account", "Vehicles"), names(policy.getAllLinks()));

    PropertyExtractor account = new PropertyExtractor(TestModel.ACCOUNT);
    assertEquals(ImmutableList.of("Policies", "PrimaryAddress"), names(account.getAllLinks()));
    assertEquals(ImmutableList.of("PrimaryAddress"), names(account.getOneToOneLinks()));
    // Account has no foreign-key links, so the list is empty, not null.
    assertEquals(ImmutableList.of(), names(account.getFKLinks()));
    // Looking up Notes on AutoPolicy returns the very property object declared on Policy.
    assertSame(TestModel.POLICY.getProperty("Notes"), PropertyExtractor.getProperty(TestModel.AUTO_POLICY, "Notes"));
  }

  @Test
  public void addToArrayLinksTheBeanToTheOwner() {
    Bundle bundle = new Bundle();
    Account account = account(bundle, "Newco", new String[]{"P1"});
    KeyableBean policy = named(account, "Policies", "P1");
    Vehicle vehicle = bundle.newBean(Vehicle.class);
    vehicle.setFieldValue("Make", "Kia");

    // Adding the vehicle also sets its Policy back-reference, and the policy's Vehicles array then
    // holds it under its Make.
    PropertySetter.addToArray(policy, (IArrayPropertyInfo) TestModel.POLICY.getProperty("Vehicles"), vehicle);
    assertSame(policy, vehicle.getFieldValue("Policy"));
    assertSame(vehicle, named(policy, "Vehicles", "Kia"));
  }

  @Test(expected = IllegalArgumentException.class)
  public void addToArrayRefusesAWrongType() {
    Bundle bundle = new Bundle();
    Account account = account(bundle, "Newco", new String[]{"P1"});
    // An Account is passed where a Vehicle element is expected.
    PropertySetter.addToArray(named(account, "Policies", "P1"), (IArrayPropertyInfo) TestModel.POLICY.getProperty("Vehicles"), account);
  }
}
