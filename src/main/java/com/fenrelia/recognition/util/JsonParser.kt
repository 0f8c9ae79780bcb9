package com.fenrelia.recognition.util

import org.json.JSONException
import org.json.JSONObject

object JsonParser {

	/**
	 * Joins the words of one dictation result in order, taking the first candidate of each.
	 * Unparsable JSON gives the words read so far, "" at worst, instead of throwing.
	 */
	fun parseIatResult(json: String): String {
		val ret = StringBuffer()
		try {
			val words = JSONObject(json).getJSONArray("ws")
			for (i in 0 until words.length()) {
				// cw holds the candidate words; the first is the best.
				val candidates = words.getJSONObject(i).getJSONArray("cw")
				ret.append(candidates.getJSONObject(0).getString("w"))
			}
		} catch (e: JSONException) {
			e.printStackTrace()
		}
		return ret.toString()
	}
}
