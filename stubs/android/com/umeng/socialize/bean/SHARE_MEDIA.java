// Stand-in for Umeng share's SHARE_MEDIA: the share platforms the app lists.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, QQ, QZONE
}
