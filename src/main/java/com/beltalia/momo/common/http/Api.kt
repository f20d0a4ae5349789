/*
 * Declares the Retrofit service for the app's backend: each method maps one POST request to a
 * Kotlin function and returns an RxJava 3 Observable. The parameters become form fields, except in
 * uploadPic, which sends multipart parts. All responses but one are typed as HttpResult around an
 * entity from the entity package; uploadPic hands back the raw ResponseBody. Several server paths
 * are reached through more than one method with different field sets, so changing one of these
 * methods does not change its siblings. The interface keeps no state of its own, and there is no
 * required call order between its methods.
 */
package com.beltalia.momo.common.http

import com.beltalia.base_util.utils.User
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.entity.AccostBase
import com.beltalia.momo.entity.AccostList
import com.beltalia.momo.entity.AccostRemindBase
import com.beltalia.momo.entity.AddUpIncomeBean
import com.beltalia.momo.entity.Alipay
import com.beltalia.momo.entity.BosomFriend
import com.beltalia.momo.entity.CROnline
import com.beltalia.momo.entity.CenterInfo
import com.beltalia.momo.entity.ChatList
import com.beltalia.momo.entity.ChatRoomrank
import com.beltalia.momo.entity.ChatUserInfo
import com.beltalia.momo.entity.CollectionListEntity
import com.beltalia.momo.entity.ConsuIncomeBean
import com.beltalia.momo.entity.Contacts
import com.beltalia.momo.entity.DatingMessageBean
import com.beltalia.momo.entity.Detail
import com.beltalia.momo.entity.DynamicComment
import com.beltalia.momo.entity.DynamicLike
import com.beltalia.momo.entity.GetSendGiftData
import com.beltalia.momo.entity.GetTags
import com.beltalia.momo.entity.GiftBean
import com.beltalia.momo.entity.HomeInfo
import com.beltalia.momo.entity.ImMessage
import com.beltalia.momo.entity.Like
import com.beltalia.momo.entity.Likes
import com.beltalia.momo.entity.LuckyCarpDataBase
import com.beltalia.momo.entity.LuckyGiftEntity
import com.beltalia.momo.entity.LuckyHistory
import com.beltalia.momo.entity.MessageBase
import com.beltalia.momo.entity.Monelist
import com.beltalia.momo.entity.MyBlackListrBean
import com.beltalia.momo.entity.MyLinkBean
import com.beltalia.momo.entity.MyStMesBean
import com.beltalia.momo.entity.MyTradeBean
import com.beltalia.momo.entity.MyTradeBeanList
import com.beltalia.momo.entity.OnLineMusicBean
import com.beltalia.momo.entity.OnlinePersonBean
import com.beltalia.momo.entity.PayInfo
import com.beltalia.momo.entity.Picture
import com.beltalia.momo.entity.Public
import com.beltalia.momo.entity.RankGiftBean
import com.beltalia.momo.entity.RankingBean
import com.beltalia.momo.entity.RecordInfo
import com.beltalia.momo.entity.ReportTypeBean
import com.beltalia.momo.entity.RoomBackgroundList
import com.beltalia.momo.entity.RoomBlackListrBean
import com.beltalia.momo.entity.RoomData
import com.beltalia.momo.entity.RoomOlineManaBean
import com.beltalia.momo.entity.SMTokenInfo
import com.beltalia.momo.entity.SearchHotInfo
import com.beltalia.momo.entity.SearchListInfo
import com.beltalia.momo.entity.SellerChild
import com.beltalia.momo.entity.SendGiftBean
import com.beltalia.momo.entity.SignData
import com.beltalia.momo.entity.SignInSuccessData
import com.beltalia.momo.entity.Skill
import com.beltalia.momo.entity.SysInfo
import com.beltalia.momo.entity.SystemMessage
import com.beltalia.momo.entity.TodayRec
import com.beltalia.momo.entity.URL_SSL
import com.beltalia.momo.entity.UnLightGift
import com.beltalia.momo.entity.UpdateImage
import com.beltalia.momo.entity.UserCardBean
import com.beltalia.momo.entity.UserHomeData
import com.beltalia.momo.entity.VideotokenLnfo
import com.beltalia.momo.entity.VisitorBase
import com.beltalia.momo.entity.Withdraw
import com.beltalia.momo.entity.rmLinkBean
import com.beltalia.momo.entity.rmSetBean

import io.reactivex.rxjava3.core.Observable

import java.io.File
import java.util.ArrayList

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * 所有接口
 */
interface Api {

    companion object {
        //上传图片
        const val COMMON_PIC_URL = "/v1.uploads/uploadImg"

        //上传音频
        const val UP_VOICE = "/v1.skill/uploadmp3"

        //上传照片墙
        const val PHOTO_WALL_PIC_URL = "/v1.uploads/uploadUserPhoto"
    }

    /**
     * Callers can invoke this with no arguments. The response uses the same VideotokenLnfo type
     * that addrecord returns.
     */
    @POST("/v1.record/uploadVideoToken")
    @FormUrlEncoded
    fun uploadVideoToken(
        @Field("") type: String = ""
    ): Observable<HttpResult<VideotokenLnfo>>

    /**
     * Sends only mobile and code. Unlike sendCode, bindPhone and loginCode, it carries no
     * country_code field.
     */
    @POST("/v1.user/checkCode")
    @FormUrlEncoded
    fun checkCode(
        @Field("mobile") mobile: String,
        @Field("code") code: String
    ): Observable<HttpResult<MessageBase>>

    /**
     * The argument order here is type, country_code, mobile, while bindPhone takes mobile, code,
     * country_code. Callers that pass arguments by position must follow each signature separately.
     */
    @POST("/v1.user/sendCode")
    @FormUrlEncoded
    fun sendCode(
        @Field("type") type: String,
        @Field("country_code") country_code: String,
        @Field("mobile") mobile: String
    ): Observable<HttpResult<Public>>

    /**
     * The payload is declared as Any, so no typed entity is read from a successful reply.
     */
    @POST("/v1.user/bindMobile")
    @FormUrlEncoded
    fun bindPhone(
        @Field("mobile") mobile: String,
        @Field("code") code: String,
        @Field("country_code") country_code: String
    ): Observable<HttpResult<Any>>

    /**
     * Sends the new password once, with no confirmation field, unlike setPass and changePass.
     */
    @POST("/v1.user/forgetPassword")
    @FormUrlEncoded
    fun forgetPassword(
        @Field("mobile") mobile: String,
        @Field("code") code: String,
        @Field("new_password") new_password: String
    ): Observable<HttpResult<MessageBase>>

