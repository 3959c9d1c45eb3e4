// Stand-in for Glide's Priority (Glide 4 is not served): the order in which requests are wanted.
package com.bumptech.glide;

public enum Priority {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW
}
