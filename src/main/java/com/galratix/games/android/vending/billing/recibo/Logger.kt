/*
 * Logging helper: log derives its tag from the calling class, and logWithTag discards every
 * message.
 */
package com.galratix.games.android.vending.billing.recibo

class Logger private constructor() {
    companion object Printer {
        fun log(msg: String?) {
            val tag = findCallerTag()
            logWithTag(tag, msg)
        }

        fun logWithTag(tag: String, msg: String?) {
            // Log output is disabled.
        }

        private fun findCallerTag(): String {
            val traces = Exception().stackTrace
            // Skips frames whose class name starts with Logger's, ignoring case, so the
            // companion's own frames are passed over; the fixed tag is the fallback.
            for (trace in traces) {
                val tag = trace?.className
                if (tag?.startsWith(Logger::class.java.name, true) == false) {
                    return tag
                }
            }
            return "DMM GAMES"
        }
    }
}
