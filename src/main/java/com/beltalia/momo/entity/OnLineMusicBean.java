package com.beltalia.momo.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 在线歌曲(searchMusic): link 下完后换成本地文件路径；isAdd 已加入曲库，isDown 下载中，isOver 已下完，progress 下载进度，
 * isPlay 0 未播 1 播放 2 暂停。Java bean: 调用处(Kotlin 和 Java)都用 getTitle()/isOver()/setOver() 这样的写法
 */
public class OnLineMusicBean {
    private String type, link, songid, title, author, lrc, url, pic;
    // the fields are not called isAdd... (Kotlin would take bean.isOver() for the field)
    @SerializedName("isAdd") private int add;
    @SerializedName("isDown") private int down;
    @SerializedName("isOver") private int over;
    @SerializedName("isPlay") private int play;
    private int progress;

    public String getType() { return type; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public String getSongid() { return songid; }
    public String getTitle() { return title; }
    public String getAuthor() { return author; }
    public String getLrc() { return lrc; }
    public String getUrl() { return url; }
    public String getPic() { return pic; }
    public int isAdd() { return add; }
    public void setAdd(int add) { this.add = add; }
    public int isDown() { return down; }
    public void setDown(int down) { this.down = down; }
    public int isOver() { return over; }
    public void setOver(int over) { this.over = over; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public int isPlay() { return play; }
    public void setPlay(int play) { this.play = play; }
}
