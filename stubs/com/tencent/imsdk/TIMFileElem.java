// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk;

public class TIMFileElem extends TIMElem {
    private String path;
    private String fileName = "";

    public void setPath(String path) { this.path = path; }

    public String getPath() { return path; }

    public void setFileName(String fileName) { this.fileName = fileName; }

    public String getFileName() { return fileName; }

    /** Downloads the file to path. */
    public void getToFile(String path, TIMCallBack cb) { Hub.copy(this.path, path, cb); }

    @Override public TIMElemType getType() { return TIMElemType.File; }
}
