package utils

/**
 * Process-wide holder of the local user's display name and status, as the conversation screens
 * publish them.
 */
class DeviceStatusTracker private constructor() {

    var name: String = ""
        private set

    var status: Int = 0
        private set

    fun update(name: String, status: Int) {
        this.name = name
        this.status = status
    }

    companion object {
        private val instance = DeviceStatusTracker()

        @JvmStatic
        fun getInstance(): DeviceStatusTracker = instance
    }
}
