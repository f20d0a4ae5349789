// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk;

public class TIMTextElem extends TIMElem {
    private String text = "";

    public void setText(String text) { this.text = text; }

    public String getText() { return text; }

    @Override public TIMElemType getType() { return TIMElemType.Text; }
}
