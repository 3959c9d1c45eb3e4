/*
 * Holds hall broadcast messages, each a type and text, with an update time.
 */
package com.taltadex.pojo;

import java.util.Date;
import java.util.List;

public class V5HallBroadcast extends V5Model {

	public List<Message> messages;
	public Date updateTime;

	public class Message extends V5Model {

		public String type;
		public String txt;

	}

}
