/*
 * Empty subclass of UIShellActivity that declares no members of its own.
 */
package com.taltadex.app;

public class UIShellNoActionBarActivity extends UIShellActivity {
}
