package com.taltadex.pojo;

import java.io.Serializable;

/**
 * 邀请记录
 */
public class UserInvite implements Serializable {
}
