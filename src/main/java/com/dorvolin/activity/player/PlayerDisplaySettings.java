/*
 * Holds five on/off display choices for the player screen. By default the title, switch, clarity
 * and seek bar are shown and full screen is off. Each flag has a plain getter and setter and
 * nothing else.
 */
package com.dorvolin.activity.player;

public class PlayerDisplaySettings {
	private boolean showTitle = true;
	private boolean showSwitch = true;
	private boolean showClarity = true;
	/**
	 * Off by default, unlike the other four flags.
	 */
	private boolean fullScreen = false;
	private boolean showSeekBar = true;

	public boolean isShowTitle() {
		return showTitle;
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

	public boolean isShowSwitch() {
		return showSwitch;
	}

	public void setShowSwitch(boolean showSwitch) {
		this.showSwitch = showSwitch;
	}

	public boolean isShowClarity() {
		return showClarity;
	}

	public void setShowClarity(boolean showClarity) {
		this.showClarity = showClarity;
	}

	public boolean isShowSeekBar() {
		return showSeekBar;
	}

	public void setShowSeekBar(boolean showSeekBar) {
		this.showSeekBar = showSeekBar;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}
}
