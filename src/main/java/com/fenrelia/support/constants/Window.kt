/*
 * Groups the window-mode and orientation enums; each constant carries the lowercase string it is
 * identified by.
 */
package com.fenrelia.support.constants

/**
 * Description: 窗口模式 横屏/竖屏
 */
interface Window {

    /**
     * 模式
     */
    enum class WindowMode(val mode: String) {
        TOOLBAR("toolbar"),
        FULLSCREEN("fullscreen"),
        EMBED("embed"),
    }

    /**
     * 方向
     */
    enum class WinDirection(val direction: String) {
        LANDSCAPE("landscape"), // 横屏
        PORTRAIT("portrait")    // 竖屏
    }
}
