package com.galratix.games.android.vending.billing.logging

/**
 * The companion object is named Logger, so both log functions are called as LoggerHolder.log(...)
 * without an instance.
 */
internal class LoggerHolder {
    companion object Logger {
        // The tag is the class name of the first stack frame outside this logger.
        private fun callerTag(): String {
            for (item in Exception().stackTrace) {
                // The prefix test also matches nested classes such as the companion, so all of
                // this logger's own frames are skipped.
                val isLoggerFrame = item.className?.let { className ->
                    LoggerHolder::class.java.name?.let { className.startsWith(it, ignoreCase = true) }
                }
                // The check compares against false so that frames with no class name (null) are
                // passed over.
                if (isLoggerFrame == false) {
                    return item.className
                }
            }
            // Used only when every frame belongs to this logger.
            return "ReciboSDK"
        }

        fun log(message: String?) {
            log(callerTag(), message)
        }

        fun log(tag: String, message: String?) = Unit

        /** The logger itself, for callers that write `LoggerHolder.logger.log(..)` or `Logger.instance.log(..)`. */
        val logger: Logger get() = this
        val instance: Logger get() = this
    }
}