    /**
     * page is declared as a String here, while calls such as getMyBlackList take an Int. Retrofit
     * turns an Int into its decimal text, so page 2 goes out as page=2 either way.
     */
    @POST("/v1.message/getmsglist")
    @FormUrlEncoded
    fun getMessageData(
        @Field("page") page: String
    ): Observable<HttpResult<MessageBase>>

    @POST("/v1.user/getRandNickName")
    @FormUrlEncoded
    fun getRandNickName(
        @Field("h") username: String = "h"
    ): Observable<HttpResult<ArrayList<String>>>

    /**
     * The first argument is named old_password but is sent under the key message_switch. All four
     * switch fields are required, so every call sends the full set of four.
     */
    @POST("/v1.message/setNoticeSwitch")
    @FormUrlEncoded
    fun changeSetMes(
        @Field("message_switch") old_password: String,
        @Field("stranger_switch") stranger_switch: String,
        @Field("dynamic_switch") dynamic_switch: String,
        @Field("fans_switch") fans_switch: String
    ): Observable<HttpResult<Any>>


    /**
     * Reads from getNoticeSwitch, the path next to the setNoticeSwitch path that changeSetMes
     * writes to. It sends only the h=h placeholder.
     */
    @POST("/v1.message/getNoticeSwitch")
    @FormUrlEncoded
    fun getSettringMes(
        @Field("h") username: String = "h"
    ): Observable<HttpResult<MyStMesBean>>

    /**
     * This is the user's own block list, separate from the room list read by getBlackList. The key
     * LastSequence is sent with exactly that capitalisation, and page is converted from Int to
     * text.
     */
    @POST("/v1.message/blackList")
    @FormUrlEncoded
    fun getMyBlackList(
        @Field("page") page: Int,
        @Field("LastSequence") lastSequence: String
    ): Observable<HttpResult<MyBlackListrBean>>

    /**
     * Adds to the list that setBlackInMy removes from. Both calls send a single member_id field.
     */
    @POST("/v1.message/addBlack")
    @FormUrlEncoded
    fun addBlackList(
        @Field("member_id") memberId: String
    ): Observable<HttpResult<Any>>

    /**
     * The result is a plain List of SystemMessage inside HttpResult, with no paging wrapper, so
     * the caller must track the page number itself.
     */
    @POST("/v1.message/messageList")
    @FormUrlEncoded
    fun getSystemList(
        @Field("page") page: String
    ): Observable<HttpResult<List<SystemMessage>>>

    /**
     * Has the same room_id, room_user_id, type shape as setHost and setManager, but posts to
     * liftedUser. Swapping these methods keeps the call compiling while it hits a different path.
     */
    @POST("/v1.chat/liftedUser")
    @FormUrlEncoded
    fun setBlack(
        @Field("room_id") room_id: String,
        @Field("room_user_id") room_user_id: String,
        @Field("type") type: String
    ): Observable<HttpResult<Any>>

    /**
     * Returns User like login and loginCode, and shares is_simulator, follow_user and channel_code
     * with loginCode. All five fields are required strings.
     */
    @POST("/v1.user/otherLogin")
    @FormUrlEncoded
    fun otherLogin(
        @Field("type") type: String,
        @Field("data") data: String,
        @Field("is_simulator") is_simulator: String,
        @Field("follow_user") follow_user: String,
        @Field("channel_code") channel_code: String
    ): Observable<HttpResult<User>>

    /**
     * The reply is parsed as ChatUserInfo, the same type that getChatUserInfo returns.
     */
    @POST("/v1.message/clearMessage")
    @FormUrlEncoded
    fun clearImMessage(
        @Field("") value: String = ""
    ): Observable<HttpResult<ChatUserInfo>>

    /**
     * Has the same page and type fields and the same ArrayList of Detail result as wages, but
     * reads a different account log.
     */
    @POST("/v1.account/diamondLogAccount")
    @FormUrlEncoded
    fun diamondLogAccount(
        @Field("page") page: String,
        @Field("type") type: String
    ): Observable<HttpResult<ArrayList<Detail>>>

    /**
     * Sends only the h=h placeholder and parses a Monelist.
     */
    @POST("/v1.account/diamondMonelist")
    @FormUrlEncoded
    fun diamondMonelist(
        @Field("h") username: String = "h"
    ): Observable<HttpResult<Monelist>>

    @POST(" /v1.account/alipayconfig")
    @FormUrlEncoded
    fun alipayconfig(
        @Field("h") username: String = "h"
    ): Observable<HttpResult<Alipay>>

    /**
     * Returns the same Skill type as applyserviceinfo. This call sends only the placeholder, while
     * applyserviceinfo submits goods_id, skill_speech and speech_time.
     */
    @POST("/v1.skill/applygoodsinfo")
    @FormUrlEncoded
    fun applygoodsinfo(
        @Field("h") username: String = "h"
    ): Observable<HttpResult<Skill>>

    /**
     * Posts content, videoid and img_url together, and the reply is parsed as VideotokenLnfo
     * rather than RecordInfo.
     */
    @POST("/v1.record/addrecord")
    @FormUrlEncoded
    fun addrecord(
        @Field("content") content: String,
        @Field("videoid") videoid: String,
        @Field("img_url") img_url: String
    ): Observable<HttpResult<VideotokenLnfo>>

    /**
     * Deletes by record_id, the same key that recordinfo and likerecord use.
     */
    @POST("/v1.record/delrecord")
    @FormUrlEncoded
    fun delrecord(
        @Field("record_id") record_id: String
    ): Observable<HttpResult<Public>>

    /**
     * All five fields are required strings, including money, which is sent as text. The reply type
     * Withdraw is shared with withdrawPage and wageDiamond.
     */
    @POST("/v1.account/postWithdraw")
    @FormUrlEncoded
    fun postWithdraw(
        @Field("money") money: String,
        @Field("account_name") account_name: String,
        @Field("account_bank") account_bank: String,
        @Field("bank_name") bank_name: String,
        @Field("pay_password") pay_password: String
    ): Observable<HttpResult<Withdraw>>

    /**
     * Sends only the h=h placeholder and parses the same Withdraw type that postWithdraw returns.
     */
    @POST("/v1.account/withdrawPage")
    @FormUrlEncoded
    fun withdrawPage(
        @Field("h") username: String = "h"
    ): Observable<HttpResult<Withdraw>>

    /**
     * type is the only field sent, and the result is a plain List of BosomFriend.
     */
    @POST("/v1.bestfriend/lists")
    @FormUrlEncoded
    fun getMyBosomFriend(
        @Field("type") type: String
    ): Observable<HttpResult<List<BosomFriend>>>

