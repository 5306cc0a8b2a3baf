/*
 * Keeps one shared profile whose name and colour start as an empty string and zero and change only
 * together through update; getInstance always returns that same object.
 */
package utils

/**
 * Process-wide holder of the local user's display name and colour, as the conversation screens
 * publish them.
 */
class UserProfile private constructor() {

    var name: String = ""
        private set

    var color: Int = 0
        private set

    fun update(name: String, color: Int) {
        this.name = name
        this.color = color
    }

    companion object {
        private val instance = UserProfile()

        @JvmStatic
        fun getInstance(): UserProfile = instance
    }
}
