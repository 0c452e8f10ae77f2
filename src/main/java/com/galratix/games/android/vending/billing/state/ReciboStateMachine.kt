/*
 * Holds the current and previous billing State behind one ReentrantLock, starting at INIT_SDK with
 * no previous state.
 */
package com.galratix.games.android.vending.billing.state

import com.galratix.games.android.vending.billing.logging.LoggerHolder
import java.io.Serializable
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class ReciboStateMachine: Serializable {
    companion object {
        val INITIAL_STATE = State.INIT_SDK
    }

    /**
     * 状態同期用ReentrantLock
     */
    private val lock = ReentrantLock()

    /** 1つ前の状態  */
    var previousState: State? = null
        get() {
            return lock.withLock {
                field
            }
        }
        private set

    /** 現在の状態  */
    var state: State = INITIAL_STATE
        get() {
            return lock.withLock {
                field
            }
        }
        set(value) {
            // The getters called inside take the same lock again, which works because it is
            // reentrant.
            lock.withLock {
                // Leaving an error state keeps previousState as is, so PURCHASING -> CHECK_ERROR
                // -> SHOW_ERROR_DIALOG leaves it at PURCHASING.
                if (isNotErrorState()) {
                    previousState = state
                }
                LoggerHolder.log("ReciboState",
                    "Change state : $state -> $value, prev : $previousState")
                field = value
            }
        }

    /**
     * エラー状態判定
     *
     * @return true（エラー状態ではない）
     */
    private fun isNotErrorState(): Boolean {
        // Only CHECK_ERROR, SHOW_RETRY_DIALOG and SHOW_ERROR_DIALOG count as error states; CANCEL
        // does not.
        return state != State.CHECK_ERROR
                && state != State.SHOW_RETRY_DIALOG
                && state != State.SHOW_ERROR_DIALOG
    }
}
