/*
 * Drives the channel proxy codes 2000–2086 through the harness. call returns the synchronous
 * answer, while answer and answers read the asynchronous answers recorded for a code. What the
 * channel SDK was asked to do is read back from its "SQwanCore" log tag. One test swaps in a
 * shadow whose real-name check fails. Tests that change static state (ConfigCenter's
 * runtimeConfig, PluginImpl.isInit) put it back, so the rest of the run sees the normal config.
 */
package com.fenrelia

import android.app.Activity
import android.os.Bundle
import com.fenrelia.config.ConfigCenter
import com.fenrelia.kuyoulib.PluginImpl
import com.fenrelia.platform.RuntimeConfig
import com.sqwan.msdk.SQwanCore
import com.sqwan.msdk.api.SQResultListener
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog

class ChannelProxyModuleTest : GameHarness() {

    /** What the channel SDK stand-in was asked to do. */
    private fun sdkLog() = ShadowLog.getLogsForTag("SQwanCore").map { it.msg }

    /**
     * Splits a query-style string such as "gid=1&token=t" into a map. The key ends at the first
     * "=", so "a=b=c" gives a → "b=c". A repeated key keeps its last value.
     */
    private fun fields(login: String) = login.split("&").associate { it.substringBefore("=") to it.substringAfter("=") }

    @Test
    fun initAnswersTrue() {
        // Init answers nothing synchronously; its outcome arrives as the async answer.
        assertEquals("", call(2000))
        assertEquals("true", answer(2000))
    }

    @Test
    fun initWithoutAppKeyAnswersFalseAndIsTriedAgain() {
        // The private static runtimeConfig is replaced reflectively (hence get/set on null) with a
        // config whose ext has no app key.
        val field = ConfigCenter::class.java.getDeclaredField("runtimeConfig").apply { isAccessible = true }
        val config = field.get(null)
        // Cleared so that 2000 runs its init path again. After the failed init it must still be
        // false, which is what lets the later call retry.
        PluginImpl.isInit = false
        try {
            field.set(null, RuntimeConfig("""{"ext":{}}"""))
            call(2000)
            assertEquals("false", answer(2000))
            assertFalse(PluginImpl.isInit)
        } finally {
            field.set(null, config)
        }
        // The config is restored, so this second init succeeds and the recorded answers for 2000
        // read "false" then "true".
        call(2000)
        settle()
        assertEquals(listOf("false", "true"), answers(2000))
    }

    @Test
    fun loginSendsTheLoginFieldsAndLoginInfo() {
        assertEquals("true", call(2001))
        val login = fields(answer(2001))
        assertEquals("1", login["gid"])
        assertEquals("1001", login["game_id"])
        assertEquals("com.fenrelia.game", login["package"])
        assertEquals(listOf("1", "1", "1"), listOf(login["gcid"], login["sdk_id"], login["url_original"]))
        assertTrue(login["token"]!!.isNotEmpty())
        // Code 2007 returns login info as JSON, and its token must match the token in the login
        // answer.
        assertEquals(login["token"], JSONObject(call(2007)!!).getString("token"))
        assertEquals("", call(2011, "{}"))
    }

    @Test
    fun switchAndLogoutSend2006ThenTheNewLoginAndSkipTheNextLogin() {
        // Covers switch account (2004) and logout (2006). Each must answer 2006 and then a fresh
        // 2001 in that order. A 2001 from the game right after returns "" and adds no second login
        // answer.
        for (code in listOf(2004, 2006)) {
            answers.clear()
            assertEquals("true", call(code))
            settle()
            assertEquals(listOf(2006, 2001), answers.map { it.returnCode })
            assertEquals("", call(2001))
            settle()
            assertEquals(1, answers(2001).size)
        }
        // Each switch or logout skips one login only. After both skips are used up, 2001 answers
        // "true" again and a second login answer appears.
        assertEquals("true", call(2001)) // only one login was skipped
        settle()
        assertEquals(2, answers(2001).size)
    }

    @Test
    fun payGoesToTheStoreWhichAnswersUnpaid() {
        // payNum "600" becomes money=6.0. A non-numeric payNum falls back to money=1.0, and a
        // missing produceId becomes an empty product. Neither order produces a 2002 answer.
        assertEquals("true", call(2002, """{"billNO":"B1","produceId":"P1","payNum":"600"}"""))
        assertEquals("true", call(2002, """{"billNO":"B2","payNum":"six"}"""))
        settle()
        assertTrue(sdkLog().contains("pay order=B1 product=P1 money=6.0"))
        assertTrue(sdkLog().contains("pay order=B2 product= money=1.0"))
        assertTrue(answers(2002).isEmpty())
    }

