/*
 * Room access to two tables, message and conversation. Messages are read per device address,
 * newest first, and conversations are read together with their messages. Every insert replaces a
 * row on a key conflict instead of failing.
 */
package com.privitra.btchat.datalayers.roomdatabase.daos;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.privitra.btchat.datalayers.roomdatabase.tables.ChatMessage;
import com.privitra.btchat.datalayers.roomdatabase.tables.Conversation;
import com.privitra.btchat.datalayers.roomdatabase.tables.ConversationWithMessages;

import java.util.List;

/**
 * Blocking queries: call them off the main thread. AppDatabaseDao_Impl is written by hand.
 */
@Dao
public interface AppDatabaseDao {

    // --- message ---

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertMessage(ChatMessage message);

    /**
     * REPLACE deletes the conflicting row and inserts the new one, so an existing uid is
     * overwritten rather than raising an error.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMessages(List<ChatMessage> messages);

    @Query("SELECT * FROM message WHERE deviceAddress = :address ORDER BY date DESC")
    List<ChatMessage> getMessages(String address);

    /**
     * Rows whose messageType or filePath is null are left out.
     */
    @Query("SELECT * FROM message WHERE deviceAddress = :address AND messageType IS NOT NULL AND filePath IS NOT NULL ORDER BY date DESC")
    List<ChatMessage> getAllMediaFiles(String address);

    @Delete
    void delete(ChatMessage message);

    @Query("DELETE FROM message WHERE uid = :uid")
    void deleteMessage(long uid);

    @Query("DELETE FROM message WHERE deviceAddress = :address")
    void deleteAllChatOfDevice(String address);

    /**
     * EXISTS yields 0 or 1, which Room returns as false or true.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM message WHERE uid = :uid)")
    boolean existsById(long uid);

    // --- conversation ---

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertConversation(Conversation conversation);

    /**
     * Returns null when no row has this address.
     */
    @Query("SELECT * FROM conversation WHERE address = :address")
    Conversation getConversation(String address);

    @Transaction
    @Query("SELECT * FROM conversation")
    List<ConversationWithMessages> getConversationsWithMessages();

    @Query("DELETE FROM conversation WHERE address = :address")
    void deleteConversation(String address);
}
