// Stand-in for the host platform (not the real host code): written here from the library's callers.
package com.elnovio.pl.system.util;

import gw.api.financials.IMoney;

import java.text.NumberFormat;

/** Renders money in its own currency, for the default locale. */
public class CurrencyFormatUtil {
  public static String render(IMoney money) {
    NumberFormat format = NumberFormat.getCurrencyInstance();
    format.setCurrency(money.getCurrency());
    return format.format(money.getAmount());
  }
}