    @Test
    fun payWithMalformedOrderIsFalse() {
        // Malformed order JSON is refused synchronously and never reaches the SDK's pay call.
        assertEquals("false", call(2002, "{billNO"))
        settle()
        assertTrue(sdkLog().none { it.startsWith("pay ") })
    }

    @Test
    fun roleDataGoesToTheSdkCallOfItsCmd() {
        // Maps each game cmd to the SDK method it must reach. The role's nick must arrive as
        // roleName and yb as balance.
        mapOf("createRole" to "creatRoleInfo", "enterGameServer" to "submitRoleInfo", "levelChange" to "upgradeRoleInfo")
            .forEach { (cmd, sdkCall) ->
                assertEquals("", call(2005, """{"cmd":"$cmd","nick":"Ann","yb":"7"}"""))
                settle()
                assertTrue(cmd, sdkLog().any { it.startsWith("$sdkCall ") && it.contains("roleName=Ann") && it.contains("balance=7") })
            }
        // An unknown cmd still answers "" but reaches no SDK call. Non-JSON input answers "false".
        assertEquals("", call(2005, """{"cmd":"other","nick":"Bob"}"""))
        assertEquals("false", call(2005, "not json"))
        settle()
        assertTrue(sdkLog().none { it.contains("roleName=Bob") })
    }

    @Test
    fun userCenterUserNameSuffixAndExtraData() {
        // Codes 2003, 2008 and 2010 answer empty, while 2009 answers the suffix "kuyou".
        assertEquals(listOf("", "", "kuyou", ""),
            listOf(call(2003, "{}"), call(2008, "Ann"), call(2009), call(2010, "x")))
    }

    @Test
    fun configValueAndSupportedCodes() {
        // Code 2079 looks the key up in the runtime config; an unknown key answers "".
        assertEquals("1001", call(2079, """{"key":"game_id"}"""))
        assertEquals("", call(2079, """{"key":"missing"}"""))
        // Code 10000 reports whether a code is supported. Only these five answer "true"; other
        // codes, an empty string and non-numeric text answer "false".
        listOf("2004", "2033", "2036", "2041", "2043").forEach { assertEquals(it, "true", call(10000, it)) }
        listOf("2003", "2002", "", "abc").forEach { assertEquals(it, "false", call(10000, it)) }
    }

    @Test
    fun channelExtrasReachTheSdk() {
        listOf(2033, 2041, 2043).forEach { assertEquals("", call(it)) }
        assertEquals("", call(2036, """{"url":"u"}"""))
        // Without the failing shadow the SDK offers no icon, so the icon answer is empty.
        assertEquals("", answer(2043)) // the SDK gives no icon
        assertTrue(sdkLog().containsAll(listOf("showUAgreement", "performFeature showAgeAppropriate null",
            "performFeature showWebDialog {\"url\":\"u\"}")))
    }

    /**
     * instrumentedPackages makes Robolectric instrument the com.sqwan.msdk classes, which is
     * required for the shadow below to replace their methods.
     */
    @Test
    @Config(shadows = [FailingAuthSQwanCore::class], instrumentedPackages = ["com.sqwan.msdk"])
    fun failedAuthCheckSends2086AndIconUrlIsPassedOn() {
        // Init is forced to run again so that it consults the shadow. The failed auth check is
        // reported as an empty 2086 answer, while init itself still answers "true".
        PluginImpl.isInit = false
        call(2000)
        assertEquals("true", answer(2000))
        assertEquals("", answer(2086))
        call(2043)
        assertEquals(ICON, answer(2043))
    }

    /** The channel SDK failing its real-name check and offering an age icon. */
    @Implements(SQwanCore::class)
    class FailingAuthSQwanCore {
        /**
         * Handles every performFeature call. "authResultCheck" fails with code 1, and any other
         * feature succeeds with a bundle carrying ICON under age_appropriate_icon, which code 2043
         * passes on.
         */
        @Implementation
        fun performFeature(activity: Activity?, feature: String?, data: String?, listener: SQResultListener?) {
            if (feature == "authResultCheck") listener?.onFailture(1, "auth failed")
            else listener?.onSuccess(Bundle().apply { putString("age_appropriate_icon", ICON) })
        }
    }

    companion object {
        const val ICON = "https://icon.example/12.png"
    }
}
