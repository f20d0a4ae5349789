// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {
    private byte[] data;
    private String desc = "";

    public void setData(byte[] data) { this.data = data; }

    public byte[] getData() { return data; }

    public void setDesc(String desc) { this.desc = desc; }

    public String getDesc() { return desc; }

    @Override public TIMElemType getType() { return TIMElemType.Custom; }
}
