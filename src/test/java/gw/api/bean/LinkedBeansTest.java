/*
 * Checks helpers that load the beans linked to an owner through an array, a one-to-one or an
 * incoming foreign key, for new beans and for committed beans seen through a later bundle. Further
 * cases cover the messages given for wrong property names, a finder given a bean of another type,
 * and retired children that only the with-retired lookups return.
 */
package gw.api.bean;

import static gw.testmodel.TestModel.account;
import static gw.testmodel.TestModel.named;
import static gw.testmodel.TestModel.names;
import static gw.testmodel.TestModel.value;
import static org.junit.Assert.assertEquals;

import com.elnovio.commons.bean.LinkedBeanFinder;
import com.google.common.collect.ImmutableSet;

import gw.entity.IArrayPropertyInfo;
import gw.entity.ILinkPropertyInfo;
import gw.pl.persistence.core.Bundle;
import gw.pl.persistence.core.entity.KeyableBean;
import gw.testmodel.TestModel;
import gw.testmodel.TestModel.Account;
import gw.testmodel.TestModel.Address;
import gw.testmodel.TestModel.Policy;
import gw.testmodel.TestModel.Vehicle;

import java.util.Arrays;

import org.junit.Test;

public class LinkedBeansTest {
  @Test
  public void newOwnerFindsTheNewBeansLinkedToIt() {
    // The account is never committed, so every lookup here has to find beans that exist only in
    // the bundle.
    Account account = account(new Bundle(), "Newco", new String[]{"P1", "Ford", "Audi"}, new String[]{"P2"});
    KeyableBean policy = named(account, "Policies", "P1");

    // P1's vehicles are Ford and Audi, both policies point back at the account, and the account's
    // one address is found.
    assertEquals(ImmutableSet.of("Audi", "Ford"), names(LinkedBeans.getArrayWithRetired(policy, "Vehicles", Vehicle.class)));
    assertEquals(ImmutableSet.of("P1", "P2"), names(LinkedBeans.getDirectReferencesTo(account, "Account", Policy.class)));
    assertEquals(ImmutableSet.of("1 Newco Street"), names(LinkedBeans.getOneToOneWithRetired(account, "PrimaryAddress", Address.class)));
  }

  @Test
  public void committedOwnerSeesItsBundlesChangesOverTheDatabase() {
    Bundle first = new Bundle();
    Account account = account(first, "Acme", new String[]{"P1", "Ford", "Audi", "BMW"}, new String[]{"P2"});
    first.commit();

    Bundle bundle = new Bundle();
    // Adding P1 to the new bundle lets its vehicles be edited there while the stored rows stay as
    // committed.
    KeyableBean policy = bundle.add(named(account, "Policies", "P1"));
    // Ford is moved to P2, so it must no longer be found under P1.
    named(policy, "Vehicles", "Ford").setFieldValue("Policy", bundle.add(named(account, "Policies", "P2")));
    // Audi is only deleted in this bundle, not committed.
    bundle.delete(named(policy, "Vehicles", "Audi"));
    Vehicle kia = bundle.newBean(Vehicle.class);
    kia.setFieldValue("Make", "Kia");
    kia.setFieldValue("Policy", policy);

    // The with-retired lookup still shows the deleted Audi, shows the new Kia, and drops Ford
    // which now points elsewhere.
    assertEquals(ImmutableSet.of("Audi", "BMW", "Kia"), names(LinkedBeans.getArrayWithRetired(policy, "Vehicles", Vehicle.class)));
    Iterable<KeyableBean> current = LinkedBeanFinder.create((IArrayPropertyInfo) TestModel.POLICY.getProperty("Vehicles"))
        .getLinkedBeans(policy, false);
    assertEquals(ImmutableSet.of("BMW", "Kia"), names(current));
    for (KeyableBean vehicle : current) {
      // Each bean returned is the bundle's own copy, not the stored one.
      assertEquals(bundle, vehicle.getBundle());
    }
  }

  @Test
  public void wrongPropertyNamesThrow() {
    Account account = account(new Bundle(), "Newco");
    // A slot keeps its initial value only if its call did not throw, so the message checks below
    // also catch a call that failed to throw.
    String[] failures = {"", "", ""};
    try {
      LinkedBeans.getArrayWithRetired(account, "Name", Policy.class);
    } catch (IllegalArgumentException e) {
      failures[0] = e.getMessage();
    }
    try {
      LinkedBeans.getOneToOneWithRetired(account, "Policies", Policy.class);
    } catch (IllegalArgumentException e) {
      failures[1] = e.getMessage();
    }
    try {
      LinkedBeans.getDirectReferencesTo(account, "Nothing", Policy.class);
    } catch (IllegalArgumentException e) {
      failures[2] = e.getMessage();
    }
    // The array and one-to-one messages name the queried type in full, while the foreign-key
    // message names the referencing type Policy and says "Property name".
    assertEquals("Property 'Name' on type entity.Account is not a valid array property", failures[0]);
    assertEquals("Property 'Policies' on type entity.Account is not a valid one-to-one property", failures[1]);
    assertEquals("Property name 'Nothing' on type Policy is not a valid foreign key", failures[2]);
  }

  @Test(expected = IllegalArgumentException.class)
  public void finderRefusesABeanOfAnotherType() {
    // The finder is built on Policy.Account, so a Vehicle must be refused.
    LinkedBeanFinder.forForeignKey((ILinkPropertyInfo) TestModel.POLICY.getProperty("Account"))
        .getLinkedBeans(new Bundle().newBean(Vehicle.class), true);
  }

  @Test
  public void committedRetiredChildIsFoundOnlyWithRetired() {
    Bundle bundle = new Bundle();
    Account account = account(bundle, "Acme", new String[]{"P1", "Ford", "Audi"});
    bundle.commit();
    KeyableBean policy = named(account, "Policies", "P1");
    // This delete is committed, so Ford becomes a retired stored row.
    bundle.delete(named(policy, "Vehicles", "Ford"));
    bundle.commit();

    // Reading the array directly returns only Audi, while the with-retired helper returns the
    // retired Ford as well.
    assertEquals(ImmutableSet.of("Audi"), names(Arrays.asList((KeyableBean[]) value(policy, "Vehicles"))));
    assertEquals(ImmutableSet.of("Audi", "Ford"), names(LinkedBeans.getArrayWithRetired(policy, "Vehicles", Vehicle.class)));
  }
}
