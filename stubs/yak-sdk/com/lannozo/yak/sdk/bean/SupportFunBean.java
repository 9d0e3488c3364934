// Stand-in for the band's SDK in this project, written from the app's calls.
package com.lannozo.yak.sdk.bean;

/** Sent by the band; the app reads none of its fields. */
public class SupportFunBean {
}
