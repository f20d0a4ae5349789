/*
 * Tests the room's music features under Robolectric, against the local server. Songs are tone
 * files written into the device's Music folder, or entries saved in the sp_music preference. The
 * room is entered through InputCR, and the music screen is opened from the room menu while the
 * room activity is paused. Playback is checked through the voice engine's audio-mixing state and
 * the app's musicStatus and musicName fields. Online songs are downloaded with FileDownloader,
 * whose service is bound by hand, and MediaLibrary is registered under the media store authority
 * for that test.
 */
package com.beltalia.momo.module.chatroom

import android.Manifest
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.manage.App
import com.beltalia.momo.entity.Way
import com.beltalia.momo.module.chatroom.agoravoice.AgoraVoice
import com.beltalia.momo.module.chatroom.fragmentchatroom.ActivityMusic
import com.beltalia.momo.module.chatroom.fragmentchatroom.Activity_ChatRoom_MyMusicList
import com.beltalia.momo.module.chatroom.fragmentchatroom.FragmentOlineMusic
import com.beltalia.momo.module.chatroom.fragmentchatroom.Fragment_ChatRoomLocal
import com.beltalia.momo.module.login.LoginTools
import com.google.gson.Gson
import com.liulishuo.filedownloader.services.FileDownloadService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import server.LocalServer
import server.newAccount
import server.profile
import server.tone

/** Music in a room (job 32): ActivityMusic's pages (my list, online songs), Activity_ChatRoom_MyMusicList and the
 *  room's music bar, playing through AgoraVoice's engine, against the in-process server. */
@RunWith(RobolectricTestRunner::class)
class MusicTest {
    private lateinit var server: LocalServer
    /**
     * Kept so that tests can pause the room under the music screen and resume it afterwards.
     */
    private lateinit var room: ActivityController<ActivityChatRoom>
    private lateinit var me: MutableMap<String, Any?>
    private val main get() = shadowOf(Looper.getMainLooper())
    /**
     * A getter, because stop drops agoraVoice and start makes a new one.
     */
    private val engine get() = App.agoraVoice.mRtcEngine
    /**
     * The Music folder on external storage, created when first used.
     */
    private val musicDir get() = File(Environment.getExternalStorageDirectory(), "Music").apply { mkdirs() }

