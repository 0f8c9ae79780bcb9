/*
 * Registers two invoke interceptors and two callback interceptors on ComboInternal and checks the
 * chain. Invoke interceptors see each call in registration order and may answer themselves,
 * rewrite the path or pass it on; a callback interceptor may drop an answer or change its message
 * before the next one sees it. The lists are trimmed back afterward because ComboInternal's state
 * is shared across tests.
 */
package com.fenrelia.framework

import com.fenrelia.GameHarness
import com.fenrelia.base.IInvokeInterceptor
import com.fenrelia.base.InvokePath
import org.junit.Assert.assertEquals
import org.junit.Test

class ComboInternalTest : GameHarness() {

    @Test
    fun interceptorsRunInRegistrationOrderBeforeTheDefaultAndMayAnswerOrPass() {
        val seen = mutableListOf<String>()
        val delivered = mutableListOf<String>()
        // Counts are taken before registering so the finally block can remove just the entries
        // this test adds.
        val invokeCount = invokeInterceptors().size
        val callbackCount = ComboInternal.callbackInterceptors.size
        ComboInternal.registerInvokeInterceptor {
            val path = it.invokePath
            seen += "first ${path.invokeIndex}"
            when (path.invokeIndex) {
                99901 -> "first answers"
                // Rewrites 99902 to code 3 with the same params and index, so the second
                // interceptor records "second 3" and the answer is what code 3 gives, here the
                // package name.
                99902 -> it.process(InvokePath(3, path.params, path.index))!!
                else -> it.process(path)!!
            }
        }
        ComboInternal.registerInvokeInterceptor {
            seen += "second ${it.invokePath.invokeIndex}"
            it.process(it.invokePath)!!
        }
        // Returning without calling process stops 99903 here, so the later interceptor never
        // records it.
        ComboInternal.registerCallbackInterceptor {
            if (it.returnCode != 99903) it.process(it.returnCode, it.returnMessage + "+first")
        }
        ComboInternal.registerCallbackInterceptor {
            delivered += "${it.returnCode}:${it.returnMessage}"
            it.process(it.returnCode, it.returnMessage)
        }
        try {
            assertEquals("first answers", call(99901))
            assertEquals(activity.packageName, call(99902))
            assertEquals("1", call(1))
            // An unknown code passes through both interceptors and answers empty text.
            assertEquals("", call(99905))
            assertEquals(listOf("first 99901", "first 99902", "second 3", "first 1", "second 1", "first 99905", "second 99905"), seen)
            DefaultInvokeCallback(99903).callback("kept")
            DefaultInvokeCallback(99904).callback("sent")
            assertEquals(listOf("99904:sent+first"), delivered)
        } finally {
            // The range runs from the old count minus one to one before the end, leaving the last
            // entry in place; for example an old count of 3 and a size of 5 removes indices 2 and
            // 3, the two added here.
            invokeInterceptors().subList(invokeCount - 1, invokeInterceptors().size - 1).clear()
            ComboInternal.callbackInterceptors.subList(callbackCount - 1, ComboInternal.callbackInterceptors.size - 1).clear()
        }
    }

    /**
     * Reads the private invokeInterceptors list by reflection; the cast is unchecked, so a changed
     * element type would fail only where an entry is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun invokeInterceptors() = ComboInternal::class.java.getDeclaredField("invokeInterceptors")
        .apply { isAccessible = true }.get(ComboInternal) as MutableList<IInvokeInterceptor>
}
