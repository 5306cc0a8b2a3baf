/*
 * The constant names are written on the wire and parsed back with valueOf.
 */
package enums

/**
 * Kind of a file message. A text message has no type (null). Stored in the `messageType` column
 * under its name.
 */
enum class MessageType {
    IMAGE, VIDEO, AUDIO, DOC
}
