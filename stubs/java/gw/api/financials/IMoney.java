// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.api.financials;

import java.math.BigDecimal;
import java.util.Currency;

/** An amount of money in a currency. */
public interface IMoney {
  BigDecimal getAmount();
  Currency getCurrency();
}