    /**
     * The argument userId is sent under the key unbind_user_id.
     */
    @POST("/v1.bestfriend/unbindFriend")
    @FormUrlEncoded
    fun removeFriend(
        @Field("unbind_user_id") userId: String
    ): Observable<HttpResult<Any>>

    /**
     * Sends account and pay_code and parses the reply as PayInfo.
     */
    @POST("/v1.account/recharge")
    @FormUrlEncoded
    fun recharge(
        @Field("account") account: String,
        @Field("pay_code") pay_code: String
    ): Observable<HttpResult<PayInfo>>

    /**
     * Shares its field names and its ArrayList of Detail result with diamondLogAccount.
     */
    @POST("/v1.account/wages")
    @FormUrlEncoded
    fun wages(
        @Field("page") page: String,
        @Field("type") type: String
    ): Observable<HttpResult<ArrayList<Detail>>>

    /**
     * Sends amount, pay_password and to_user_id, and the reply reuses the Withdraw type.
     */
    @POST("/v1.account/wageDiamond")
    @FormUrlEncoded
    fun wageDiamond(
        @Field("amount") amount: String,
        @Field("pay_password") pay_password: String,
        @Field("to_user_id") to_user_id: String
    ): Observable<HttpResult<Withdraw>>

    /**
     * Submits three required fields and gets back the same Skill type that applygoodsinfo reads.
     */
    @POST("/v1.skill/applyserviceinfo")
    @FormUrlEncoded
    fun applyserviceinfo(
        @Field("goods_id") goods_id: String,
        @Field("skill_speech") skill_speech: String,
        @Field("speech_time") speech_time: String
    ): Observable<HttpResult<Skill>>

    //设置
    @POST("/v1.user/updateTwoPayPass")
    @FormUrlEncoded
    fun changePayPass(
        @Field("new_password") new_password: String,
        @Field("confirm_password") confirm_password: String
    ): Observable<HttpResult<Any>>

    //设置
    @POST("/v1.user/updatePass")
    @FormUrlEncoded
    fun setPass(
        @Field("new_password") new_password: String,
        @Field("confirm_password") confirm_password: String
    ): Observable<HttpResult<Any>>

    //检查原密码
    @POST("/v1.user/updateFirstPayPass")
    @FormUrlEncoded
    fun checkPayPass(
        @Field("old_password") old_password: String
    ): Observable<HttpResult<Any>>

    /**
     * Unlike changePayPass, this sends a code and mobile alongside new_password, and no
     * confirm_password.
     */
    @POST("/v1.user/setNewPayPass")
    @FormUrlEncoded
    fun setPayPass(
        @Field("new_password") new_password: String,
        @Field("code") code: String,
        @Field("mobile") mobile: String
    ): Observable<HttpResult<Any>>

    //设置
    @POST("/v1.user/updatePass")
    @FormUrlEncoded
    fun changePass(
        @Field("old_password") old_password: String,
        @Field("new_password") new_password: String,
        @Field("confirm_password") confirm_password: String
    ): Observable<HttpResult<Any>>

    //登录
    @POST("/v1.user/login")
    @FormUrlEncoded
    fun login(
        @Field("username") username: String,
        @Field("password") password: String
    ): Observable<HttpResult<User>>


    /**
     * Takes seven required fields in this order: mobile, country_code, is_simulator, code,
     * follow_user, channel_code, ads_idf. Callers that pass arguments by position must keep that
     * order.
     */
    @POST("/v1.user/loginCode")
    @FormUrlEncoded
    fun loginCode(
        @Field("mobile") mobile: String,
        @Field("country_code") country_code: String,
        @Field("is_simulator") is_simulator: String,
        @Field("code") code: String,
        @Field("follow_user") follow_user: String,
        @Field("channel_code") channel_code: String,
        @Field("ads_idf") ads_idf: String
    ): Observable<HttpResult<User>>

    /**
     * The path has no leading slash, so Retrofit resolves it relative to the base URL's path,
     * whereas the slash-prefixed paths replace that path. The reply payload is Any.
     */
    @POST("user/register")
    @FormUrlEncoded
    fun register(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("repassword") confirmPassword: String
    ): Observable<HttpResult<Any>>

    /**
     * Sends only seller_id and type to followcancel, and the same path is posted whatever type
     * value is passed.
     */
    @POST("/v1.user/followcancel")
    @FormUrlEncoded
    fun followUser(
        @Field("seller_id") seller_id: String,
        @Field("type") type: String
    ): Observable<HttpResult<Any>>

    /**
     * Sends type then page, both as strings, and parses a VisitorBase.
     */
    @POST("/v1.user/my_visitor")
    @FormUrlEncoded
    fun getMyVisitorList(
        @Field("type") type: String,
        @Field("page") page: String
    ): Observable<HttpResult<VisitorBase>>

    //聊天室
    @POST("/v1.chat/chatMute")
    @FormUrlEncoded
    fun banMsg(
        @Field("room_id") room_id: String,
        @Field("member_id") member_id: String,
        @Field("type") type: String,
        @Field("debug") debug: String
    ): Observable<HttpResult<Any>>

    //用户消息发送接口
    @POST("/v1.message/sendMsg")
    @FormUrlEncoded
    fun sendMessage(
        @Field("perfect_number") perfect_number: String,
        @Field("content") content: String
    ): Observable<HttpResult<Any>>

    //搜索用户
    @POST("/v1.chat/searchUser")
    @FormUrlEncoded
    fun searchAll(
        @Field("search_words") search_words: String,
        @Field("debug") debug: String
    ): Observable<HttpResult<List<OnlinePersonBean>>>

    @POST(" /v1.chat/closerowuser")
    @FormUrlEncoded
    fun closerowuser(
        @Field("room_id") room_id: String,
        @Field("row_user_id") row_user_id: String
    ): Observable<HttpResult<Public>>

    /**
     * Shares the contactlist path with getContactsList. This variant takes page as an Int,
     * requires search_words and parses List of MyLinkBean, while getContactsList takes a String
     * page, lets search_words default and parses List of Contacts.
     */
    @POST("/v1.user/contactlist")
    @FormUrlEncoded
    fun getMylink(
        @Field("type") type: String,
        @Field("page") page: Int,
        @Field("search_words") search_words: String
    ): Observable<HttpResult<List<MyLinkBean>>>

    /**
     * Reads a room's block list by room_id, with page as an Int. This is separate from the user's
     * own list in getMyBlackList.
     */
    @POST("/v1.chat/blackuser")
    @FormUrlEncoded
    fun getBlackList(
        @Field("room_id") room_id: String,
        @Field("page") page: Int
    ): Observable<HttpResult<List<RoomBlackListrBean>>>

