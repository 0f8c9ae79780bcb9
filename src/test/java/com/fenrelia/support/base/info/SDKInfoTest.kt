/*
 * Checks that initSDKInfo loads the expected ids and that deviceId matches what code 14 answers.
 */
package com.fenrelia.support.base.info

import com.fenrelia.GameHarness
import org.junit.Assert.assertEquals
import org.junit.Test

class SDKInfoTest : GameHarness() {

    @Test
    fun idsComeFromRuntimeConfigAndTheDevice() {
        SDKInfo.initSDKInfo(activity)
        val ids = listOf(SDKInfo.sdkId, SDKInfo.channelId, SDKInfo.gameId, SDKInfo.deviceId)
        assertEquals(listOf("1", "1", "1001", call(14)), ids)
    }
}
