/*
 * Holds mutable, app-wide text sizes in design units that views read when they are built.
 * changeSize shifts every size by the same amount. For example, ADD with 2 turns SIZE_30 into 32,
 * and views created afterwards use the new value.
 */
package com.fenrelia.support.constants

object Text {

    var SIZE_16 = 16
    var SIZE_18 = 18
    var SIZE_20 = 20
    var SIZE_22 = 22
    var SIZE_24 = 24
    var SIZE_26 = 26
    var SIZE_28 = 28
    var SIZE_30 = 30
    var SIZE_38 = 38
    var SIZE_42 = 42

    enum class Type {
        ADD,
        SUB,
    }

    /**
     * 改变字号
     *
     * @param size
     */
    fun changeSize(type: Type, size: Int) {
        when (type) {
            Type.ADD -> {
                SIZE_16 += size
                SIZE_18 += size
                SIZE_20 += size
                SIZE_22 += size
                SIZE_24 += size
                SIZE_26 += size
                SIZE_28 += size
                SIZE_30 += size
                SIZE_38 += size
                SIZE_42 += size
            }
            Type.SUB -> {
                SIZE_16 -= size
                SIZE_18 -= size
                SIZE_20 -= size
                SIZE_22 -= size
                SIZE_24 -= size
                SIZE_26 -= size
                SIZE_28 -= size
                SIZE_30 -= size
                SIZE_38 -= size
                SIZE_42 -= size
            }
        }
    }

}