    /**
     * Sends classtype and type, and the whole ranking comes back as a single RankingBean.
     */
    @POST("/v1.ranking/ranklist")
    @FormUrlEncoded
    fun getFuMeiRank(
        @Field("classtype") classtype: String,
        @Field("type") type: String
    ): Observable<HttpResult<RankingBean>>

    /**
     * Has the same fields and List of rmLinkBean result as getGongxianRankList, but posts to
     * getcharmRank.
     */
    @POST("/v1.ranking/getcharmRank")
    @FormUrlEncoded
    fun getMeiliRankList(
        @Field("room_id") room_id: String,
        @Field("type") type: String
    ): Observable<HttpResult<List<rmLinkBean>>>

    /**
     * Mirrors getMeiliRankList in its fields and result type, but posts to getroomrankList.
     */
    @POST("/v1.ranking/getroomrankList")
    @FormUrlEncoded
    fun getGongxianRankList(
        @Field("room_id") room_id: String,
        @Field("type") type: String
    ): Observable<HttpResult<List<rmLinkBean>>>

    /**
     * Sends a position with the room_id. leavewheat sends only room_id, and both parse SysInfo.
     */
    @POST("/v1.chat/gowheat")
    @FormUrlEncoded
    fun gowheat(
        @Field("room_id") room_id: String,
        @Field("position") position: String
    ): Observable<HttpResult<SysInfo>>

    /**
     * Takes no position, unlike gowheat, lockwheat and clearcharm.
     */
    @POST("/v1.chat/leavewheat")
    @FormUrlEncoded
    fun leavewheat(
        @Field("room_id") room_id: String
    ): Observable<HttpResult<SysInfo>>


    /**
     * The reply payload is Any, so nothing typed is read back after the switch is sent.
     */
    @POST("/v1.chat/closecharm")
    @FormUrlEncoded
    fun closeMeili(
        @Field("room_id") room_id: String,
        @Field("is_close_charm") is_close_charm: String
    ): Observable<HttpResult<Any>>

    /**
     * Reads the settings that setRoomSet writes, parsed into rmSetBean.
     */
    @POST("/v1.chat/chatsetinfo")
    @FormUrlEncoded
    fun getRoomSet(
        @Field("room_id") room_id: String
    ): Observable<HttpResult<rmSetBean>>

    /**
     * The debug field is required and has no default here.
     */
    @POST("/v1.chat/collectionlist")
    @FormUrlEncoded
    fun collectionlist(
        @Field("debug") debug: String
    ): Observable<HttpResult<CollectionListEntity>>


    /**
     * Sends page as a String and parses an ArrayList of CenterInfo.
     */
    @POST("/v1.index/activitylist")
    @FormUrlEncoded
    fun activitylist(
        @Field("page") page: String
    ): Observable<HttpResult<ArrayList<CenterInfo>>>


    /**
     * Sends page as a String and parses an ArrayList of TodayRec.
     */
    @POST("/v1.index/todaylist")
    @FormUrlEncoded
    fun todaylist(
        @Field("page") page: String
    ): Observable<HttpResult<ArrayList<TodayRec>>>

    /**
     * Sends page and type_id and parses an ArrayList of SellerChild.
     */
    @POST("/v1.index/catList")
    @FormUrlEncoded
    fun homeOtherlist(
        @Field("page") page: String,
        @Field("type_id") type_id: String
    ): Observable<HttpResult<ArrayList<SellerChild>>>

    /**
     * Sends keywords and type and parses an ArrayList of SearchListInfo.
     */
    @POST("/v1.index/searchUserList")
    @FormUrlEncoded
    fun searchUserList(
        @Field("keywords") keywords: String,
        @Field("type") type: String
    ): Observable<HttpResult<ArrayList<SearchListInfo>>>

    /**
     * Needs three fields: room_id, type and position. The result is SysInfo, like gowheat.
     */
    @POST("/v1.chat/lockwheat")
    @FormUrlEncoded
    fun lockwheat(
        @Field("room_id") room_id: String,
        @Field("type") type: String,
        @Field("position") position: String
    ): Observable<HttpResult<SysInfo>>


    /**
     * Sends only show_gift_effects with no room_id, so the call does not name any room.
     */
    @POST("/v1.chat/closeeffects")
    @FormUrlEncoded
    fun closeTexiao(
        @Field("show_gift_effects") show_gift_effects: String
    ): Observable<HttpResult<Any>>

    /**
     * Clears by room_id and position and returns SysInfo.
     */
    @POST("/v1.chat/clearcharm")
    @FormUrlEncoded
    fun clearcharm(
        @Field("room_id") room_id: String,
        @Field("position") position: String
    ): Observable<HttpResult<SysInfo>>

    /**
     * Sends only the h=h placeholder and parses SysInfo, the same type that the seat calls return.
     */
    @POST("/v1.system/info")
    @FormUrlEncoded
    fun info(
        @Field("h") username: String = "h"
    ): Observable<HttpResult<SysInfo>>

    //聊天获取
    @POST("/v1.chat/chatlist")
    @FormUrlEncoded
    fun chatlList(
        @Field("cid") cid: String,
        @Field("page") page: Int,
        @Field("type") type: String
    ): Observable<HttpResult<ChatList>>

    /**
     * The key ticketId is camelCase, unlike the snake_case keys elsewhere. The reply shares the
     * SMTokenInfo type with token.
     */
    @POST("/v1.ocr/check_status")
    @FormUrlEncoded
    fun check_status(
        @Field("ticketId") ticketId: String
    ): Observable<HttpResult<SMTokenInfo>>

    /**
     * default_value carries a fixed default, the same one getUserInfo and index send, so the call
     * needs no arguments.
     */
    @POST("/v1.index/clearroom")
    @FormUrlEncoded
    fun clearroom(
        @Field("default_value") default_value: String = "zbc"
    ): Observable<HttpResult<Public>>

    /**
     * Sends realname and card_id and parses SMTokenInfo.
     */
    @POST("/v1.ocr/token")
    @FormUrlEncoded
    fun token(
        @Field("realname") realname: String,
        @Field("card_id") card_id: String
    ): Observable<HttpResult<SMTokenInfo>>

    /**
     * Shares the closerow path and its two fields with banMac. This variant parses Public, while
     * banMac parses Any.
     */
    @POST("/v1.chat/closerow")
    @FormUrlEncoded
    fun closerow(
        @Field("room_id") room_id: String,
        @Field("is_row_wheat") is_row_wheat: String
    ): Observable<HttpResult<Public>>