    @Before
    fun start() {
        server = LocalServer.start()
        SP.savePublic("api_url", server.baseUrl)
        NetWorkManager.getInstance().init()
        // Storage permissions are granted too, since songs are read from and downloaded to
        // external storage.
        shadowOf(App.application).grantPermissions(Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        SP.savePublic("isFirstChatRoomGuide", "1")
        me = server.newAccount("nickname" to "小明", "sex" to "1", "age" to "21")
        SP.saveUser("token", me["token"].toString())
        SP.saveUser("user_id", me["user_id"].toString())
        SP.saveUser("user", Gson().toJson(profile(me)))
        val info = NetWorkManager.getApi().info().blockingFirst().result
        LoginTools.addSys(info)
        App.application.MQTTconnect()
        App.application.initAgora(info.account_list.agora.appid)
        App.application.initRtm(info.account_list.agora.appid, info.account_list.agora.agora_rtm_token)
        waitFor { App.application.mqttRecvDemo?.isConnectSucess == true }
        // Resets AgoraVoice's static mode, so a value left over by an earlier test in this process
        // does not carry over.
        AgoraVoice.iv_Mode = 0
    }

    @After
    fun stop() {
        App.application.MQTTclose()
        App.application.closeFloatView()
        App.agoraVoice = null
        App.agoraRtm = null
        server.stop()
    }

    /** Runs the main looper (letting its clock go on by [step] ms each time) until [done]. */
    private fun waitFor(step: Long = 0, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            // With the default step of 0, only tasks already due run. A positive step moves the
            // looper clock on, so delayed callbacks become due.
            main.idleFor(Duration.ofMillis(step))
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    private fun tap(v: View) {
        // Waits past the screens' 300 ms double-click guard before each click.
        Thread.sleep(310)
        main.idle()
        v.performClick()
        main.idle()
    }

    /** Taps the row showing [name]. */
    private fun RecyclerView.tapRow(name: String) {
        // Measured at exactly 1080x1920 and laid out so the rows exist as children. single() fails
        // unless exactly one visible row shows the name.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        tap((0 until childCount).map { getChildAt(it) }.single { it.findViewById<TextView>(R.id.tvName).text.toString() == name })
    }

    /** A song file on the device's storage. */
    private fun song(name: String, hz: Int) = File(musicDir, name).apply { writeBytes(tone(hz)) }

    /** Enters a room (as the lists do, through InputCR) and opens its music screen from the room's function menu (音乐). */
    private fun openMusic(roomId: String = "-1"): ActivityMusic {
        InputCR.input(App.application, roomId, "", Way(), null)
        waitFor { shadowOf(App.application).peekNextStartedActivity() != null }
        room = Robolectric.buildActivity(ActivityChatRoom::class.java, shadowOf(App.application).nextStartedActivity).setup()
        waitFor { room.get().fragmentCR.isAdded && room.get().fragmentCR.view != null }
        tap(room.get().fragmentCR.requireView().findViewById(R.id.imMore))
        // imMore opens the function menu, and tvRfMusic there starts the music screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvRfMusic))
        val intent: Intent = shadowOf(App.application).nextStartedActivity
        assertEquals(ActivityMusic::class.java.name, intent.component!!.className)
        // The room is paused as it would be under the music screen. One test resumes it later to
        // check its music bar.
        room.pause()
        return Robolectric.buildActivity(ActivityMusic::class.java, intent).setup().get()
    }

    @Test
    fun theDevicesSongsAreListedAndOneAddedIsInMyList() {
        song("小星星.mp3", 262)
        song("后来.wav", 494)
        File(musicDir, "歌词.txt").writeText("不是歌")
        val music = openMusic()
        // My list starts empty. The device's songs are only listed, not added.
        assertEquals(0, Fragment_ChatRoomLocal.musicSearchList.size)
        tap(music.findViewById(R.id.iv_more))
        val add = Robolectric.buildActivity(Activity_ChatRoom_MyMusicList::class.java, shadowOf(App.application).nextStartedActivity).setup()
        // Only two of the three files count, because the .txt file is not listed as a song.
        assertEquals("全部：2首", add.get().findViewById<TextView>(R.id.tvNum).text.toString())
        // Rows show the song's name without its extension.
        add.get().findViewById<RecyclerView>(R.id.rv).tapRow("后来")
        add.pause().stop().destroy()
        main.idle()
        // My list is checked only after the add screen has been torn down and the looper drained.
        assertEquals(listOf("后来"), Fragment_ChatRoomLocal.musicSearchList.map { it.name })
        // Stored in sp_music, keyed by the file's absolute path, with the name as the value.
        assertEquals("后来", SP.getSP("sp_music", File(musicDir, "后来.wav").absolutePath))
    }

    @Test
    fun anOnlineSongIsFoundDownloadedFromTheServerAndListedAsLocal() {
        // what Android does when FileDownloader binds its download service (Robolectric binds nothing itself)
        val service = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java).create().get()
        shadowOf(App.application).setComponentNameAndServiceForBindService(
            ComponentName(App.application, FileDownloadService.SeparateProcessService::class.java), service.onBind(Intent()))
        // Media inserts and queries made in this test go to MediaLibrary.
        Robolectric.setupContentProvider(MediaLibrary::class.java, MediaStore.AUTHORITY)
        val music = openMusic()
        // Without a query, the online page lists five songs.
        waitFor { FragmentOlineMusic.musicSearchList.size == 5 }
        val page = music.supportFragmentManager.fragments.filterIsInstance<FragmentOlineMusic>().single()
        page.requireView().findViewById<EditText>(R.id.et_search).setText("周杰伦")
        // Typing a query narrows the list to the server's two matches, in this order.
        waitFor { FragmentOlineMusic.musicSearchList.map { it.title } == listOf("星晴", "晴天") }
        page.requireView().findViewById<RecyclerView>(R.id.mRv).tapRow("晴天")
        // FileDownloader hands its callbacks to the main thread a few milliseconds later
        waitFor(10) { Fragment_ChatRoomLocal.musicSearchList.any { it.name == "晴天" } }
        val file = File(musicDir, "晴天.mp3")
        // The downloaded file holds exactly the server's 440 Hz tone, saved under the song's title
        // in the Music folder.
        assertTrue(file.readBytes().contentEquals(tone(440)))
        // The song's link in the online list now points to the local path.
        assertEquals(file.absolutePath, FragmentOlineMusic.musicSearchList[1].link)
        assertEquals("周杰伦", Fragment_ChatRoomLocal.musicSearchList.single().singerName)
    }

    @Test
    fun playPauseResumeSeekVolumeAndTheNextSongThroughTheVoiceEngine() {
        for ((f, hz) in listOf("小星星.wav" to 262, "后来.wav" to 494)) {
            val name = f.substringBefore('.')
            // Saved once per song, each time with a one-entry map. Both songs are listed later, so
            // each call adds to what is stored.
            SP.saveSP("sp_music", hashMapOf(song(f, hz).absolutePath to name))
        }
        val music = openMusic()
        val names = Fragment_ChatRoomLocal.musicSearchList.map { it.name }
        assertEquals(2, names.size)
        val local = music.supportFragmentManager.fragments.filterIsInstance<Fragment_ChatRoomLocal>().single()
        // A tap starts playback. musicStatus is "1" while playing, "2" when paused and "0" when
        // nothing plays, as this test and the gag test assert.
        local.requireView().findViewById<RecyclerView>(R.id.rv).tapRow(names[0])
        assertEquals("1", App.application.musicStatus)
        assertEquals(names[0], music.findViewById<TextView>(R.id.tvMusicName).text.toString())
        assertEquals(View.VISIBLE, music.findViewById<View>(R.id.rlMusicSet).visibility)
        assertTrue(engine.audioMixingFile.endsWith(names[0] + ".wav"))
        // The duration is only known once the engine has opened the file.
        waitFor { engine.audioMixingDuration > 0 }
        // pause and resume
        tap(music.findViewById(R.id.imStart))
        assertEquals("2", App.application.musicStatus)
        assertFalse(engine.isAudioMixingPlaying)
        tap(music.findViewById(R.id.imStart))
        assertEquals("1", App.application.musicStatus)
        assertTrue(engine.isAudioMixingPlaying)
        // seek to the middle
        main.idleFor(Duration.ofMillis(600))
        val seek = music.findViewById<SeekBar>(R.id.seekbar)
        seek.progress = 50
        shadowOf(seek).onSeekBarChangeListener.onStopTrackingTouch(seek)
        // Progress is a percentage of the song, so 50 seeks to half the duration.
        assertEquals(engine.audioMixingDuration / 2, engine.audioMixingCurrentPosition)
        // volume: the slider down to the bottom mutes the song, and is kept
        tap(music.findViewById(R.id.imVolume))
        assertEquals(View.VISIBLE, music.findViewById<View>(R.id.rlVolume).visibility)
        val volume = music.findViewById<View>(R.id.verticalSeekBar)
        volume.measure(View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        // The vertical slider is laid out at 60x300 and touched at y=299, its bottom edge, which
        // gives volume 0.
        volume.layout(0, 0, 60, 300)
        for (a in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            volume.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), a, 30f, 299f, 0))
        assertEquals(0, engine.audioMixingVolume)
        // The volume is also kept in the public preferences under banzhouvolume.
        assertEquals("0", SP.getPublickey("banzhouvolume"))
        // the song ends: the list plays the next one
        main.idleFor(Duration.ofMillis(engine.audioMixingDuration.toLong()))
        assertEquals(names[1], App.application.musicName)
        assertTrue(engine.isAudioMixingPlaying)
        assertEquals(names[1], music.findViewById<TextView>(R.id.tvMusicName).text.toString())
        // back in the room, its music bar shows the song playing
        music.finish()
        room.resume()
        // Back in the resumed room, the music bar is visible while a song plays.
        assertEquals(View.VISIBLE, room.get().findViewById<View>(R.id.rl_banzou).visibility)
    }

