/*
 * Holds a player role's details, parsed once from JSON into mutable string fields, and classifies
 * the event by its cmd value into RoleInfoType. ChannelPlatform's role hooks receive it:
 * onEnterGame, onCreateRole, onLevelUp and extendEvent.
 */
package com.fenrelia.platform.model

import org.json.JSONObject

class RoleInfo(
    val extendParams: JSONObject
) {

    /**
     * UNKNOWN covers any cmd that init does not match, including a missing cmd.
     */
    enum class RoleInfoType {
        CREATE_ROLE,
        ENTER_GAME,
        ROLE_UPLEVEL,
        UNKNOWN
    }

    var cmd: String = ""

    var serverId: String = ""

    var roleId: String = ""

    var account: String = ""

    var nick: String = ""

    var level: String = ""

    var vipLevel: String = ""

    var yb: String = ""

    var clubName: String = ""

    var serverName: String = ""


    var createRoleTime: String = ""

    var levelUpTime: String = ""

    var allChongZhi: String = ""

    var allXiaoFei: String = ""

    var power: String = ""

    var serverTime: String = ""

    /**
     * It has no initializer. The when in init always assigns it, because its else branch catches
     * every other cmd.
     */
    var roleInfoType: RoleInfoType

    init {
        cmd = extendParams.optString("cmd")
        serverId = extendParams.optString("serverId")
        roleId = extendParams.optString("roleId")
        account = extendParams.optString("account")
        nick = extendParams.optString("nick")
        // Counters and times fall back to "0" when absent, while identity fields and serverTime
        // fall back to an empty string.
        level = extendParams.optString("level", "0")
        vipLevel = extendParams.optString("vipLevel", "0")
        yb = extendParams.optString("yb", "0")
        clubName = extendParams.optString("clubName")
        serverName = extendParams.optString("serverName")
        createRoleTime = extendParams.optString("createRoleTime", "0")
        levelUpTime = extendParams.optString("levelUpTime", "0")
        allChongZhi = extendParams.optString("allChongZhi", "0")
        allXiaoFei = extendParams.optString("allXiaoFei", "0")
        power = extendParams.optString("power", "0")
        serverTime = extendParams.optString("serverTime")
        // Matching is exact and case-sensitive: "levelChange" gives ROLE_UPLEVEL, but
        // "LevelChange" gives UNKNOWN.
        roleInfoType = when (cmd) {
            "enterGameServer" -> RoleInfoType.ENTER_GAME
            "levelChange" -> RoleInfoType.ROLE_UPLEVEL
            "createRole" -> RoleInfoType.CREATE_ROLE
            else -> RoleInfoType.UNKNOWN
        }
    }
}
