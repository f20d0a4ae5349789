package com.beltalia.momo.entity;

/**
 * A music file found on the device. isPlay is the play state shown in the lists (0 stopped,
 * 1 playing, 2 paused); isCheck marks a track picked for the room's list.
 */
public class Music {
    private String name;
    private String singerName;
    private String url;
    private int isPlay;
    private boolean isCheck;

    public Music(String name, String singerName, String url) {
        this.name = name;
        this.singerName = singerName;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getUrl() {
        return url;
    }

    public int getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(int isPlay) {
        this.isPlay = isPlay;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
