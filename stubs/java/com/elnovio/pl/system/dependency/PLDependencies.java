// Stand-in for the host platform (not the real host code): written here from the library's callers.
package com.elnovio.pl.system.dependency;

import com.elnovio.pl.system.locale.Languages;

/** The platform's shared services. */
public class PLDependencies {
  private static final Languages LANGUAGES = new Languages();

  public static Languages getLanguages() {
    return LANGUAGES;
  }
}
