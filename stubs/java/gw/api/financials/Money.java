// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.api.financials;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Objects;

/** A money value: an amount and its currency. */
public final class Money implements IMoney {
  private final BigDecimal _amount;
  private final Currency _currency;

  public Money(BigDecimal amount, Currency currency) {
    _amount = amount;
    _currency = currency;
  }

  public BigDecimal getAmount() {
    return _amount;
  }

  public Currency getCurrency() {
    return _currency;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Money && _amount.compareTo(((Money) o)._amount) == 0 && _currency.equals(((Money) o)._currency);
  }

  @Override
  public int hashCode() {
    return Objects.hash(_amount.stripTrailingZeros(), _currency);
  }

  @Override
  public String toString() {
    return _amount + " " + _currency;
  }
}
