/*
 * Read-only holder of menu settings: a title, filter and action lists of ActionMenuInfo, and
 * ActionShareInfo share data, each getter returning its field as stored.
 */
package com.taltadex.ui.web;

import java.util.List;

public class MenuParamsInfo {
    private String title;
    private List<ActionMenuInfo> filterMenu;
    private List<ActionMenuInfo> actionMenu;
    private ActionShareInfo sharePama;
    public String getTitle() {
        return title;
    }
    public List<ActionMenuInfo> getFilterMenu() {
        return filterMenu;
    }
    public List<ActionMenuInfo> getActionMenu() {
        return actionMenu;
    }
    public ActionShareInfo getSharePama() {
        return sharePama;
    }
}
