/*
 * Runtime exception type for the SDK whose toString gives only the message, or an empty string
 * when it is null.
 */
package com.fenrelia

open class FenreliaException : RuntimeException {
    constructor() : super()
    constructor(message: String?) : super(message)
    /**
     * A null format gives a null message; otherwise args are filled in with String.format.
     */
    constructor(format: String?, vararg args: Any?) : this(if (format == null) null else String.format(format, *args))
    constructor(message: String?, throwable: Throwable?) : super(message, throwable)
    constructor(cause: Throwable?) : super(cause)

    override fun toString(): String {
        return message ?: ""
    }

    companion object {
        const val serialVersionUID = 1L
    }

}
