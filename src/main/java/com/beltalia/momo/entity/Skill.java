/*
 * Four String fields behind getters and setters, with no checks. Unlike most beans in this package
 * it does not implement Serializable, so writing it with an ObjectOutputStream, alone or as a
 * field of a Serializable object, throws NotSerializableException.
 */
package com.beltalia.momo.entity;

public class Skill {
    private String type_status;
    private String goods_id;
    private String skill_speech;
    private String voice_time;


    public String getType_status() {
        return type_status;
    }

    public void setType_status(String type_status) {
        this.type_status = type_status;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getSkill_speech() {
        return skill_speech;
    }

    public void setSkill_speech(String skill_speech) {
        this.skill_speech = skill_speech;
    }

    public String getVoice_time() {
        return voice_time;
    }

    public void setVoice_time(String voice_time) {
        this.voice_time = voice_time;
    }
}
