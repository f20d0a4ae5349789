/*
 * Reads and writes string values in private SharedPreferences files through AppContext.context.
 * Home data lives in "sp_home_info", where getHomeInfo parses the "Home" entry as JSON into
 * HomeInfo. "sp_public" holds shared keys, while saveSP, getSP and clearUser work on any file
 * named by the caller. Every write uses commit, so it finishes on the calling thread before the
 * method returns.
 */
package com.beltalia.momo.common.tools

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.beltalia.base_util.AppContext
import com.beltalia.momo.entity.HomeInfo

object SP {

    /**
     * 保存首页信息
     */
    fun saveHomeMap(map: HashMap<String, String>) {
        val sp: SharedPreferences =
            AppContext.context.getSharedPreferences("sp_home_info", Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sp.edit()
        // Keys already in the file but absent from map are kept, and keys with the same name are
        // overwritten.
        for ((key, value) in map) {
            editor.putString(key, value)
        }
        editor.commit()
    }

    /**
     * 获取首页信息
     */
    fun getHomeInfo(): HomeInfo? {
        val sp: SharedPreferences =
            AppContext.context.getSharedPreferences("sp_home_info", Context.MODE_PRIVATE)

        // With the "" default this is true unless null was stored; with nothing saved, "" reaches
        // Gson, which returns null for empty input, so the result is null.
        if (sp.getString("Home", "") != null) {
            var home = sp.getString("Home", "") + ""
            return Gson().fromJson(home, HomeInfo::class.java)
        }
        return null
    }

    /**
     * 获取用户信息
     */
    fun getUser(key: String): String {
        val sp: SharedPreferences =
            AppContext.context.getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE)
        // A missing key gives "" because of the default.
        return sp.getString(key, "") + ""
    }


    /**
     * 保存公共信息
     */
    fun savePublic(key: String, value: String) {
        val sp: SharedPreferences =
            AppContext.context.getSharedPreferences("sp_public", Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sp.edit()
        editor.putString(key, value)
        editor.commit()
    }

    /**
     * 获取公共信息
     */
    fun getPublickey(key: String): String {
        val sp: SharedPreferences =
            AppContext.context.getSharedPreferences("sp_public", Context.MODE_PRIVATE)
        return sp.getString(key, "") + ""
    }

    /**
     * 清除
     */
    fun clearUser(name: String) {
        // Removes every key in the named file, whichever file name is passed.
        val sp: SharedPreferences = AppContext.context.getSharedPreferences(name, Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sp.edit()
        editor.clear()
        editor.commit()
    }


    /**
     * 保存数据
     */
    fun saveSP(name: String?, map: HashMap<String, String>) {
        val sp: SharedPreferences = AppContext.context.getSharedPreferences(name, Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sp.edit()
        for ((key, value) in map) {
            editor.putString(key, value)
        }
        editor.commit()
    }

    /**
     * 获取数据
     */
    fun getSP(name: String?, key: String?): String? {
        // A null name or key gives null, while a missing key gives "".
        if (name != null && key != null)
            return AppContext.context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "")
        return null
    }


    /**
     * 清除注册
     */
    fun deleOpenInstallRegist(context: Context?) {
        // Writes empty strings rather than removing keys, so getPublickey then returns "" just as
        // for keys never set.
        SP.savePublic("shareinstall_follow_user", "")
        SP.savePublic("shareinstall_channel", "")
        SP.savePublic("shareinstall_guild_id", "")
    }

    /**
     * 清除行为
     */
    fun deleOpenInstallBehavior(context: Context?) {
        SP.savePublic("shareinstall_room_id", "")
        SP.savePublic("shareinstall_room_name", "")
        SP.savePublic("shareinstall_user_id", "")
        SP.savePublic("shareinstall_nickname", "")
        SP.savePublic("shareinstall_record_id", "")
        // shareinstall_guild_id is also emptied by deleOpenInstallRegist.
        SP.savePublic("shareinstall_guild_id", "")
    }
}
