// Stand-in for Umeng share/sign-in in this project: the Weibo handler under its short name.
package com.umeng.socialize.sso;

public class m extends SinaSsoHandler {
}
