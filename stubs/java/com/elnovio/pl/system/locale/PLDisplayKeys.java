// Stand-in for the host platform (not the real host code): written here from the library's callers.
package com.elnovio.pl.system.locale;

import com.elnovio.pl.system.dependency.PLDependencies;

/** The platform's display keys; the key of a constant is its name with '_' read as '.'. */
public enum PLDisplayKeys {
  Java_NameValueView_Boolean_True,
  Java_NameValueView_Boolean_False;

  public String localize() {
    return PLDependencies.getLanguages().getProperty(name().replace('_', '.'));
  }
}