    /**
     * Sends room_id and type to rowwheat and parses Public.
     */
    @POST("/v1.chat/rowwheat")
    @FormUrlEncoded
    fun rowwheat(
        @Field("room_id") room_id: String,
        @Field("type") type: String
    ): Observable<HttpResult<Public>>

    /**
     * Sends room_id, member_id and position to holdwheat and parses Public.
     */
    @POST("/v1.chat/holdwheat")
    @FormUrlEncoded
    fun holdwheat(
        @Field("room_id") room_id: String,
        @Field("member_id") member_id: String,
        @Field("position") position: String
    ): Observable<HttpResult<Public>>

    /**
     * password is a required argument, so callers pass a value even for rooms they join without
     * one.
     */
    @POST("/v1.chat/joinchat")
    @FormUrlEncoded
    fun joinchat(
        @Field("room_id") room_id: String,
        @Field("password") password: String
    ): Observable<HttpResult<RoomData>>

    /**
     * Removes by room_id plus member_id, and the payload is Any.
     */
    @POST("/v1.chat/delusers")
    @FormUrlEncoded
    fun pickOff(
        @Field("room_id") room_id: String,
        @Field("member_id") member_id: String
    ): Observable<HttpResult<Any>>

    /**
     * Same field shape as setManager and setBlack, but posts to setchatHost.
     */
    @POST("/v1.chat/setchatHost")
    @FormUrlEncoded
    fun setHost(
        @Field("room_id") room_id: String,
        @Field("room_user_id") room_user_id: String,
        @Field("type") type: String
    ): Observable<HttpResult<Any>>


    /**
     * Identifies the user by uid here, where most room calls use member_id.
     */
    @POST("/v1.chat/searchholdWheat")
    @FormUrlEncoded
    fun searchholdWheat(
        @Field("room_id") room_id: String,
        @Field("uid") uid: String,
        @Field("position") position: String
    ): Observable<HttpResult<Public>>

    /**
     * Sends only room_id and parses Public.
     */
    @POST("/v1.chat/reconnectroom")
    @FormUrlEncoded
    fun reconnectroom(
        @Field("room_id") room_id: String
    ): Observable<HttpResult<Public>>

    /**
     * Sends room_id and uid and parses Public.
     */
    @POST("/v1.chat/holdrow")
    @FormUrlEncoded
    fun holdrow(
        @Field("room_id") room_id: String,
        @Field("uid") uid: String
    ): Observable<HttpResult<Public>>

    /**
     * Sends room_id and row_user_id and parses Public.
     */
    @POST("/v1.chat/toprow")
    @FormUrlEncoded
    fun toprow(
        @Field("room_id") room_id: String,
        @Field("row_user_id") row_user_id: String
    ): Observable<HttpResult<Public>>

    /**
     * Sends only room_id and parses Public.
     */
    @POST("/v1.chat/leavechat")
    @FormUrlEncoded
    fun leavechat(
        @Field("room_id") room_id: String
    ): Observable<HttpResult<Public>>


    /**
     * Sends room_id and type and parses Public.
     */
    @POST("/v1.chat/collectRoom")
    @FormUrlEncoded
    fun collectRoom(
        @Field("room_id") room_id: String,
        @Field("type") type: String
    ): Observable<HttpResult<Public>>


    //所有清空操作
    @POST("/v1.message/clearALLMsg")
    @FormUrlEncoded
    fun clearSystemMessage(
        @Field("") memberId: String = ""
    ): Observable<HttpResult<Any>>

    /**
     * Sends only the h=h placeholder and parses SearchHotInfo.
     */
    @POST("/v1.index/searchList")
    @FormUrlEncoded
    fun searchList(
        @Field("h") username: String = "h"
    ): Observable<HttpResult<SearchHotInfo>>

    //所有消息已读操作
    @POST("/v1.message/readall")
    @FormUrlEncoded
    fun readAllMessage(
        @Field("") type: String = ""
    ): Observable<HttpResult<Any>>

    /**
     * type has a default, so callers may omit it.
     */
    @POST("/v1.index/deleteSearchLog")
    @FormUrlEncoded
    fun deleteSearchLog(
        @Field("type") type: String = ""
    ): Observable<HttpResult<Public>>

    @POST(" /v1.index/userSearchLog")
    @FormUrlEncoded
    fun userSearchLog(
        @Field("type") type: String = "",
        @Field("seller_id") seller_id: String = ""
    ): Observable<HttpResult<Public>>


    /**
     * Deletes a single message by msg_id.
     */
    @POST("/v1.message/deleteMessage")
    @FormUrlEncoded
    fun deleteChatMessage(
        @Field("msg_id") msgId: String
    ): Observable<HttpResult<Any>>

    /**
     * page is an Int here, while sex and type are strings. The result is an ArrayList of
     * RecordInfo, like getDynamicList.
     */
    @POST("/v1.record/recordlist")
    @FormUrlEncoded
    fun recordlist(
        @Field("type") type: String,
        @Field("sex") sex: String,
        @Field("page") page: Int
    ): Observable<HttpResult<ArrayList<RecordInfo>>>

    //动态
    @POST("/v1.record/recordinfo")
    @FormUrlEncoded
    fun recordinfo(
        @Field("record_id") record_id: String
    ): Observable<HttpResult<RecordInfo>>

    /**
     * Sends record_id and a String page and parses an ArrayList of Likes.
     */
    @POST("/v1.record/likeuser")
    @FormUrlEncoded
    fun likeuser(
        @Field("record_id") record_id: String,
        @Field("page") page: String
    ): Observable<HttpResult<ArrayList<Likes>>>

    /**
     * The argument sellerId is sent under the key seller_id.
     */
    @POST("/v1.message/usermsginfo")
    @FormUrlEncoded
    fun getChatUserInfo(
        @Field("seller_id") sellerId: String
    ): Observable<HttpResult<ChatUserInfo>>

    //移除黑名单
    @POST("/v1.message/delBlack")
    @FormUrlEncoded
    fun setBlackInMy(
        @Field("member_id") room_id: String
    ): Observable<HttpResult<Any>>

    /**
     * Needs both room_id and member_id and parses UserCardBean.
     */
    @POST("/v1.chat/userInfo")
    @FormUrlEncoded
    fun getUserCard(
        @Field("room_id") room_id: String,
        @Field("member_id") member_id: String
    ): Observable<HttpResult<UserCardBean>>

    //点赞动态
    @POST("/v1.record/likerecord")
    @FormUrlEncoded
    fun likerecord(
        @Field("record_id") record_id: String
    ): Observable<HttpResult<Like>>

