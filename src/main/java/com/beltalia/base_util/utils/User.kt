package com.beltalia.base_util.utils

/**
 * Every field except my_bubble has a default, so my_bubble must always be passed, even as null.
 * Counts, flags and money amounts are kept as strings, may be null or empty, and must be parsed by
 * callers. The var fields take part in equals and hashCode, so changing one changes both, and
 * copy() shares the same list instances.
 */
data class User constructor(
    val admin_type: String? = "",//            管理员类型            0:非管理员             1:普通管理员             2:超级管理员
    val age: String? = "",

    val all_recharge: String? = "",
    val birthday: String? = "",//生日
    val city: String? = "",
    val user_city: String? = "",//用户-所在城市
    val diamond_money: String? = "",//            钻石            *1:1(例如：200钻石 = 200人民币= 2000声晶点)
    val fans_count: String? = "",//粉丝数量
    val follow_count: String? = "",//关注数量
    val friend_count: String? = "",//好友数量
    var head_pic: String? = "",//头像路径
    val level_img: String? =
        "",//主播/用户 等级图标
    val my_bubble: MyBubble?,//我的气泡
    val my_light: MutableList<MyLight> = ArrayList(),//            存在字段表明远程可以访问关灯图片文件夹
    val new_fans_count: String? = "",//未读粉丝
    val new_user_icon: String? = "",//用户新注册标示 0没有1有
    var nickname: String? = "",//昵称
    val official_icon: String? = "",//官方标示如果存在网址表明远程可以访问
    val perfect_number: String? = "",//完整度数值
    val photo_album: MutableList<String>? = ArrayList(),
    val province: String? = "",
    val remark: String? = "",
    val sex: String? = "",
    var show_gift_effects: String? = "",//播放高级礼物特效
    val token_expiry_time: String? = "",//登录token过期时间
    var user_id: String? = "",//用户id
    var mobile: String? = "",//手机号码
    val user_sig: String? = "",//用于腾讯登录授权
    val user_type: String? = "",
    val visit_num: String? = "",
    val wages_money: String? = "",//            星点*1:1
    //通过此授权码检测登录是否过期
    val token: String? = "",
    var bubble_room_image: String? = "",//气泡小广播
    val descTags: MutableList<String>? = ArrayList(),
    val guild_show: String? = "",//是否展示公会 -2=>管理入驻申请 1=>展示入驻 -1=>二十四小时内无法再申请
    //实名制
    val is_auth: String? = "",//            是否实名制            1:成功且有身份证照片             2:仅昵称 未填写1基本信息；3仅昵称||头像||，真实姓名，身份证号 未填写基本信息             0：审核中             -1:身份证审核失败             -2:未点击提交申请
    val realname: String? = "",//真实姓名
    val card_id: String? = "",//用户身份证
    var is_paypwd: String? = "",//是否设置提现密码
    var join_guild: String? = "",//公会id
    var is_pwd: String? = ""
) {

}
