package com.fenrelia.recognition.media

import android.media.MediaCodec
import android.media.MediaFormat
import java.io.InputStream

/**
 * Reads 16-bit 8 kHz mono PCM from inputStream and gives AMR-NB frames made by the platform
 * encoder. The frames carry no file header; "#!AMR\n" must be written before them.
 */
class AmrInputStream(private val inputStream: InputStream) : InputStream() {

	private val codec: MediaCodec = MediaCodec.createEncoderByType(MIME_TYPE)
	private val info = MediaCodec.BufferInfo()
	private val pcm = ByteArray(PCM_FRAME_SIZE)
	private var presentationTimeUs = 0L
	private var inputDone = false
	private var outputDone = false

	// Encoded bytes not yet returned by read: out[outPos until outLen].
	private var out = ByteArray(0)
	private var outPos = 0
	private var outLen = 0

	init {
		val format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1)
		format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE)
		codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
		codec.start()
	}

	override fun read(): Int {
		val b = ByteArray(1)
		return if (read(b, 0, 1) == 1) b[0].toInt() and 0xff else -1
	}

	/**
	 * Blocks until some encoded bytes are ready, so it never returns 0 for a non-empty buffer;
	 * -1 once the encoder has given its last frame.
	 */
	override fun read(b: ByteArray, off: Int, len: Int): Int {
		while (outPos >= outLen) {
			if (outputDone) return -1
			encode()
		}
		val n = minOf(len, outLen - outPos)
		System.arraycopy(out, outPos, b, off, n)
		outPos += n
		return n
	}

	/**
	 * Feeds one 20 ms PCM frame, or end of stream once the input is used up, then takes one
	 * encoded frame if the encoder has one.
	 */
	private fun encode() {
		if (!inputDone) {
			val index = codec.dequeueInputBuffer(TIMEOUT_US)
			if (index >= 0) {
				val length = readFrame()
				if (length <= 0) {
					inputDone = true
					codec.queueInputBuffer(index, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
				} else {
					codec.getInputBuffer(index)!!.put(pcm, 0, length)
					codec.queueInputBuffer(index, 0, length, presentationTimeUs, 0)
					// 2 bytes a sample
					presentationTimeUs += length / 2 * 1_000_000L / SAMPLE_RATE
				}
			}
		}
		val index = codec.dequeueOutputBuffer(info, TIMEOUT_US)
		if (index >= 0) {
			val buffer = codec.getOutputBuffer(index)!!
			if (out.size < info.size) out = ByteArray(info.size)
			buffer.position(info.offset)
			buffer.get(out, 0, info.size)
			outPos = 0
			outLen = info.size
			codec.releaseOutputBuffer(index, false)
			if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) outputDone = true
		}
	}

	/**
	 * Fills pcm with a whole frame; only the last one may be shorter. Returns the bytes read, or
	 * -1 at the end of input.
	 */
	private fun readFrame(): Int {
		var length = 0
		while (length < PCM_FRAME_SIZE) {
			val n = inputStream.read(pcm, length, PCM_FRAME_SIZE - length)
			if (n < 0) break
			length += n
		}
		return if (length == 0) -1 else length
	}

	override fun close() {
		codec.stop()
		codec.release()
		inputStream.close()
	}

	companion object {
		private const val MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AMR_NB // "audio/3gpp"
		private const val SAMPLE_RATE = 8000
		private const val BIT_RATE = 12200
		// 160 samples of 16 bits: 20 ms at 8 kHz
		private const val PCM_FRAME_SIZE = 320
		private const val TIMEOUT_US = 10_000L
	}
}
