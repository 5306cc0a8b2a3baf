package com.privitra.btchat.datalayers.roomdatabase.tables

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One row of the `conversation` table: one conversation per device address. */
@Entity(tableName = "conversation")
data class Conversation(
    @PrimaryKey
    val address: String,
    var deviceName: String,
    var displayName: String,
    var color: Int
)
