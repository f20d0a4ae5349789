/*
 * Reads and writes string values in private SharedPreferences files through AppContext.context,
 * with "sp_userinfo" for user entries and "sp_public" for shared ones. Every write opens an
 * editor, stages its keys and calls commit, which writes synchronously. Reads default to an empty
 * string for absent keys. The User object is rebuilt from JSON kept under "user".
 */
package com.beltalia.base_util.utils

import android.content.Context
import com.google.gson.Gson
import com.beltalia.base_util.AppContext

object SP {
    /**
     * One commit stores every entry, so all keys land together. An empty map commits with no
     * change.
     */
    fun saveUserMap(map: HashMap<String, String>) {
        val preferences =
            AppContext.context.getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE)
        val editor = preferences.edit()
        for (e in map.entries) {
            editor.putString(e.key, e.value)
        }
        editor.commit()
    }

    /** getUserObj() read as a property (SP.userObj), as Kotlin callers read it. */
    @get:JvmName("userObj")
    val userObj: User get() = getUserObj()

    /**
     * Parses the JSON under "user" with a new Gson instance on each call.
     */
    fun getUserObj():User {
        val preferences =
            AppContext.context.getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE)
        // The "" default covers an absent key, and appending "" turns the platform type into a
        // non-null Kotlin String.
        val userObjec = preferences.getString("user", "") + ""
        return Gson().fromJson(userObjec, User::class.java)
    }

    fun saveUser(key: String, value: String) {
        val preferences =
            AppContext.context.getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putString(key, value)
        editor.commit()
    }

    fun getUser(key: String): String {
        val preferences =
            AppContext.context.getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE)
        return preferences.getString(key, "") + ""
    }

    fun savePublic(key: String, value: String) {
        val preferences = AppContext.context.getSharedPreferences("sp_public", Context.MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putString(key, value)
        editor.commit()
    }

    fun getPublickey(key: String): String {
        val preferences = AppContext.context.getSharedPreferences("sp_public", Context.MODE_PRIVATE)
        return preferences.getString(key, "") + ""
    }

    /**
     * Empties every key of the named file, for example "sp_public" as well as "sp_userinfo".
     */
    fun clearUser(name: String) {//the name param mean preferences xml file name
        val preferences =
            AppContext.context.getSharedPreferences(name, Context.MODE_PRIVATE)
        val editor = preferences.edit()
        editor.clear()
        editor.commit()
    }

    /**
     * Works like saveUserMap but writes to whichever file the caller names.
     */
    fun saveSP(name: String?, map: HashMap<String, String>) {
        val preferences = AppContext.context.getSharedPreferences(name, Context.MODE_PRIVATE)
        val editor = preferences.edit()
        for (e in map.entries) {
            editor.putString(e.key, e.value)
        }
        editor.commit()
    }

    fun getSP(name: String?, key: String?): String? {
        // The nested lets run only when both are non-null. Their return exits getSP itself, so
        // null comes back only for a null name or key.
        name?.let {key?.let {
            val preferences =AppContext.context.getSharedPreferences(name, Context.MODE_PRIVATE)
            return preferences.getString(key,"")
        }
        }
        return null
    }

    /**
     * Overwrites these keys with "" instead of removing them, so getPublickey reads them the same
     * as absent keys.
     */
    fun deleOpenInstallRegist(context: Context?){
        savePublic("shareinstall_follow_user","")
        savePublic("shareinstall_channel","")
        savePublic("shareinstall_guild_id","")
    }
    /**
     * Each savePublic commits on its own, so this makes six separate writes. The guild id is also
     * blanked by deleOpenInstallRegist.
     */
    fun deleOpenInstallBehavior(context: Context?){
        savePublic("shareinstall_room_id","")
        savePublic("shareinstall_room_name","")
        savePublic("shareinstall_user_id","")
        savePublic("shareinstall_nickname","")
        savePublic("shareinstall_record_id","")
        savePublic("shareinstall_guild_id","")
    }
}
