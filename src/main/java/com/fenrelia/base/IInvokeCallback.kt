/*
 * Receives a call's return message; the default body ignores it.
 */
package com.fenrelia.base

interface IInvokeCallback{
    fun callback(returnMessage: String){
    }

    companion object{
        const val INVOKE_SUCCESS = "true"
        const val INVOKE_ERROR_UNKNOWN = "false"
        const val INVOKE_NO_SUCH_METHOD = "Invoke no such method"
    }
}
