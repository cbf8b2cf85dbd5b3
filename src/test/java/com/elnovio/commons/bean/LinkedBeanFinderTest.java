/*
 * Checks that a foreign-key finder, given several accounts, returns the policies linked to them as
 * beans of the caller's bundle, showing that bundle's unsaved edits and new beans and leaving out
 * excluded IDs. The same lookup runs under two values of the in-list limit system property, and an
 * after-hook clears that property.
 */
package com.elnovio.commons.bean;

import static gw.testmodel.TestModel.account;
import static gw.testmodel.TestModel.named;
import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;

import gw.entity.ILinkPropertyInfo;
import gw.pl.persistence.core.Bundle;
import gw.pl.persistence.core.Key;
import gw.pl.persistence.core.entity.KeyableBean;
import gw.testmodel.TestModel;
import gw.testmodel.TestModel.Account;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class LinkedBeanFinderTest {
  @After
  public void resetInListLimit() {
    // Clearing the property keeps the limit set inside the test loop from leaking into later tests
    // run in the same JVM.
    System.clearProperty("db.maxInListSize");
  }

  @Test
  public void batchOverNewAndCommittedTargetsLeavesOutExcludedIdsOnBothSidesOfTheInListLimit() {
    Bundle first = new Bundle();
    Account acme = account(first, "Acme", new String[]{"P1"}, new String[]{"P2"}, new String[]{"P3"});
    Account zeta = account(first, "Zeta", new String[]{"P4"});
    // After this commit Acme, Zeta and their policies are stored rows, so each fresh bundle in the
    // loop has to find them beyond its own memory.
    first.commit();
    // P2's ID is passed as the exclusion list on every pass, so P2 must never be returned even
    // though it is linked to Acme.
    Key p2 = named(acme, "Policies", "P2").getID();

    // The limit string is also the assertion message, so a failure names the setting it happened
    // under.
    for (String limit : new String[]{"1000", "0"}) {
      System.setProperty("db.maxInListSize", limit);
      Bundle bundle = new Bundle();
      KeyableBean p1 = bundle.add(named(acme, "Policies", "P1"));
      // This number exists only in this bundle, so finding "P1 changed" rather than "P1" shows the
      // bundle's copy is preferred.
      p1.setFieldValue("PolicyNumber", "P1 changed");
      // Newco and its policy P5 are never committed, so P5 can only come from the bundle.
      Account newco = account(bundle, "Newco", new String[]{"P5"});
      List<KeyableBean> targets = ImmutableList.of(bundle.add(acme), bundle.add(zeta), newco);

      List<String> found = new ArrayList<>();
      for (KeyableBean policy : LinkedBeanFinder.forForeignKey((ILinkPropertyInfo) TestModel.POLICY.getProperty("Account"))
          .getLinkedBeans(targets, ImmutableList.of(p2), false)) {
        found.add(policy.getDisplayName());
        assertEquals(bundle, policy.getBundle());
      }
      // Sorting makes the check independent of result order: P1 and P3 from Acme, P4 from Zeta, P5
      // from Newco, and no P2.
      assertEquals(limit, ImmutableList.of("P1 changed", "P3", "P4", "P5"), Ordering.natural().sortedCopy(found));
    }
  }
}