    //举报
    @POST("/v1.report/addreport")
    @FormUrlEncoded
    fun report(
        @Field("report_uid") room_id: String,
        @Field("type") type: String,
        @Field("content") content: String,
        @Field("img_url") img_url: String,
        @Field("type_id") type_id: String,
        @Field("source") source: String
    ): Observable<HttpResult<Any>>

    /**
     * Sends only the h=h placeholder and parses a List of ReportTypeBean.
     */
    @POST("/v1.report/reportList")
    @FormUrlEncoded
    fun getReportType(
        @Field("h") username: String = "h"
    ): Observable<HttpResult<List<ReportTypeBean>>>

    //添加评论
    @POST("/v1.record/addcomment")
    @FormUrlEncoded
    fun addcomment(
        @Field("record_id") record_id: String,
        @Field("to_user_id") to_user_id: String,
        @Field("content") content: String
    ): Observable<HttpResult<Like>>

    //提交意见反馈
    @POST("/v1.message/feedback")
    @FormUrlEncoded
    fun feedback(
        @Field("content") content: String
    ): Observable<HttpResult<Public>>

    /**
     * The argument shareType is sent under the key share_type.
     */
    @POST("/v1.share/sharecallback")
    @FormUrlEncoded
    fun requestShare(
        @Field("share_type") shareType: String
    ): Observable<HttpResult<Any>>

    /**
     * Sends the default_value default and parses User, the same type the login calls return.
     */
    @POST("/v1.user/userinfo")
    @FormUrlEncoded
    fun getUserInfo(
        @Field("default_value") default_value: String = "zbc"
    ): Observable<HttpResult<User>>

    //首页数据
    @POST(" /v1.index/index")
    @FormUrlEncoded
    fun index(
        @Field("default_value") default_value: String = "zbc"
    ): Observable<HttpResult<HomeInfo>>

    /**
     * The relative path resolves against the base URL's path. Every field has a default, so each
     * call still sends all eight keys, including the ones the caller did not set.
     */
    @POST("v1.conversation/addeditinfo")
    @FormUrlEncoded
    fun editAccost(
        @Field("con_id") conId: String = "",
        @Field("content_id") contentId: String = "",
        @Field("content") content: String = "",
        @Field("voice_file") voiceFile: String = "",
        @Field("voice_time") voiceTime: String = "",
        @Field("type") type: String = "",
        @Field("img_url") imgUrl: String = "",
        @Field("source") source: String = ""
    ): Observable<HttpResult<AccostBase>>


    /**
     * Sends con_id and status, and the payload is Any.
     */
    @POST("/v1.conversation/openconversation")
    @FormUrlEncoded
    fun openAccost(
        @Field("con_id") conId: String,
        @Field("status") status: String
    ): Observable<HttpResult<Any>>

    /**
     * Parses AccostBase, the same type editAccost returns.
     */
    @POST("/v1.conversation/contentlist")
    @FormUrlEncoded
    fun getAccostDetailsContent(
        @Field("con_id") conId: String
    ): Observable<HttpResult<AccostBase>>

    /**
     * The argument name is sent under the key title.
     */
    @POST("/v1.conversation/edittitle")
    @FormUrlEncoded
    fun editAccostName(
        @Field("con_id") conId: String,
        @Field("title") name: String
    ): Observable<HttpResult<Any>>

    /**
     * Deletes a whole entry by con_id, while deleteAccostContent also needs a content_id.
     */
    @POST("/v1.conversation/delcon")
    @FormUrlEncoded
    fun deleteAccost(
        @Field("con_id") conId: String
    ): Observable<HttpResult<Any>>

    //获取联系人列表
    @POST("/v1.user/contactlist")
    @FormUrlEncoded
    fun getContactsList(
        @Field("type") type: String,
        @Field("page") page: String,
        @Field("search_words") search_words: String = ""
    ): Observable<HttpResult<List<Contacts>>>

    //获取约单列表
    @POST("/v1.dating/datinglist")
    @FormUrlEncoded
    fun getDatingList(
        @Field("page") page: String,
        @Field("dating_id") datingId: String
    ): Observable<HttpResult<DatingMessageBean>>

    /**
     * Sends content and type, and the payload is Any.
     */
    @POST("/v1.dating/adddating")
    @FormUrlEncoded
    fun sendDatingMessage(
        @Field("content") content: String,
        @Field("type") type: String
    ): Observable<HttpResult<Any>>

    /**
     * Sends a String page and parses an ArrayList of DynamicLike.
     */
    @POST("/v1.message/recordlikelist")
    @FormUrlEncoded
    fun getDynamicLikeList(
        @Field("page") page: String
    ): Observable<HttpResult<ArrayList<DynamicLike>>>

    //清空点赞
    @POST("/v1.message/clearlikemsg")
    @FormUrlEncoded
    fun clearDynamicMessage(
        @Field("type") type: String = ""
    ): Observable<HttpResult<Any>>

    /**
     * Takes no required argument and parses AccostList.
     */
    @POST("/v1.conversation/conversationlist")
    @FormUrlEncoded
    fun getAccostList(
        @Field("") value: String = ""
    ): Observable<HttpResult<AccostList>>

    /**
     * Every call sends all ten keys. Fields the caller leaves out go as -1, and sex goes as 0, so
     * the server always receives the full form.
     */
    @POST("/v1.user/editUserProfile")
    @FormUrlEncoded
    fun editUserProfile(
        @Field("avatar") avatar: String = "-1",
        @Field("nickname") nickname: String = "-1",
        @Field("birthday") birthday: String = "-1",
        @Field("sex") sex: String = "0",
        @Field("descTags") descTags: String = "-1",
        @Field("meetTags") meetTags: String = "-1",
        @Field("photo_album") photoAlbum: String = "-1",
        @Field("remark") remark: String = "-1",
        @Field("province") province: String = "-1",
        @Field("city") city: String = "-1"
    ): Observable<HttpResult<User>>

    /**
     * Posts to the same editUserProfile path but sends only descTags and parses Public instead of
     * User.
     */
    @POST("/v1.user/editUserProfile")
    @FormUrlEncoded
    fun descTags(
        @Field("descTags") descTags: String
    ): Observable<HttpResult<Public>>

    /**
     * Like descTags, this sends a single key, meetTags, to editUserProfile and parses Public.
     */
    @POST("/v1.user/editUserProfile")
    @FormUrlEncoded
    fun meetTags(
        @Field("meetTags") meetTags: String
    ): Observable<HttpResult<Public>>

    //上传图片墙
    @POST(PHOTO_WALL_PIC_URL)
    @FormUrlEncoded
    fun upLoadPhoto(
        @Field("type") type: String = ""
    ): Observable<HttpResult<ArrayList<Picture>>>

