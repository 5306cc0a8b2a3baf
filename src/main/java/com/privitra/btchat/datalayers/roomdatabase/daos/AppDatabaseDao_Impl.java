/*
 * Implements AppDatabaseDao on Room for the message and conversation tables. Each write runs in
 * its own transaction. Two insertion adapters turn a ChatMessage or Conversation into INSERT OR
 * REPLACE, and three shared statements delete messages by uid or by device address, or a
 * conversation by address. Reads bind their argument into a pooled RoomSQLiteQuery. Every message
 * query is turned into ChatMessage objects by __readChatMessages, which also serves the batched
 * relation fetch behind getConversationsWithMessages. MessageType is stored as its constant name
 * through the two switch helpers, and a null type stays SQL NULL.
 */
package com.privitra.btchat.datalayers.roomdatabase.daos;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.privitra.btchat.datalayers.roomdatabase.tables.ChatMessage;
import com.privitra.btchat.datalayers.roomdatabase.tables.Conversation;
import com.privitra.btchat.datalayers.roomdatabase.tables.ConversationWithMessages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import enums.MessageType;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabaseDao_Impl implements AppDatabaseDao {
  // Every adapter and shared statement below is built on this database, so all of them use its
  // connection and transactions.
  private final RoomDatabase __db;

  // Because of OR REPLACE, a message whose uid already exists overwrites that row instead of
  // failing, so this one adapter serves both new and updated messages.
  private final EntityInsertionAdapter<ChatMessage> __insertionAdapterOfChatMessage;

  private final EntityInsertionAdapter<Conversation> __insertionAdapterOfConversation;

  // Matches on uid alone; the other fields of the passed message play no part in the delete.
  private final EntityDeletionOrUpdateAdapter<ChatMessage> __deletionAdapterOfChatMessage;

  // Shared statements are compiled once and reused. Each user must pair acquire with release, as
  // the delete methods do in their finally blocks.
  private final SharedSQLiteStatement __preparedStmtOfDeleteMessage;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllChatOfDevice;

  private final SharedSQLiteStatement __preparedStmtOfDeleteConversation;

  public AppDatabaseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatMessage = new EntityInsertionAdapter<ChatMessage>(__db) {
      @Override
      public String createQuery() {
        // uid 0 becomes NULL, so SQLite assigns the next key.
        return "INSERT OR REPLACE INTO `message` (`uid`,`deviceAddress`,`date`,`own`,`text`,`seenHere`,`seenThere`,`delivered`,`edited`,`messageType`,`filePath`,`fileInfo`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMessage value) {
        // The bind indexes must follow the column order in createQuery exactly, because a shifted
        // index would write values into the wrong columns. Index 1 is uid, which nullif turns into
        // a new key when it is 0.
        stmt.bindLong(1, value.getUid());
        stmt.bindString(2, value.getDeviceAddress());
        stmt.bindLong(3, value.getDate());
        // Booleans are stored as 1 or 0 and read back as true for any non-zero value in
        // __readChatMessages.
        final int _tmp = value.getOwn() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindString(5, value.getText());
        final int _tmp_1 = value.getSeenHere() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2 = value.getSeenThere() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        final int _tmp_3 = value.getDelivered() ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
        final int _tmp_4 = value.getEdited() ? 1 : 0;
        stmt.bindLong(9, _tmp_4);
        // The three nullable fields get an explicit NULL. A type is written as its name, for
        // example IMAGE as "IMAGE", which __MessageType_stringToEnum expects when reading.
        if (value.getMessageType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, __MessageType_enumToString(value.getMessageType()));
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFilePath());
        }
        if (value.getFileInfo() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFileInfo());
        }
      }
    };
    this.__insertionAdapterOfConversation = new EntityInsertionAdapter<Conversation>(__db) {
      @Override
      public String createQuery() {
        // The address is the key, so inserting a Conversation for an existing address replaces its
        // name, display name and color in place.
        return "INSERT OR REPLACE INTO `conversation` (`address`,`deviceName`,`displayName`,`color`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Conversation value) {
        stmt.bindString(1, value.getAddress());
        stmt.bindString(2, value.getDeviceName());
        stmt.bindString(3, value.getDisplayName());
        stmt.bindLong(4, value.getColor());
      }
    };
    this.__deletionAdapterOfChatMessage = new EntityDeletionOrUpdateAdapter<ChatMessage>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `message` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMessage value) {
        stmt.bindLong(1, value.getUid());
      }
    };
    this.__preparedStmtOfDeleteMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM message WHERE uid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllChatOfDevice = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM message WHERE deviceAddress = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteConversation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM conversation WHERE address = ?";
        return _query;
      }
    };
  }

  // insertAndReturnId gives the row id of the written row. For a message with uid 0 this is the
  // key SQLite just assigned, which the caller can use as the message's uid.
  @Override
  public long insertMessage(final ChatMessage message) {
    // Room check that this blocking call is not made while a suspending transaction is open.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfChatMessage.insertAndReturnId(message);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // The whole list is written in one transaction. If any row throws, setTransactionSuccessful is
  // skipped and endTransaction rolls back every row of the call. An empty list commits nothing.
  @Override
  public void insertMessages(final List<ChatMessage> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatMessage.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertConversation(final Conversation conversation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfConversation.insert(conversation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // A message whose uid is not in the table deletes no row and raises no error.
  @Override
  public void delete(final ChatMessage message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfChatMessage.handle(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The uid is bound before the transaction starts. The statement goes back to its pool in
  // finally, even when the delete throws.
  @Override
  public void deleteMessage(final long uid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessage.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, uid);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMessage.release(_stmt);
    }
  }

  // Removes every message of one device but leaves its conversation row. A null address binds
  // NULL, and since deviceAddress = NULL is never true in SQL, nothing is deleted.
  @Override
  public void deleteAllChatOfDevice(final String address) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllChatOfDevice.acquire();
    int _argIndex = 1;
    if (address == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, address);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllChatOfDevice.release(_stmt);
    }
  }

  // Touches only the conversation table. Messages of that address stay until deleteAllChatOfDevice
  // removes them.
  @Override
  public void deleteConversation(final String address) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteConversation.acquire();
    int _argIndex = 1;
    if (address == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, address);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteConversation.release(_stmt);
    }
  }

  // Newest first by date. Rows with the same date come back in an order SQL does not fix. An
  // unknown address gives an empty list.
  @Override
  public List<ChatMessage> getMessages(final String address) {
    final String _sql = "SELECT * FROM message WHERE deviceAddress = ? ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (address == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, address);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is fully read by __readChatMessages before the finally block closes it and
    // returns the query to its pool.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return __readChatMessages(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Keeps only rows that have both a type and a file path. A DOC message without a filePath, or a
  // plain text message with no type, is left out.
  @Override
  public List<ChatMessage> getAllMediaFiles(final String address) {
    final String _sql = "SELECT * FROM message WHERE deviceAddress = ? AND messageType IS NOT NULL AND filePath IS NOT NULL ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (address == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, address);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return __readChatMessages(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean existsById(final long uid) {
    // EXISTS always yields one row holding 0 or 1, so the moveToFirst fallback to false only
    // covers an empty cursor.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM message WHERE uid = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The address is the primary key, so at most one row matches. The result is null when there is
  // none.
  @Override
  public Conversation getConversation(final String address) {
    final String _sql = "SELECT * FROM conversation WHERE address = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (address == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, address);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final Conversation _result;
      if (_cursor.moveToFirst()) {
        _result = new Conversation(_cursor.getString(_cursorIndexOfAddress),
            _cursor.getString(_cursorIndexOfDeviceName), _cursor.getString(_cursorIndexOfDisplayName),
            _cursor.getInt(_cursorIndexOfColor));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reads in two passes over the same cursor. The first pass collects each address as a map key
  // with an empty list. The relation fetch then fills those lists, and the second pass builds one
  // ConversationWithMessages per row.
  @Override
  public List<ConversationWithMessages> getConversationsWithMessages() {
    final String _sql = "SELECT * FROM conversation";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The conversations and their messages are read in one transaction.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
        final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
        final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
        final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
        final HashMap<String, ArrayList<ChatMessage>> _collectionMessages = new HashMap<String, ArrayList<ChatMessage>>();
        while (_cursor.moveToNext()) {
          final String _tmpKey = _cursor.getString(_cursorIndexOfAddress);
          if (!_collectionMessages.containsKey(_tmpKey)) {
            _collectionMessages.put(_tmpKey, new ArrayList<ChatMessage>());
          }
        }
        // Rewinds to before the first row so the second moveToNext loop starts again at row one.
        _cursor.moveToPosition(-1);
        __fetchRelationshipmessageAscomPrivitraBtchatDatalayersRoomdatabaseTablesChatMessage(_collectionMessages);
        final List<ConversationWithMessages> _result = new ArrayList<ConversationWithMessages>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final Conversation _tmpConversation = new Conversation(_cursor.getString(_cursorIndexOfAddress),
              _cursor.getString(_cursorIndexOfDeviceName), _cursor.getString(_cursorIndexOfDisplayName),
              _cursor.getInt(_cursorIndexOfColor));
          ArrayList<ChatMessage> _tmpMessagesCollection = _collectionMessages.get(_cursor.getString(_cursorIndexOfAddress));
          // Falls back to an empty list when an address has no entry in the map.
          if (_tmpMessagesCollection == null) {
            _tmpMessagesCollection = new ArrayList<ChatMessage>();
          }
          _result.add(new ConversationWithMessages(_tmpConversation, _tmpMessagesCollection));
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Empty because MessageType is converted by the two private switch helpers in this class.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Fills each address's list with its messages, newest first. The addresses are bound in batches
   * that stay under SQLite's limit on bind arguments.
   */
  private void __fetchRelationshipmessageAscomPrivitraBtchatDatalayersRoomdatabaseTablesChatMessage(
      final HashMap<String, ArrayList<ChatMessage>> _map) {
    // The keys are copied to a list so they can be cut into index ranges. For example, with 999
    // per batch, 1500 addresses go out as rows 0 to 998 and then 999 to 1499, which is 501
    // addresses.
    final List<String> _keys = new ArrayList<String>(_map.keySet());
    for (int _start = 0; _start < _keys.size(); _start += RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      final List<String> _batch = _keys.subList(_start, Math.min(_keys.size(), _start + RoomDatabase.MAX_BIND_PARAMETER_CNT));
      final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
      _stringBuilder.append("SELECT `uid`,`deviceAddress`,`date`,`own`,`text`,`seenHere`,`seenThere`,`delivered`,`edited`,`messageType`,`filePath`,`fileInfo` FROM `message` WHERE `deviceAddress` IN (");
      final int _inputSize = _batch.size();
      // Appends one comma-separated ? per address in the batch, matching the _inputSize arguments
      // bound below.
      StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
      _stringBuilder.append(") ORDER BY `date` DESC");
      final String _sql = _stringBuilder.toString();
      final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize);
      int _argIndex = 1;
      for (String _item : _batch) {
        _stmt.bindString(_argIndex, _item);
        _argIndex++;
      }
      final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
      try {
        // Each address sits in exactly one batch, so its list receives all of its messages from a
        // single query. That list therefore keeps the query's date-descending order.
        for (ChatMessage _item_1 : __readChatMessages(_cursor)) {
          final ArrayList<ChatMessage> _tmpRelation = _map.get(_item_1.getDeviceAddress());
          // A row whose address is not a map key is dropped.
          if (_tmpRelation != null) {
            _tmpRelation.add(_item_1);
          }
        }
      } finally {
        _cursor.close();
        _stmt.release();
      }
    }
  }

  // Looks up each column index by name once, then walks the cursor from its current position to
  // the end. Callers pass a fresh cursor and close it themselves. An empty cursor gives an empty
  // list sized 0.
  private List<ChatMessage> __readChatMessages(final Cursor _cursor) {
    final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
    final int _cursorIndexOfDeviceAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAddress");
    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
    final int _cursorIndexOfOwn = CursorUtil.getColumnIndexOrThrow(_cursor, "own");
    final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
    final int _cursorIndexOfSeenHere = CursorUtil.getColumnIndexOrThrow(_cursor, "seenHere");
    final int _cursorIndexOfSeenThere = CursorUtil.getColumnIndexOrThrow(_cursor, "seenThere");
    final int _cursorIndexOfDelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "delivered");
    final int _cursorIndexOfEdited = CursorUtil.getColumnIndexOrThrow(_cursor, "edited");
    final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
    final int _cursorIndexOfFileInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "fileInfo");
    final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final long _tmpUid = _cursor.getLong(_cursorIndexOfUid);
      final String _tmpDeviceAddress = _cursor.getString(_cursorIndexOfDeviceAddress);
      final long _tmpDate = _cursor.getLong(_cursorIndexOfDate);
      final boolean _tmpOwn = _cursor.getInt(_cursorIndexOfOwn) != 0;
      final String _tmpText = _cursor.getString(_cursorIndexOfText);
      final boolean _tmpSeenHere = _cursor.getInt(_cursorIndexOfSeenHere) != 0;
      final boolean _tmpSeenThere = _cursor.getInt(_cursorIndexOfSeenThere) != 0;
      final boolean _tmpDelivered = _cursor.getInt(_cursorIndexOfDelivered) != 0;
      final boolean _tmpEdited = _cursor.getInt(_cursorIndexOfEdited) != 0;
      // The null check must come before the conversion, because a Java switch on a null String
      // throws NullPointerException.
      final MessageType _tmpMessageType = _cursor.isNull(_cursorIndexOfMessageType)
          ? null : __MessageType_stringToEnum(_cursor.getString(_cursorIndexOfMessageType));
      final String _tmpFilePath = _cursor.isNull(_cursorIndexOfFilePath) ? null : _cursor.getString(_cursorIndexOfFilePath);
      final String _tmpFileInfo = _cursor.isNull(_cursorIndexOfFileInfo) ? null : _cursor.getString(_cursorIndexOfFileInfo);
      _result.add(new ChatMessage(_tmpUid, _tmpDeviceAddress, _tmpDate, _tmpOwn, _tmpText, _tmpSeenHere,
          _tmpSeenThere, _tmpDelivered, _tmpEdited, _tmpMessageType, _tmpFilePath, _tmpFileInfo));
    }
    return _result;
  }

  // The returned text is what gets stored, so it must stay in step with
  // __MessageType_stringToEnum. Otherwise rows written earlier can no longer be read back.
  private String __MessageType_enumToString(final MessageType _value) {
    switch (_value) {
      case IMAGE: return "IMAGE";
      case VIDEO: return "VIDEO";
      case AUDIO: return "AUDIO";
      case DOC: return "DOC";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // An unknown stored string throws IllegalArgumentException, which aborts the whole list being
  // read rather than skipping that row.
  private MessageType __MessageType_stringToEnum(final String _value) {
    switch (_value) {
      case "IMAGE": return MessageType.IMAGE;
      case "VIDEO": return MessageType.VIDEO;
      case "AUDIO": return MessageType.AUDIO;
      case "DOC": return MessageType.DOC;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }
}
