/*
 * Contract for asking a tab to refresh with an index, returning a boolean.
 */
package com.taltadex.ui.home;

public interface TabHomeRefreshListener {
    boolean onRefresh(int index);
}
