/*
 * Holds a payment order's fields, which are copied once from a JSON object into mutable strings at
 * construction. The source object stays reachable as extendParams. ChannelPlatform.pay receives
 * it.
 */
package com.fenrelia.platform.model

import org.json.JSONObject

class OrderInfo(
    val extendParams: JSONObject
) {

    var serverId: String = ""

    var roleId: String = ""

    var account: String = ""

    var nick: String = ""

    var level: String = ""

    var vipLevel: String = ""

    var payNum: String = ""

    var payName: String = ""

    var payCount: String = ""

    var billNO: String = ""

    var payUrl: String = ""

    var yb: String = ""

    var clubName: String = ""

    var serverName: String = ""

    var produceId: String = ""

    var descript: String = ""

    var exchange: String = ""

    /**
     * optString turns absent keys into empty strings and converts non-string values to text, so
     * {"payNum":6} gives payNum "6". Only payNum and payCount fall back to "0". Later changes to
     * extendParams do not update these fields.
     */
    init {
        serverId = extendParams.optString("serverId")
        roleId = extendParams.optString("roleId")
        account = extendParams.optString("account")
        nick = extendParams.optString("nick")
        level = extendParams.optString("level")
        vipLevel = extendParams.optString("vipLevel")
        payNum = extendParams.optString("payNum", "0")
        payName = extendParams.optString("payName")
        payCount = extendParams.optString("payCount", "0")
        billNO = extendParams.optString("billNO")
        payUrl = extendParams.optString("payUrl")
        yb = extendParams.optString("yb")
        clubName = extendParams.optString("clubName")
        serverName = extendParams.optString("serverName")
        produceId = extendParams.optString("produceId")
        descript = extendParams.optString("descript")
        exchange = extendParams.optString("exchange")
    }
}
