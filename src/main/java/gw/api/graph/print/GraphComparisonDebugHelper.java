/*
 * Builds one multi-line report of an entity comparison and logs it as a single debug message. The
 * report has a Removed section, a Matched section and an Added section, in that order. Each
 * source/compare pair sits between "Match /" and "/" lines, and an empty section gets a
 * placeholder line. Entities are printed with their full display plus a retired marker, and a row
 * of asterisks closes the report.
 */
package gw.api.graph.print;

import com.elnovio.commons.bean.BeanUtil;
import com.elnovio.commons.bean.EntityDisplay;

import gw.api.bean.compare.EntityMatch;
import gw.api.graph.compare.EntityComparison;
import gw.pl.logging.Logger;
import gw.pl.persistence.core.entity.KeyableBean;

/**
 * Prints out the entity matches, adds, and deletes into the provided logger using the debug level.
 */
public class GraphComparisonDebugHelper {
  public static void debugComparison(EntityComparison comparison, Logger logger) {
    // This width is used for every section banner and for the closing rule.
    int bannerLength = 80;
    final String endLine = System.getProperty("line.separator");

    StringBuilder sb = new StringBuilder();
    sb.append("Results of the Graph Comparison:").append(endLine);
    sb.append(makeBanner('*', "Removed", bannerLength)).append(endLine);
    for (KeyableBean kb : comparison.getRemoved()) {
      sb.append(getFullEntityDisplay(kb)).append(endLine);
    }
    if (comparison.getRemoved().isEmpty()) {
      sb.append("[No removed beans]").append(endLine);
    }
    sb.append(makeBanner('*', "Matched", bannerLength)).append(endLine);
    for (EntityMatch<KeyableBean> match : comparison.getMatches()) {
      sb.append("Match /").append(endLine);
      sb.append(getFullEntityDisplay(match.getSource())).append(endLine);
      sb.append(getFullEntityDisplay(match.getCompare())).append(endLine);
      sb.append("/").append(endLine);
    }
    if (comparison.getMatches().isEmpty()) {
      sb.append("[No matched beans]").append(endLine);
    }
    sb.append(makeBanner('*', "Added", bannerLength)).append(endLine);
    for (KeyableBean kb : comparison.getAdded()) {
      sb.append(getFullEntityDisplay(kb)).append(endLine);
    }
    if (comparison.getAdded().isEmpty()) {
      sb.append("[No added beans]").append(endLine);
    }
    // The closing rule has no trailing line separator.
    sb.append(repeat('*', bannerLength));
    logger.debug(sb.toString());
  }

  private static String makeBanner(char fillChar, String title, int maxLength) {
    // The core is two fill characters, the title in spaces, then two more, so "** Removed **" is
    // 13 characters.
    StringBuilder sb = new StringBuilder().append(fillChar).append(fillChar).append(" ").append(title).append(" ").append(fillChar).append(fillChar);
    if(sb.length() < maxLength) {
      // Integer division pads each side equally: (80-13)/2 = 33 per side gives 79, so an odd gap
      // leaves the banner one character short. A core already at the width or longer is left
      // unpadded.
      final int multiplier = (maxLength - sb.length()) / 2;
      for(int i=0; i<multiplier; i++) {
        sb.insert(0, fillChar);
        sb.append(fillChar);
      }
    }

    return sb.toString();
  }

  private static String repeat(char fillChar, int multiplier) {
    StringBuilder sb = new StringBuilder();
    for(int i=0; i<multiplier; i++) {
      sb.append(fillChar);
    }
    return sb.toString();
  }

  public static String getFullEntityDisplay(KeyableBean bean) {
    StringBuilder sb = new StringBuilder().append(EntityDisplay.getFullDisplay(bean));
    if(BeanUtil.isRetired(bean)) {
      // Appended so retired beans can be told apart in the log.
      sb.append(" | retired=true");
    }
    return sb.toString();
  }
}
