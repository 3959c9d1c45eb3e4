// Stand-in for Alibaba OpenIM (YWIM kit, vendor SDK, not served): the helper that loads contact heads into list items (handed to
// custom item views; it loads nothing here).
package com.alibaba.mobileim.kit.contact;

public class YWContactHeadLoadHelper {
}