    @Test
    fun aUserGaggedInTheRoomCannotPlayASong() {
        SP.saveSP("sp_music", hashMapOf(song("小星星.wav", 262).absolutePath to "小星星"))
        val owner = server.newAccount("nickname" to "小红", "sex" to "2", "age" to "20")
        val r = server.rooms.create(owner["user_id"].toString(), "小红的房间").apply { gags.add(me["user_id"].toString()) }
        val music = openMusic(r.id)
        music.supportFragmentManager.fragments.filterIsInstance<Fragment_ChatRoomLocal>().single()
            .requireView().findViewById<RecyclerView>(R.id.rv).tapRow("小星星")
        // Playing is refused with a toast. The engine never gets a file, and the status stays "0".
        assertEquals("你已被禁言", ShadowToast.getTextOfLatestToast())
        assertNull(engine.audioMixingFile)
        assertEquals("0", App.application.musicStatus)
    }
}

/** The device's media library (Android's media provider, which Robolectric has not): the audio rows inserted, queried. */
class MediaLibrary : ContentProvider() {
    /**
     * Every inserted row, kept in insertion order.
     */
    private val rows = ArrayList<ContentValues>()
    override fun onCreate() = true
    /**
     * Stores a copy of the values. The returned Uri ends in the row count after the insert, so "1"
     * for the first row.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri = rows.run { add(ContentValues(values)); Uri.withAppendedPath(uri, "$size") }
    /**
     * Returns only rows whose IS_MUSIC is not 0, with columns in the caller's projection order. A
     * row without IS_MUSIC gives null, which is not 0, so it is kept. A projection is required.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) = MatrixCursor(projection)
        .apply { rows.filter { it.getAsInteger(MediaStore.Audio.Media.IS_MUSIC) != 0 }.forEach { r -> addRow(projection!!.map { r.get(it) }) } }
    override fun getType(uri: Uri): String? = null
    /**
     * Updates and deletes change nothing and report 0 rows.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
}
