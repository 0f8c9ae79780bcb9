/*
 * Reads and writes plain text on the system clipboard; saving keeps the previous first item as a
 * second item when that item holds non-blank text.
 */
package com.fenrelia.support.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.Log

object ClipboardHelper {

    @Suppress("SameParameterValue")
    private fun getClipboard(context: Context): ClipboardManager {
        // Throws if the clipboard service is unavailable.
        return context.getSystemService(Context.CLIPBOARD_SERVICE)!! as ClipboardManager
    }

    fun saveToClipboard(context: Context, content: String) {
        // Creates a new text clip to put on the clipboard
        val clip = ClipData.newPlainText("label", content)
        if (getFromClipboard(context).isNotBlank()) {
            clip.addItem(getClipboard(context).primaryClip?.getItemAt(0))
        }
        getClipboard(context).setPrimaryClip(clip)
        Log.d("ClipboardHelper", "saveToClipboard suc")
    }

    fun getFromClipboard(context: Context): String {
        val clip = getClipboard(context).primaryClip
        val item = clip?.getItemAt(0)
        // Gives an empty string when there is no clip or its first item has no text.
        return item?.text?.toString() ?: ""
    }
}
