/*
 * Channel tags that ADInfoGetUtils sends as the platform parameter of every report.
 */
package com.qm.xxxcdr.wxapi;

class ADChannelDef {
    public static String TOPON="topon";
    public static String GDT="gdt";
    public static String KS="ks";
    public static String CSJ="csj";
    public static String HYAD="hyad";
}
