/*
 * Session states with byte codes for storage; valueOf maps 0 and 1 back and turns any other byte
 * into UNKNOWN.
 */
package co.belsano.player.model.persistence

enum class SessionStatus(val code: Byte) {

    UNKNOWN(-1), OPEN(0), CLOSED(1);

    companion object {
        fun valueOf(value: Byte): SessionStatus {
            return when (value) {
                OPEN.code -> OPEN
                CLOSED.code -> CLOSED
                else -> UNKNOWN
            }
        }
    }
}
