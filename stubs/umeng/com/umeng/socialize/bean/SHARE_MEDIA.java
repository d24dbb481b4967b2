// Stand-in for Umeng share/sign-in in this project: the sign-in platforms the code names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA implements p {
    SINA, QZONE
}
