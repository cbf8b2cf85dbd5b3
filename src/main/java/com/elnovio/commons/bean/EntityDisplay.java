package com.elnovio.commons.bean;

import gw.pl.persistence.core.entity.KeyableBean;

/**
 * A simple utility class for displaying entity name and id information
 * in a variety of formats.
 */
public class EntityDisplay
{
  /**
   * @return the entity type, id and display name
   */
  public static String getFullDisplay(KeyableBean kb)
  {
    return String.format("[%s ID=%s] %s", kb.getIntrinsicType().getRelativeName(),
      kb.getID(), getDisplayNameWithoutBreaks(kb));
  }

  /**
   * @return the entity type and display name
   */
  public static String getNormalDisplay(KeyableBean kb)
  {
    return String.format("[%s] %s", kb.getIntrinsicType().getRelativeName(),
      getDisplayNameWithoutBreaks(kb));
  }

  /**
   * @return the entity type and id
   */
  public static String getIdDisplay(KeyableBean kb)
  {
    return String.format("[%s] ID=%s", kb.getIntrinsicType().getRelativeName(), kb.getID());
  }

  /**
   * Display names can be huge and contain embedded line breaks.
   *
   * @param bean the keyed bean to display
   *
   * @return the display name with embedded line breaks removed.
   */
  public static String getDisplayNameWithoutBreaks(KeyableBean bean)
  {
    // Line breaks become spaces first, then any run of two or more whitespace characters collapses
    // to one space. For example "A\r\nB" becomes "A  B" and then "A B".
    return bean.getDisplayName().replaceAll("\\r|\\n", " ").replaceAll("\\s{2,}", " ");
  }
}
