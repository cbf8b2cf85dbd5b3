/*
 * Checks a map keyed by entity type whose lookups fall back to the value of the nearest registered
 * supertype, then checks entity display strings and type-name parsing.
 */
package com.elnovio.commons.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gw.api.reflect.TypeName;
import gw.lang.reflect.TypeSystem;
import gw.pl.persistence.core.Bundle;
import gw.pl.persistence.core.entity.KeyableBean;
import gw.testmodel.TestModel;

import org.junit.Test;

public class SubtypeMapTest {
  @Test
  public void subtypeFindsItsClosestSupertypesValue() {
    SubtypeMap<String> map = SubtypeMap.newInstance();
    map.put(TestModel.POLICY, "policy");

    // AutoPolicy has no entry of its own, so get and containsKey fall back to Policy's entry while
    // the absolute variants see nothing.
    assertEquals("policy", map.get(TestModel.AUTO_POLICY));
    assertTrue(map.containsKey(TestModel.AUTO_POLICY));
    assertFalse(map.containsKeyAbsolute(TestModel.AUTO_POLICY));
    assertNull(map.getAbsolute(TestModel.AUTO_POLICY));
    // Vehicle is not below Policy, and a plain string is not a type, so both lookups find nothing.
    assertNull(map.get(TestModel.VEHICLE));
    assertNull(map.get("entity.Policy"));

    map.put(TestModel.AUTO_POLICY, "auto");
    // Registering the base bean type gives every entity a fallback, yet AutoPolicy's own entry
    // still wins over Policy's and Policy's over the base.
    map.put((gw.entity.IEntityType) TypeSystem.get(KeyableBean.class), "any");
    assertEquals("auto", map.get(TestModel.AUTO_POLICY));
    assertEquals("policy", map.get(TestModel.POLICY));
    assertEquals("any", map.get(TestModel.VEHICLE));
  }

  @Test
  public void displaysAndTypeNames() {
    // The CR LF and the run of spaces must come out as single spaces in every display below.
    KeyableBean account = TestModel.account(new Bundle(), "Acme\r\nInsurance   Ltd");
    String id = account.getID().toString();
    // Full display shows type and ID before the name, normal display drops the ID, and ID display
    // shows the ID in place of the name.
    assertEquals("[Account ID=" + id + "] Acme Insurance Ltd", EntityDisplay.getFullDisplay(account));
    assertEquals("[Account] Acme Insurance Ltd", EntityDisplay.getNormalDisplay(account));
    assertEquals("[Account] ID=" + id, EntityDisplay.getIdDisplay(account));

    TypeName name = new TypeName("entity.Account");
    assertEquals(new TypeName(TestModel.ACCOUNT), name);
    assertEquals("Account", name.getRelativeName());
    assertEquals("entity.Account", new TypeName("entity", "Account").getFullyQualifiedName());
    // A name without a namespace must throw IllegalArgumentException; the AssertionError is not
    // caught by that clause, so it fails the test.
    try {
      new TypeName("Account");
      throw new AssertionError("a name without a namespace was taken");
    } catch (IllegalArgumentException expected) {
    }
  }
}
