// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk;

/** One part of a message (text, face, image, ...). */
public abstract class TIMElem {
    public abstract TIMElemType getType();
}
