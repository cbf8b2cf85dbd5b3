// Stand-in for the host platform (not the real host code): written here from the library's callers.
package com.elnovio.pl.system.database;

/** The platform's database. */
public class DatabaseDependencies {
  private static final Database DATABASE = new Database();

  public static Database getDatabase() {
    return DATABASE;
  }
}
