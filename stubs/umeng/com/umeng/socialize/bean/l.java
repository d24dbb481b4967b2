// Stand-in for Umeng share/sign-in in this project: the kind of service asked for.
package com.umeng.socialize.bean;

public enum l {
    SOCIAL
}