    /**
     * Returns the same ArrayList of Picture type that upLoadPhoto returns.
     */
    @POST("/v1.user/getUserBgPhotos")
    @FormUrlEncoded
    fun getPhotoWall(
        @Field("") value: String = ""
    ): Observable<HttpResult<ArrayList<Picture>>>

    /**
     * photo_id has a default, so the call compiles without an id.
     */
    @POST("/v1.user/deleteBgPhotos")
    @FormUrlEncoded
    fun deletePhoto(
        @Field("photo_id") photo_id: String = ""
    ): Observable<HttpResult<Any>>

    //获取聊天室排行
    @POST("/v1.ranking/chatRankList")
    @FormUrlEncoded
    fun getRoomRank(
        @Field("type") type: String
    ): Observable<HttpResult<ChatRoomrank>>


    /**
     * Sends a String page and parses AccostRemindBase.
     */
    @POST("/v1.conversation/msglist")
    @FormUrlEncoded
    fun getAccostRemindList(
        @Field("page") page: String
    ): Observable<HttpResult<AccostRemindBase>>

    /**
     * Needs both con_id and content_id to address a single item.
     */
    @POST("/v1.conversation/delconversation")
    @FormUrlEncoded
    fun deleteAccostContent(
        @Field("con_id") conId: String,
        @Field("content_id") contentId: String
    ): Observable<HttpResult<Any>>

    /**
     * Takes no required argument, and the payload is Any.
     */
    @POST("/v1.conversation/delmsg")
    @FormUrlEncoded
    fun deleteAccostRemindHistory(
        @Field("") conId: String = ""
    ): Observable<HttpResult<Any>>

    /**
     * Takes no required argument, and the payload is Any.
     */
    @POST("/v1.conversation/sendmsg")
    @FormUrlEncoded
    fun openPushAccostMessage(
        @Field("") value: String = ""
    ): Observable<HttpResult<Any>>

    /**
     * Sends a String page and parses an ArrayList of ImMessage.
     */
    @POST("/v1.message/greetmsg")
    @FormUrlEncoded
    fun getStrangerChatList(
        @Field("page") page: String
    ): Observable<HttpResult<ArrayList<ImMessage>>>

    /**
     * Sends only con_id to updatesort.
     */
    @POST("/v1.conversation/updatesort")
    @FormUrlEncoded
    fun moveAccostContent(
        @Field("con_id") conId: String
    ): Observable<HttpResult<Any>>

    /**
     * Sends a String page and parses an ArrayList of DynamicComment.
     */
    @POST("/v1.message/commentmsglist")
    @FormUrlEncoded
    fun getDynamicCommentList(
        @Field("page") page: String
    ): Observable<HttpResult<ArrayList<DynamicComment>>>

    @FormUrlEncoded
    @POST("/v1.record/userDynamic")
    fun getDynamicList(
        @Field("see_id") see_id: String,
        @Field("page") page: Int
    ): Observable<HttpResult<ArrayList<RecordInfo>>>

    /**
     * Reads by see_id alone and parses UserHomeData.
     */
    @FormUrlEncoded
    @POST("/v1.record/homeIndex")
    fun getUserHomeData(
        @Field("see_id") see_id: String
    ): Observable<HttpResult<UserHomeData>>

    /**
     * The path is relative. The argument username is sent as user_id and password as nickname, and
     * both fall back to fixed defaults when omitted.
     */
    @POST("v1.test/url")
    @FormUrlEncoded
    fun test(
        @Field("user_id") username: String = "13848",
        @Field("nickname") password: String = "tester"
    ): Observable<HttpResult<Any>>


    @POST(COMMON_PIC_URL)
    @FormUrlEncoded
    fun upDatePic(@Field("type") file: File): Observable<HttpResult<UpdateImage>>

    @POST("/v1.uploads/uploadImg")
    @Multipart
    fun uploadPic(@Part key: MultipartBody.Part, @Part file: MultipartBody.Part): Observable<ResponseBody>

    @POST("/v1.chat/onlineUserList")
    @FormUrlEncoded
    fun onlineUserList(@Field("room_id") room_id: File): Observable<HttpResult<UpdateImage>>


    @POST("http://config-host.example/")
    @FormUrlEncoded
    fun getURL(
        @Field("h") value: String = "h"
    ): Observable<HttpResult<URL_SSL>>

    /**
     * Overloads the onlineUserList that takes a File, and Kotlin picks this one when room_id and
     * page are both Strings. The result is an ArrayList of CROnline.
     */
    @POST("/v1.chat/onlineUserList")
    @FormUrlEncoded
    fun onlineUserList(
        @Field("room_id") room_id: String,
        @Field("page") page: String
    ): Observable<HttpResult<ArrayList<CROnline>>>


    /**
     * The result type is the nested RankGiftBean.ResultBean, not RankGiftBean itself.
     */
    @POST("/v1.ranking/giftRankList")
    @FormUrlEncoded
    fun getGuanboRank(
        @Field("page") page: String,
        @Field("type") type: String,
        @Field("debug") debug: String
    ): Observable<HttpResult<RankGiftBean.ResultBean>>


    /**
     * Same shape as setHost, but posts to setchatmanager.
     */
    @POST("/v1.chat/setchatmanager")
    @FormUrlEncoded
    fun setManager(
        @Field("room_id") room_id: String,
        @Field("room_user_id") room_user_id: String,
        @Field("type") type: String
    ): Observable<HttpResult<Any>>

    /**
     * page is an Int among String fields, and the result is RoomOlineManaBean.
     */
    @POST("/v1.chat/managerlist")
    @FormUrlEncoded
    fun getOlineMana(
        @Field("room_id") room_id: String,
        @Field("type") type: String,
        @Field("page") page: Int,
        @Field("debug") debug: String
    ): Observable<HttpResult<RoomOlineManaBean>>

    //获取背景列表
    @POST("/v1.chat/wallpaperlist")
    @FormUrlEncoded
    fun getRoomBackList(
        @Field("page") page: String,
        @Field("room_id") roomId: String
    ): Observable<HttpResult<ArrayList<RoomBackgroundList>>>

    //设置房间背景
    @POST("/v1.chat/selectWallpaper")
    @FormUrlEncoded
    fun setRoomBackground(
        @Field("room_id") roomId: String,
        @Field("wallpaper_id") wallpaperId: String
    ): Observable<HttpResult<Any>>


    //禁麦
    @POST("/v1.chat/closerow")
    @FormUrlEncoded
    fun banMac(@Field("room_id") room_id: String, @Field("is_row_wheat") is_row_wheat: String): Observable<HttpResult<Any>>

