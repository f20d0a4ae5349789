// Part of the local server that stands in for the app's own API server: the room's accompaniment songs (searchMusic),
// short sounds this server makes itself (a tone per song, WAV), served for download under /upload/.
package server

import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.sin

/** The songs: title, singer, pitch (Hz) of its tone. */
internal val SONGS = listOf(Triple("小星星", "童谣", 262), Triple("月亮代表我的心", "邓丽君", 330), Triple("星晴", "周杰伦", 392),
    Triple("晴天", "周杰伦", 440), Triple("后来", "刘若英", 494))
private const val SONG_PER_PAGE = 10

/** A 16-bit mono WAV of [seconds] of a tone of [hz]. */
internal fun tone(hz: Int, seconds: Int = 2, rate: Int = 8000): ByteArray {
    val n = rate * seconds
    return ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN).apply {
        put("RIFF".toByteArray()).putInt(36 + n * 2).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            .putInt(rate).putInt(rate * 2).putShort(2).putShort(16).put("data".toByteArray()).putInt(n * 2)
        for (i in 0 until n) putShort((sin(2 * PI * hz * i / rate) * 8000).toInt().toShort())
    }.array()
}

internal fun musicArea(s: LocalServer) {
    val songs = SONGS.mapIndexed { i, (title, author, hz) ->
        File(s.files, "song_${i + 1}.wav").writeBytes(tone(hz))
        mapOf("songid" to "${i + 1}", "type" to "local", "title" to title, "author" to author, "lrc" to "", "pic" to "",
            "url" to "${s.baseUrl}/upload/song_${i + 1}.wav", "link" to "${s.baseUrl}/upload/song_${i + 1}.wav")
    }
    // name: a word of the title or singer ("" = all); page from 1
    s.routes["/v1.music/search"] = { f, _ ->
        val word = f["name"].orEmpty()
        val p = f["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        Reply(songs.filter { it["title"]!!.contains(word) || it["author"]!!.contains(word) }.drop((p - 1) * SONG_PER_PAGE).take(SONG_PER_PAGE),
            meta = mapOf("perPage" to SONG_PER_PAGE))
    }
}
