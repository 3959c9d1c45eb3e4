/*
 * Theme screen that reuses ThemeActivity2 as is and adds no members of its own.
 */
package com.taltadex.ui.theme;

public class ThemeActivity3 extends ThemeActivity2 {


}