    //禁麦 删除
    @POST("/v1.chat/delwait")
    @FormUrlEncoded
    fun moveMac(@Field("member_id") member_id: String, @Field("room_id") room_id: String): Observable<HttpResult<Any>>

    /**
     * All eight fields are required, so every update sends the full set. A caller changing one
     * setting must pass the current values for the rest, typically read through getRoomSet.
     */
    @POST("/v1.chat/updatechatinfo")
    @FormUrlEncoded
    fun setRoomSet(
        @Field("room_id") room_id: String,
        @Field("room_name") room_name: String,
        @Field("announcement") announcement: String,
        @Field("notice") notice: String,
        @Field("permission") permission: String,
        @Field("password") password: String,
        @Field("is_close_screen") is_close_screen: String,
        @Field("status") status: String
    ): Observable<HttpResult<Any>>

    /**
     * Sends only the h=h placeholder and parses GetTags.
     */
    @POST("/v1.user/getTags")
    @FormUrlEncoded
    fun getTags(
        @Field("h") username: String = "h"
    ): Observable<HttpResult<GetTags>>

    /**
     * Sends only the h=h placeholder and parses MyTradeBean.
     */
    @POST("/v1.guild/myGuild")
    @FormUrlEncoded
    fun getTradeUni(
        @Field("h") username: String = "h"
    ): Observable<HttpResult<MyTradeBean>>

    /**
     * Joins by guild_id, and the payload is Any.
     */
    @POST("/v1.guild/joinGuild")
    @FormUrlEncoded
    fun joinTradeUni(
        @Field("guild_id") guild_id: String
    ): Observable<HttpResult<Any>>

    /**
     * Looks up by guild_id and gets a List of MyTradeBeanList.
     */
    @POST("/v1.guild/searchGuild/")
    @FormUrlEncoded
    fun searchTradeUni(
        @Field("guild_id") guild_id: String
    ): Observable<HttpResult<List<MyTradeBeanList>>>

    /**
     * Needs name, page and debug, all as strings.
     */
    @POST("/v1.music/search")
    @FormUrlEncoded
    fun searchMusic(
        @Field("name") name: String,
        @Field("page") page: String,
        @Field("debug") debug: String
    ): Observable<HttpResult<List<OnLineMusicBean>>>

    /**
     * Lists gifts by cid. sendBoxGift returns the nested giftListData type of this GiftBean.
     */
    @POST("/v1.gift/giftlist")
    @FormUrlEncoded
    fun giftlist(
        @Field("cid") cid: String
    ): Observable<HttpResult<GiftBean>>

    //列表
    @POST("/v1.chat/giftlog")
    @FormUrlEncoded
    fun getIncome(
        @Field("type") type: String,
        @Field("page") page: String,
        @Field("debug") debug: String
    ): Observable<HttpResult<List<ConsuIncomeBean>>>


    //列表
    @POST("/v1.chat/wait_income")
    @FormUrlEncoded
    fun getUpIncome(
        @Field("room_id") room_id: String
    ): Observable<HttpResult<ArrayList<AddUpIncomeBean>>>

    //获取未点亮的礼物
    @POST("/v1.gift/userGiftList")
    @FormUrlEncoded
    fun getUnLightGift(
        @Field("type") type: String,
        @Field("see_id") seeId: String,
        @Field("page") page: String
    ): Observable<HttpResult<List<UnLightGift>>>

    //送礼物
    @POST("/v1.gift/givingGift")
    @FormUrlEncoded
    fun givingGift(
        @Field("gift_id") gift_id: String,
        @Field("num") num: String,
        @Field("seller_ids") seller_ids: String,
        @Field("room_id") room_id: String,
        @Field("cid") cid: String
    ): Observable<HttpResult<SendGiftBean>>

    /**
     * Sends the same gift_id, seller_ids and room_id keys as givingGift, but without num or cid,
     * and parses GetSendGiftData.
     */
    @POST("/v1.gift/getmydiamond")
    @FormUrlEncoded
    fun getmydiamond(
        @Field("gift_id") gift_id: String,
        @Field("seller_ids") seller_ids: String,
        @Field("room_id") room_id: String
    ): Observable<HttpResult<GetSendGiftData>>

    //送礼物
    @POST("/v1.gift/sendGem")
    @FormUrlEncoded
    fun sendGem(
        @Field("member_id") member_id: String,
        @Field("gift_id") gift_id: String,
        @Field("is_send_gift") is_send_gift: String
    ): Observable<HttpResult<Public>>

    /**
     * Sends type and send_id and parses Public.
     */
    @POST("/v1.gift/handleGem")
    @FormUrlEncoded
    fun handleGem(
        @Field("type") type: String,
        @Field("send_id") send_id: String
    ): Observable<HttpResult<Public>>

    //送礼物
    @POST("/v1.gift/sendBoxGift")
    @FormUrlEncoded
    fun sendBoxGift(
        @Field("to_send_user") to_send_user: String,
        @Field("gift_id") gift_id: String,
        @Field("room_id") room_id: String
    ): Observable<HttpResult<ArrayList<GiftBean.giftListData>>>

    /**
     * debug has a default, so the call needs no arguments.
     */
    @POST("/v1.activity/newdaysign")
    @FormUrlEncoded
    fun getSignData(
        @Field("debug") debug: String = ""
    ): Observable<HttpResult<SignData>>

    /**
     * The reply is parsed as SignInSuccessData, not the SignData that getSignData returns.
     */
    @POST("/v1.activity/daySignIn")
    @FormUrlEncoded
    fun signIn(
        @Field("debug") debug: String = ""
    ): Observable<HttpResult<SignInSuccessData>>

    /**
     * Sends a String page and parses LuckyHistory.
     */
    @POST("/v1.activity/luck_carp_data")
    @FormUrlEncoded
    fun luckyCarpHistory(
        @Field("page") page: String
    ): Observable<HttpResult<LuckyHistory>>

    /**
     * debug has a default, so the call needs no arguments. The reply is parsed as
     * LuckyCarpDataBase.
     */
    @POST("/v1.activity/luck_carp")
    @FormUrlEncoded
    fun getLuckyCarpData(
        @Field("debug") debug: String = ""
    ): Observable<HttpResult<LuckyCarpDataBase>>

    /**
     * debug has a default, so the call needs no arguments. The reply is parsed as LuckyGiftEntity.
     */
    @POST("/v1.activity/luck_carp_take")
    @FormUrlEncoded
    fun getLuckyCarpGift(
        @Field("debug") debug: String = ""
    ): Observable<HttpResult<LuckyGiftEntity>>
}
