/*
 * Holds one static ClarityAdapter reference shared within the player package.
 */
package com.dorvolin.activity.player;

public abstract class ClarityAdapterHolder {
    public static ClarityAdapter clarityAdapter;
}
