// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk;

public class TIMFaceElem extends TIMElem {
    private int index;
    private byte[] data;

    public void setIndex(int index) { this.index = index; }

    public int getIndex() { return index; }

    public void setData(byte[] data) { this.data = data; }

    public byte[] getData() { return data; }

    @Override public TIMElemType getType() { return TIMElemType.Face; }
}
