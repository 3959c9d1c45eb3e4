/*
 * Empty serializable type with no fields or methods.
 */
package com.taltadex.pojo;

import java.io.Serializable;

public class ChatRoom implements Serializable {
}
