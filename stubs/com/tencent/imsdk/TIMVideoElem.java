// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk;

public class TIMVideoElem extends TIMElem {
    private String videoPath, snapshotPath;
    private TIMSnapshot snapshot = new TIMSnapshot();
    private TIMVideo video = new TIMVideo();

    public void setVideoPath(String path) { videoPath = path; video.src = path; }

    public String getVideoPath() { return videoPath; }

    public void setSnapshotPath(String path) { snapshotPath = path; snapshot.src = path; }

    public String getSnapshotPath() { return snapshotPath; }

    public void setSnapshot(TIMSnapshot snapshot) { this.snapshot = snapshot; snapshot.src = snapshotPath; }

    public TIMSnapshot getSnapshotInfo() { return snapshot; }

    public void setVideo(TIMVideo video) { this.video = video; video.src = videoPath; }

    public TIMVideo getVideoInfo() { return video; }

    @Override public TIMElemType getType() { return TIMElemType.Video; }
}
