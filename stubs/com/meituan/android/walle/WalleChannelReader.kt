// Stand-in for the Walle channel reader (not served): only what this app calls.
package com.meituan.android.walle

import android.content.Context
import org.json.JSONObject
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

object WalleChannelReader {
    private const val CHANNEL_BLOCK_ID = 0x71777777
    private const val EOCD_MIN_SIZE = 22

    @JvmStatic
    fun getChannel(context: Context): String? = try {
        RandomAccessFile(context.applicationInfo.sourceDir, "r").use { readChannel(it) }
    } catch (e: Exception) {
        null
    }

    private fun readChannel(f: RandomAccessFile): String? {
        val cdOffset = centralDirOffset(f)
        val footer = read(f, cdOffset - 24, 24)
        val magic = ByteArray(16).also { footer.position(8); footer.get(it) }
        if (String(magic, Charsets.US_ASCII) != "APK Sig Block 42") return null
        val blockSize = footer.getLong(0)
        val pairs = read(f, cdOffset - blockSize, (blockSize - 24).toInt())
        while (pairs.remaining() >= 12) {
            val len = pairs.long
            val id = pairs.int
            val end = pairs.position() + (len - 4).toInt()
            if (id == CHANNEL_BLOCK_ID) {
                val value = ByteArray(end - pairs.position()).also { pairs.get(it) }
                return JSONObject(String(value, Charsets.UTF_8)).optString("channel", null)
            }
            pairs.position(end)
        }
        return null
    }

    private fun centralDirOffset(f: RandomAccessFile): Long {
        val tailSize = minOf(f.length(), EOCD_MIN_SIZE + 0xFFFFL).toInt()
        val tail = read(f, f.length() - tailSize, tailSize)
        for (i in tailSize - EOCD_MIN_SIZE downTo 0) {
            if (tail.getInt(i) == 0x06054b50 && (tail.getShort(i + 20).toInt() and 0xFFFF) == tailSize - i - EOCD_MIN_SIZE) {
                return tail.getInt(i + 16).toLong() and 0xFFFFFFFFL
            }
        }
        throw IllegalStateException("no EOCD")
    }

    private fun read(f: RandomAccessFile, offset: Long, size: Int): ByteBuffer {
        val bytes = ByteArray(size)
        f.seek(offset)
        f.readFully(bytes)
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
    }
}
