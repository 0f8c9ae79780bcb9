/*
 * A single guard that callers run before using the SDK; it reads FenreliaSdk's initialized flag
 * and returns normally once that flag is set.
 */
package com.fenrelia.internal

import com.fenrelia.FenreliaException
import com.fenrelia.FenreliaSdk

object Validate
{
    /**
     * Throws FenreliaException until FenreliaSdk.sdkInitialize has completed.
     */
    @JvmStatic
    fun sdkInitialized()
    {
        if(!FenreliaSdk.isInitialized())
        {
            throw FenreliaException(
                "The SDK has not been initialized, make sure to call FenreliaSdk.sdkInitialize() first."
            )
        }
    }
}
