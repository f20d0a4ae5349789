/*
 * Holds one recommended room entry: id, name, icon, popularity, type name, category image and
 * city, all kept as strings. Each field has a plain getter and setter with no validation or
 * conversion. Any of them may therefore be null or hold any string, including a popularity that is
 * not a number.
 */
package com.beltalia.momo.entity;

public class TodayRec {
    private String room_id;
    private String room_name;
    private String room_icon;
    private String popularity;
    private String type_name;
    private String cat_img;
    private String city;

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getRoom_icon() {
        return room_icon;
    }

    public void setRoom_icon(String room_icon) {
        this.room_icon = room_icon;
    }

    public String getPopularity() {
        return popularity;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getCat_img() {
        return cat_img;
    }

    public void setCat_img(String cat_img) {
        this.cat_img = cat_img;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
