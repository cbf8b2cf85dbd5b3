// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.datatype;

/** The data type of a column. */
public interface IDataType {
  String getName();
}
