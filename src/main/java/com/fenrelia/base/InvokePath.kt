package com.fenrelia.base

/**
 * 调用信息
 * @param invokeIndex 调用方法下标
 * @param params 参数
 * @param index 下标
 */
data class InvokePath(
    val invokeIndex: Int,
    val params: String,
    val index: Int,
)
