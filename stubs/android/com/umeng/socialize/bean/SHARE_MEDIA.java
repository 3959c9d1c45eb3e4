// Stand-in for Umeng share's SHARE_MEDIA (vendor SDK, not served): the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA,
    TENCENT,
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    RENREN,
    DOUBAN,
    SMS,
    EMAIL
}
