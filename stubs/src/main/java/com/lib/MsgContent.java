// Stand-in for the device SDK's reply payload (com.lib.MsgContent).
package com.lib;

public class MsgContent {
    public String str;
    public int seq;
    public byte[] pData;
    public int sender;
    public int arg3;
}
