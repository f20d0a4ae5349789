/*
 * Shows a searchable, paged list of online songs that the user can download, register or play
 * through the voice engine. getData fetches one page for the current searchWord, flags results
 * whose title matches a locally scanned file, and fills the list shared in the companion object.
 * Tapping a row downloads the song if it is not local, registers it in SP if it is local but not
 * added, or else plays or toggles it. The download listener updates the same song object, and on
 * completion it marks the song local and added, inserts it into the media store and saves it to
 * SP. setAc must be called before the first successful response arrives, because the callback
 * calls activityMusic.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom

import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.util.FileDownloadUtils
import com.beltalia.base_util.utils.EventBase
import com.beltalia.base_util.utils.EventBusUtil
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.manage.App
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.Music
import com.beltalia.momo.entity.OnLineMusicBean
import com.beltalia.momo.module.chatroom.adapter.MusicAdapterOnline
import com.beltalia.momo.module.chatroom.agoravoice.ScanMusic
import com.rxjava.rxlife.life
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.agora.rtc.RtcEngine

import kotlinx.android.synthetic.main.fragment_music_room_online.*

import java.io.File

class FragmentOlineMusic : BaseFragment() {
    /**
     * The list and adapter live in the companion object, so every instance of this fragment shares
     * them.
     */
    companion object {
        lateinit var musicSearchList: MutableList<OnLineMusicBean>
        var adapter: MusicAdapterOnline? = null

        init {
            musicSearchList = ArrayList<OnLineMusicBean>()
        }
    }
    /**
     * Assigned in initData only after the first getData call has been started; the click handler
     * reads it.
     */
    lateinit var  mRtcEngine : RtcEngine
    lateinit var activityMusic: ActivityMusic

    /**
     * Must run before any getData response succeeds, or reading the lateinit activityMusic throws.
     */
    fun setAc(activityMusic: ActivityMusic){
        this.activityMusic=activityMusic
    }
    var singleTask: BaseDownloadTask? = null
    var singleTaskId: Int = 0
    /**
     * The text watcher, the refresh listener and the load-more listener change these two values,
     * and getData reads them.
     */
    var searchWord = ""
    var page = 1

    override fun initData() {
        super.initData()
        isRegisterEventBus()
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        mRv.layoutManager = manager
        adapter = MusicAdapterOnline(musicSearchList, mContext)
        mRv.adapter = adapter
        // The scan runs once, before the first request, so getData can match search results
        // against local files by title.
        loacalMusicList = ScanMusic.getMusicFile(mContext)
        dynamic_comment_message_srl.setEnableLoadMore(true)
        // Pull-to-refresh is disabled, so only load-more gestures reach the listener set in
        // setListeners.
        dynamic_comment_message_srl.setEnableRefresh(false)
        getData()
        mRtcEngine = App.agoraVoice.mRtcEngine
        et_search.addTextChangedListener(object : TextWatcher {
            // Every edit resets to page 1 and sends a new request; getData drops responses whose
            // word no longer matches.
            override fun afterTextChanged(s: Editable?) {
                page = 1
                searchWord = s.toString()
                getData()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

        })
        adapter!!.setOnItemClickListener(object : MusicAdapterOnline.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // isOver == 1 means a local file exists, set either by the title match in getData
                // or by blockComplete; otherwise the tap starts a download.
                if (musicSearchList.get(position).isOver() == 1) {
                    // For the tapped row, play state 1 becomes 2 and 2 becomes 1, each sending the
                    // toggle event; any other value starts mixing from the beginning. Every other
                    // row is reset to 0.
                    if (musicSearchList.get(position).isAdd() == 1) {//播放
                        for (j in musicSearchList.indices) {
                            if (j == position) {
                                if (musicSearchList.get(j).isPlay() == 1) {
                                    musicSearchList.get(j).setPlay(2)
                                    clickStart()
                                } else if (musicSearchList.get(j).isPlay() == 2) {
                                    musicSearchList.get(j).setPlay(1)
                                    clickStart()
                                } else {
                                    musicSearchList.get(j).setPlay(1)

                                    // The open-microphone flag selects the loopback argument
                                    // (false or true) and the "1" or "0" status passed to
                                    // setMusicStatus.
                                    if (App.agoraVoice.isOpenMai) {//开麦中，
                                        mRtcEngine.startAudioMixing(musicSearchList.get(position).getLink(), false, false, 1)
                                        App.application.setMusicStatus("1",musicSearchList.get(position).getTitle(),musicSearchList.get(position).getLink(),"1",musicSearchList.get(position).getAuthor())

                                    } else {
                                        mRtcEngine.startAudioMixing(musicSearchList.get(position).getLink(), true, false, 1)
                                        App.application.setMusicStatus("1",musicSearchList.get(position).getTitle(),musicSearchList.get(position).getLink(),"0",musicSearchList.get(position).getAuthor())

                                    }

                                    // 通知开始播放
                                    EventBusUtil.sendEvent(EventBase<Any>(16777236))

                                }
                            } else {
                                musicSearchList.get(j).setPlay(0)
                            }
                        }

                    } else {
                        // Not yet added: the entry is saved with link plus author as the key and
                        // the title as the value.
                        var map = HashMap<String, String>()
                        map.put(
                            musicSearchList.get(position).getLink() + musicSearchList.get(position).getAuthor(),
                            musicSearchList.get(position).getTitle()
                        )
                        SP.saveSP("sp_music", map)
                        // 通知歌曲列表已更新
                        EventBusUtil.sendEvent(EventBase<Any>(1048592))
                    }
                    // A full refresh is needed because the play states of several rows may have
                    // changed.
                    adapter!!.notifyDataSetChanged()
                } else {
                    start_single(
                        musicSearchList.get(position).getUrl(),
                        musicSearchList.get(position).getTitle(),
                        position
                    )
                    // Marks the row as downloading right after the request is made, so the adapter
                    // can show progress.
                    musicSearchList.get(position).setDown(1)
                    adapter?.notifyItemChanged(position)

                }
            }

        })
        ScanMusic.scanFile(context, mSinglePath)
    }

    private var isGag = false //是否禁麦

    /**
     * Finds the row by object identity rather than position, because a new search may have
     * replaced the list during a download; if the song is gone, the index is -1 and nothing is
     * refreshed.
     */
    private fun notifySong(song: OnLineMusicBean) {
        val index = musicSearchList.indexOf(song)
        if (index >= 0) adapter?.notifyItemChanged(index)
    }

    fun start_single(url: String?, mp3Name: String, position: Int) {
        // The song object is captured here, so every callback updates it even if list positions
        // shift later.
        val song = musicSearchList.get(position)
        val listener: FileDownloadListener = object : FileDownloadSampleListener() {
            override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                Log.d(
                    "feifei",
                    "pending taskId:" + task.id + ",soFarBytes:" + soFarBytes + ",totalBytes:" + totalBytes + ",percent:" + soFarBytes * 1.0 / totalBytes
                )
            }

            override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                // Multiplying as Long avoids Int overflow, since 30,000,000 × 100 exceeds
                // Int.MAX_VALUE. For example, 1,500,000 of 3,000,000 bytes gives 50.
                song.setProgress((soFarBytes * 100L / totalBytes).toInt())
                // The adapter is refreshed only from the UI thread, and only while the fragment is
                // still attached to an activity.
                activity?.runOnUiThread {
                    notifySong(song)
                }

            }

            // All completion work is done here, and completed is left empty.
            override fun blockComplete(task: BaseDownloadTask) {
                Log.d(
                    "feifei",
                    "blockComplete taskId:" + task.id + ",filePath:" + task.path + ",fileName:" + task.filename + ",speed:" + task.speed + ",isReuse:" + task.reuse()
                )
                song.setProgress(100)
                song.setOver(1)
                song.setAdd(1)
                // The link is replaced by the local file path, so the playback branch mixes the
                // downloaded file.
                song
                    .setLink(task.path)
                ScanMusic.insertMp3(
                    context,
                    task.path,
                    song.getTitle(),
                    song.getAuthor()
                )
                var map = HashMap<String, String>()
                map.put(
                    song.getLink() + song.getAuthor(),
                    song.getTitle()
                )
                SP.saveSP("sp_music", map)
                // 通知歌曲列表已更新
                EventBusUtil.sendEvent(EventBase<Any>(1048592))

                activity?.runOnUiThread {
                    notifySong(song)
                }
            }

            override fun completed(task: BaseDownloadTask) {
            }

            override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                Log.d(
                    "feifei",
                    "paused taskId:" + task.id + ",soFarBytes:" + soFarBytes + ",totalBytes:" + totalBytes + ",percent:" + soFarBytes * 1.0 / totalBytes
                )
            }

            override fun error(task: BaseDownloadTask, e: Throwable) {
                Log.d("feifei", "error taskId:" + task.id + ",e:" + e.localizedMessage)
                // Resetting the down flag lets the next tap on this row retry the download.
                song.setDown(0)
                ToastUtil.show(e.localizedMessage)
                notifySong(song)
            }

            override fun warn(task: BaseDownloadTask) {
                Log.d("feifei", "warn taskId:" + task.id)
            }
        }
        // For a title "Song", the target is <external storage>/Music/Song.mp3; mSinglePath already
        // ends with a separator.
        val targetPath = mSinglePath + mp3Name + ".mp3"
        // The canonical-path check rejects any title that would place the file outside the Music
        // folder, for example one containing "../", and no download starts.
        if (!isInsideFolder(targetPath, mSinglePath)) {
            return
        }
        // With false, the path names a file, not a directory. Progress is reported up to 300
        // times, and speed is updated at most every 400 ms. The tag is the row position.
        FileDownloader.getImpl().create(url)
            .setPath(
                targetPath, false
            )
            .setCallbackProgressTimes(300)
            .setMinIntervalUpdateSpeed(400).setTag(position)
            .setListener(listener).start()
    }

    var mSinglePath: String = (Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "Music" + File.separator)
    var mSaveFolder: String = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "momo_save"

    /**
     * Canonical paths resolve "..", and the appended separator stops a sibling such as "Music2"
     * from matching "Music". The folder path itself is also rejected.
     */
    private fun isInsideFolder(path: String, folder: String): Boolean {
        val base = File(folder).canonicalFile
        val target = File(path).canonicalFile
        return target.path.startsWith(base.path + File.separator)
    }

    fun pause_single() {
        FileDownloader.getImpl().pause(singleTaskId)
    }

    fun delete_single() {
        FileDownloader.getImpl().clear(singleTaskId, mSaveFolder)
        val currentFile: File = File(mSinglePath)
        val currentTempFile: File = File(FileDownloadUtils.getTempPath(mSinglePath))
        if (currentFile.exists()) {
            currentFile.delete()
        }
        if (currentTempFile.exists()) {
            currentTempFile.delete()
        }
    }

    var loacalMusicList: List<Music> = ArrayList<Music>()
    /**
     * The word is captured when the request is sent, so a late reply for an older query can be
     * recognised and ignored.
     */
    fun getData() {
        val word = searchWord
        NetWorkManager.getApi().searchMusic(searchWord, page.toString(), "")
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({
                if (word != searchWord) return@subscribe
                if (it.status == 1) {
                    // Each result is compared with every local file by exact title; on a match, it
                    // becomes local and its link points to the file. If several files share a
                    // title, the last one wins.
                    for (i in it.result.indices) {
                        for (j in loacalMusicList.indices) {
                            if (it.result.get(i).getTitle() == loacalMusicList.get(j).getName()) {
                                it.result.get(i).setOver(1)
                                it.result.get(i)
                                    .setLink(loacalMusicList.get(j).getUrl())
                            }
                        }
                    }
                    // Page 1 replaces the list; any later page is appended.
                    if (page == 1) {
                        musicSearchList.clear()
                        musicSearchList.addAll(it.result)
                    } else {
                        musicSearchList.addAll(it.result)
                    }
                    // A page shorter than perPage ends paging; for example, 7 results with 20 per
                    // page disables further load-more.
                    dynamic_comment_message_srl.setNoMoreData(if (it.result.size < it.meta.getPerPage()) true else false)
                    adapter?.notifyDataSetChanged()
                    activityMusic.setView()

                } else {
                    ToastUtil.show(it.text)
                }
                // Both the status branch and the error handler finish the loading indicators, so
                // the layout never stays in its loading state.
                dynamic_comment_message_srl.finishLoadMore()
                dynamic_comment_message_srl.finishRefresh()
            }, {
                ToastUtil.show(it.message)
                dynamic_comment_message_srl.finishLoadMore()
                dynamic_comment_message_srl.finishRefresh()
            })
    }

    override fun setListeners() {
        dynamic_comment_message_srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Only the page changes here; searchWord stays the same, so results are appended
                // to the current query.
                page += 1
                getData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getData()

            }

        })
    }


    override fun onDestroy() {
        super.onDestroy()
        // The companion adapter would otherwise outlive this fragment, so it is cleared here.
        adapter = null
    }

    private fun clickStart() {// 通知切换播放/暂停
        // Sent when the tapped row was already playing or paused.
        EventBusUtil.sendEvent(EventBase<Any>(16777237))

    }

    override fun bindLayout(): Int {
        return R.layout.fragment_music_room_online
    }
}
