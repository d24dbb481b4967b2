// Stand-in for Umeng share/sign-in in this project: the platform type the auth listener receives (SHARE_MEDIA is one).
package com.umeng.socialize.bean;

public interface p {
}
