package com.privitra.btchat.datalayers.roomdatabase.tables

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import enums.MessageType

/**
 * One row of the `message` table (columns as AppDatabase_Impl creates them). A uid of 0 means a
 * new row; the database assigns the key.
 */
@Entity(tableName = "message")
data class ChatMessage(
    @PrimaryKey(autoGenerate = true)
    var uid: Long = 0,
    var deviceAddress: String,
    var date: Long,
    var own: Boolean,
    var text: String,
    var seenHere: Boolean = false,
    var seenThere: Boolean = false,
    var delivered: Boolean = false,
    var edited: Boolean = false,
    var messageType: MessageType? = null,
    var filePath: String? = null,
    var fileInfo: String? = null
) {
    // Not stored: selection state of the media screen.
    @Ignore
    var isSelected: Boolean = false

    // Not stored: set once the transferred file is on disk.
    @Ignore
    var fileExists: Boolean = false
}
