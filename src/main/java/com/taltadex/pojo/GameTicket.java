/*
 * Public fields for one ticket: ids, a status code, creation time and deadline.
 */
package com.taltadex.pojo;

import java.util.Date;

public class GameTicket extends V5Model {

    public int id;
    public int userId;
    public int status;
    public Date createTime;
    public Date deadline;

}
