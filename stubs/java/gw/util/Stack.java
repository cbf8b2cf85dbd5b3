// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.util;

import java.util.ArrayDeque;

/** A last-in, first-out stack: push, pop and isEmpty. */
public class Stack<T> extends ArrayDeque<T> {
}
