// Stand-in for the host platform (not the real host code): written here from the library's callers.
package com.elnovio.pl.system.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Display keys: the platform's, from {@code platform-display.properties}, and the application's, from every
 * {@code display.properties} resource on the class path.
 */
public class Languages {
  private final Properties _keys = new Properties();

  public Languages() {
    try {
      for (String name : new String[]{"platform-display.properties", "display.properties"}) {
        Enumeration<URL> resources = Languages.class.getClassLoader().getResources(name);
        while (resources.hasMoreElements()) {
          try (InputStream in = resources.nextElement().openStream()) {
            _keys.load(in);
          }
        }
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public boolean hasProperty(String key) {
    return _keys.containsKey(key);
  }

  public String getProperty(String key) {
    return _keys.getProperty(key);
  }
}
