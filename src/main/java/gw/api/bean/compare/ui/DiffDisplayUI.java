/*
 * Declares one accessor that supplies a DiffDisplay for display.
 */
package gw.api.bean.compare.ui;

public interface DiffDisplayUI {

  DiffDisplay getDiffDisplayTree();

}
