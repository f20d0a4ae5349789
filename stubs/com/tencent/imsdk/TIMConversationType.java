// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk;

public enum TIMConversationType { Invalid, C2C, Group, System }
