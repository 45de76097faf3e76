/*
 * Stores, updates, removes and reads `Video` rows in a Room database behind the `OnDataBaseAction`
 * interface. The constructor builds one adapter each for insert, delete and update, plus one
 * shared statement that empties the table. Every write method runs inside its own transaction on
 * the shared `__db`. `getAll` reads rows through a cursor and rebuilds each `Video` with the same
 * column-to-field mapping the insert and update bindings use. The 36 columns must stay in the same
 * order in the SQL text, the bind calls and the cursor reads; otherwise values land in the wrong
 * fields.
 */
package com.ixdatix.tapspott.util.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.ixdatix.tapspott.model.Video;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class OnDataBaseAction_Impl implements OnDataBaseAction {
  // Database handle shared by all adapters and methods; each write opens and closes its own
  // transaction on it.
  private final RoomDatabase __db;

  // Writes a whole `Video` as one row; `insert` runs it once for each element of the list.
  private final EntityInsertionAdapter __insertionAdapterOfVideo;

  // Deletes by primary key only; no other field of the passed `Video` is read.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfVideo;

  // Rewrites every column of the row whose `_ID` matches the passed `Video`.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfVideo;

  // Holds the delete-all statement; callers must `acquire` it before use and `release` it
  // afterwards.
  private final SharedSQLiteStatement __preparedStmtOfTruncateData;

  public OnDataBaseAction_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideo = new EntityInsertionAdapter<Video>(__db) {
      @Override
      public String createQuery() {
        // `nullif(?, 0)` stores NULL in place of an `_ID` of 0, so when `_ID` is the integer
        // primary key SQLite picks the key itself. For example, `_ID` 0 becomes NULL and gets a
        // new key, while `_ID` 7 is stored as 7. OR ABORT makes a key conflict fail the statement
        // with an exception.
        return "INSERT OR ABORT INTO `Video`(`_ID`,`wishListStatus`,`ppvAmountFormatted`,`shouldDisplayPpv`,`isMyChannel`,`shareUrl`,`currency`,`updated`,`created`,`publishStatus`,`videoPublishType`,`publishTime`,`videoStatus`,`isAdminApproved`,`ppvAmount`,`isPayPerView`,`typeOfSubscription`,`typeOfUser`,`ageLimit`,`channelImage`,`channelStatus`,`channelName`,`channelId`,`duration`,`watchCount`,`videoImage`,`description`,`title`,`videoTapeId`,`categoryName`,`androidVideoUrl`,`videoType`,`categoryId`,`userRated`,`isUserSubscribedChannel`,`liked`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Video value) {
        // Placeholder indexes start at 1 and follow the column list above. `_ID` goes to 1 and
        // `liked` goes to 36.
        stmt.bindLong(1, value.get_ID());
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0. `getAll` turns any
        // nonzero value back into true.
        _tmp = value.getWishListStatus() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        // Each nullable string is bound with `bindNull` when it is null, because Android's
        // `bindString` rejects a null value.
        if (value.getPpvAmountFormatted() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPpvAmountFormatted());
        }
        // Int getters widen to long for `bindLong`; no range check is needed.
        stmt.bindLong(4, value.getShouldDisplayPpv());
        stmt.bindLong(5, value.getIsMyChannel());
        if (value.getShareUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getShareUrl());
        }
        if (value.getCurrency() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCurrency());
        }
        if (value.getUpdated() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUpdated());
        }
        if (value.getCreated() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCreated());
        }
        if (value.getPublishStatus() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPublishStatus());
        }
        if (value.getVideoPublishType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getVideoPublishType());
        }
        if (value.getPublishTime() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPublishTime());
        }
        stmt.bindLong(13, value.getVideoStatus());
        stmt.bindLong(14, value.getIsAdminApproved());
        stmt.bindLong(15, value.getPpvAmount());
        final int _tmp_1;
        _tmp_1 = value.getIsPayPerView() ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
        stmt.bindLong(17, value.getTypeOfSubscription());
        stmt.bindLong(18, value.getTypeOfUser());
        if (value.getAgeLimit() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getAgeLimit());
        }
        if (value.getChannelImage() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getChannelImage());
        }
        stmt.bindLong(21, value.getChannelStatus());
        if (value.getChannelName() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getChannelName());
        }
        stmt.bindLong(23, value.getChannelId());
        if (value.getDuration() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getDuration());
        }
        if (value.getWatchCount() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getWatchCount());
        }
        if (value.getVideoImage() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getVideoImage());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getDescription());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getTitle());
        }
        stmt.bindLong(29, value.getVideoTapeId());
        if (value.getCategoryName() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getCategoryName());
        }
        if (value.getAndroidVideoUrl() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getAndroidVideoUrl());
        }
        stmt.bindLong(32, value.getVideoType());
        stmt.bindLong(33, value.getCategoryId());
        final int _tmp_2;
        _tmp_2 = value.isUserRated() ? 1 : 0;
        stmt.bindLong(34, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isUserSubscribedChannel() ? 1 : 0;
        stmt.bindLong(35, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isLiked() ? 1 : 0;
        stmt.bindLong(36, _tmp_4);
      }
    };
    // If no row has the given `_ID`, the delete changes nothing and raises no error.
    this.__deletionAdapterOfVideo = new EntityDeletionOrUpdateAdapter<Video>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Video` WHERE `_ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Video value) {
        stmt.bindLong(1, value.get_ID());
      }
    };
    this.__updateAdapterOfVideo = new EntityDeletionOrUpdateAdapter<Video>(__db) {
      @Override
      public String createQuery() {
        // `_ID` is both set and matched, so the key is rewritten with its own value. The 37th
        // placeholder is the WHERE key. OR ABORT turns a constraint failure into an exception.
        return "UPDATE OR ABORT `Video` SET `_ID` = ?,`wishListStatus` = ?,`ppvAmountFormatted` = ?,`shouldDisplayPpv` = ?,`isMyChannel` = ?,`shareUrl` = ?,`currency` = ?,`updated` = ?,`created` = ?,`publishStatus` = ?,`videoPublishType` = ?,`publishTime` = ?,`videoStatus` = ?,`isAdminApproved` = ?,`ppvAmount` = ?,`isPayPerView` = ?,`typeOfSubscription` = ?,`typeOfUser` = ?,`ageLimit` = ?,`channelImage` = ?,`channelStatus` = ?,`channelName` = ?,`channelId` = ?,`duration` = ?,`watchCount` = ?,`videoImage` = ?,`description` = ?,`title` = ?,`videoTapeId` = ?,`categoryName` = ?,`androidVideoUrl` = ?,`videoType` = ?,`categoryId` = ?,`userRated` = ?,`isUserSubscribedChannel` = ?,`liked` = ? WHERE `_ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Video value) {
        // Indexes 1–36 repeat the insert binding exactly; a change to one binding must be made in
        // the other.
        stmt.bindLong(1, value.get_ID());
        final int _tmp;
        _tmp = value.getWishListStatus() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getPpvAmountFormatted() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPpvAmountFormatted());
        }
        stmt.bindLong(4, value.getShouldDisplayPpv());
        stmt.bindLong(5, value.getIsMyChannel());
        if (value.getShareUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getShareUrl());
        }
        if (value.getCurrency() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCurrency());
        }
        if (value.getUpdated() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUpdated());
        }
        if (value.getCreated() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCreated());
        }
        if (value.getPublishStatus() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPublishStatus());
        }
        if (value.getVideoPublishType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getVideoPublishType());
        }
        if (value.getPublishTime() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPublishTime());
        }
        stmt.bindLong(13, value.getVideoStatus());
        stmt.bindLong(14, value.getIsAdminApproved());
        stmt.bindLong(15, value.getPpvAmount());
        final int _tmp_1;
        _tmp_1 = value.getIsPayPerView() ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
        stmt.bindLong(17, value.getTypeOfSubscription());
        stmt.bindLong(18, value.getTypeOfUser());
        if (value.getAgeLimit() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getAgeLimit());
        }
        if (value.getChannelImage() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getChannelImage());
        }
        stmt.bindLong(21, value.getChannelStatus());
        if (value.getChannelName() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getChannelName());
        }
        stmt.bindLong(23, value.getChannelId());
        if (value.getDuration() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getDuration());
        }
        if (value.getWatchCount() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getWatchCount());
        }
        if (value.getVideoImage() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getVideoImage());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getDescription());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getTitle());
        }
        stmt.bindLong(29, value.getVideoTapeId());
        if (value.getCategoryName() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getCategoryName());
        }
        if (value.getAndroidVideoUrl() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getAndroidVideoUrl());
        }
        stmt.bindLong(32, value.getVideoType());
        stmt.bindLong(33, value.getCategoryId());
        final int _tmp_2;
        _tmp_2 = value.isUserRated() ? 1 : 0;
        stmt.bindLong(34, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isUserSubscribedChannel() ? 1 : 0;
        stmt.bindLong(35, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isLiked() ? 1 : 0;
        stmt.bindLong(36, _tmp_4);
        // The WHERE clause reuses the same `_ID` as index 1, so the update targets the row the
        // object already identifies.
        stmt.bindLong(37, value.get_ID());
      }
    };
    this.__preparedStmtOfTruncateData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row in `Video` is removed.
        final String _query = "DELETE FROM Video";
        return _query;
      }
    };
  }

  @Override
  public void insert(List<Video> videos) {
    // If any element fails, `setTransactionSuccessful` is skipped and `endTransaction` rolls the
    // batch back. A list of three whose third item conflicts leaves none of the three stored. An
    // empty list commits an empty transaction.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVideo.insert(videos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Video video) {
    __db.beginTransaction();
    try {
      // `handle` binds the object's `_ID` and runs the delete once inside the transaction.
      __deletionAdapterOfVideo.handle(video);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Video video) {
    __db.beginTransaction();
    try {
      // An update that matches no row commits normally and leaves the table unchanged.
      __updateAdapterOfVideo.handle(video);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void truncateData() {
    // The statement is taken before the transaction starts and released in `finally` after it
    // ends, so it goes back to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfTruncateData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfTruncateData.release(_stmt);
    }
  }

  @Override
  public List<Video> getAll() {
    // The query has no ORDER BY, so callers cannot rely on the order of the rows. The read runs
    // without an explicit transaction.
    final String _sql = "SELECT * FROM Video";
    // The 0 is the number of bind arguments; this query takes none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before the loop. A missing column makes
      // `getColumnIndexOrThrow` throw `IllegalArgumentException`, and no rows are read.
      final int _cursorIndexOfIDVideo = _cursor.getColumnIndexOrThrow("_ID");
      final int _cursorIndexOfWishListStatus = _cursor.getColumnIndexOrThrow("wishListStatus");
      final int _cursorIndexOfPpvAmountFormatted = _cursor.getColumnIndexOrThrow("ppvAmountFormatted");
      final int _cursorIndexOfShouldDisplayPpv = _cursor.getColumnIndexOrThrow("shouldDisplayPpv");
      final int _cursorIndexOfIsMyChannel = _cursor.getColumnIndexOrThrow("isMyChannel");
      final int _cursorIndexOfShareUrl = _cursor.getColumnIndexOrThrow("shareUrl");
      final int _cursorIndexOfCurrency = _cursor.getColumnIndexOrThrow("currency");
      final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
      final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
      final int _cursorIndexOfPublishStatus = _cursor.getColumnIndexOrThrow("publishStatus");
      final int _cursorIndexOfVideoPublishType = _cursor.getColumnIndexOrThrow("videoPublishType");
      final int _cursorIndexOfPublishTime = _cursor.getColumnIndexOrThrow("publishTime");
      final int _cursorIndexOfVideoStatus = _cursor.getColumnIndexOrThrow("videoStatus");
      final int _cursorIndexOfIsAdminApproved = _cursor.getColumnIndexOrThrow("isAdminApproved");
      final int _cursorIndexOfPpvAmount = _cursor.getColumnIndexOrThrow("ppvAmount");
      final int _cursorIndexOfIsPayPerView = _cursor.getColumnIndexOrThrow("isPayPerView");
      final int _cursorIndexOfTypeOfSubscription = _cursor.getColumnIndexOrThrow("typeOfSubscription");
      final int _cursorIndexOfTypeOfUser = _cursor.getColumnIndexOrThrow("typeOfUser");
      final int _cursorIndexOfAgeLimit = _cursor.getColumnIndexOrThrow("ageLimit");
      final int _cursorIndexOfChannelImage = _cursor.getColumnIndexOrThrow("channelImage");
      final int _cursorIndexOfChannelStatus = _cursor.getColumnIndexOrThrow("channelStatus");
      final int _cursorIndexOfChannelName = _cursor.getColumnIndexOrThrow("channelName");
      final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channelId");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfWatchCount = _cursor.getColumnIndexOrThrow("watchCount");
      final int _cursorIndexOfVideoImage = _cursor.getColumnIndexOrThrow("videoImage");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfVideoTapeId = _cursor.getColumnIndexOrThrow("videoTapeId");
      final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("categoryName");
      final int _cursorIndexOfAndroidVideoUrl = _cursor.getColumnIndexOrThrow("androidVideoUrl");
      final int _cursorIndexOfVideoType = _cursor.getColumnIndexOrThrow("videoType");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfUserRated = _cursor.getColumnIndexOrThrow("userRated");
      final int _cursorIndexOfUserSubscribedChannel = _cursor.getColumnIndexOrThrow("isUserSubscribedChannel");
      final int _cursorIndexOfLiked = _cursor.getColumnIndexOrThrow("liked");
      // The list is sized to the row count up front, so adding rows never grows it.
      final List<Video> _result = new ArrayList<Video>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Video _item;
        _item = new Video();
        final int _tmp;
        // `_ID` is read as an int, even though the insert and update bind it as a long.
        _tmp = _cursor.getInt(_cursorIndexOfIDVideo);
        _item.set_ID(_tmp);
        final boolean _tmp_1;
        // A stored 0 reads as false and any other integer reads as true, the reverse of the 1/0
        // binding.
        _tmp_1 = _cursor.getInt(_cursorIndexOfWishListStatus) != 0;
        _item.setWishListStatus(_tmp_1);
        // `getString` returns null for a NULL column, so string fields left null on insert come
        // back null.
        _item.setPpvAmountFormatted(_cursor.getString(_cursorIndexOfPpvAmountFormatted));
        // `getInt` on a NULL column yields 0, so a missing integer reads back as 0.
        _item.setShouldDisplayPpv(_cursor.getInt(_cursorIndexOfShouldDisplayPpv));
        _item.setIsMyChannel(_cursor.getInt(_cursorIndexOfIsMyChannel));
        _item.setShareUrl(_cursor.getString(_cursorIndexOfShareUrl));
        _item.setCurrency(_cursor.getString(_cursorIndexOfCurrency));
        _item.setUpdated(_cursor.getString(_cursorIndexOfUpdated));
        _item.setCreated(_cursor.getString(_cursorIndexOfCreated));
        _item.setPublishStatus(_cursor.getString(_cursorIndexOfPublishStatus));
        _item.setVideoPublishType(_cursor.getString(_cursorIndexOfVideoPublishType));
        _item.setPublishTime(_cursor.getString(_cursorIndexOfPublishTime));
        _item.setVideoStatus(_cursor.getInt(_cursorIndexOfVideoStatus));
        _item.setIsAdminApproved(_cursor.getInt(_cursorIndexOfIsAdminApproved));
        _item.setPpvAmount(_cursor.getInt(_cursorIndexOfPpvAmount));
        final boolean _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsPayPerView) != 0;
        _item.setIsPayPerView(_tmp_2);
        _item.setTypeOfSubscription(_cursor.getInt(_cursorIndexOfTypeOfSubscription));
        _item.setTypeOfUser(_cursor.getInt(_cursorIndexOfTypeOfUser));
        _item.setAgeLimit(_cursor.getString(_cursorIndexOfAgeLimit));
        _item.setChannelImage(_cursor.getString(_cursorIndexOfChannelImage));
        _item.setChannelStatus(_cursor.getInt(_cursorIndexOfChannelStatus));
        _item.setChannelName(_cursor.getString(_cursorIndexOfChannelName));
        _item.setChannelId(_cursor.getInt(_cursorIndexOfChannelId));
        _item.setDuration(_cursor.getString(_cursorIndexOfDuration));
        _item.setWatchCount(_cursor.getString(_cursorIndexOfWatchCount));
        _item.setVideoImage(_cursor.getString(_cursorIndexOfVideoImage));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setVideoTapeId(_cursor.getInt(_cursorIndexOfVideoTapeId));
        _item.setCategoryName(_cursor.getString(_cursorIndexOfCategoryName));
        _item.setAndroidVideoUrl(_cursor.getString(_cursorIndexOfAndroidVideoUrl));
        _item.setVideoType(_cursor.getInt(_cursorIndexOfVideoType));
        _item.setCategoryId(_cursor.getInt(_cursorIndexOfCategoryId));
        final boolean _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfUserRated) != 0;
        _item.setUserRated(_tmp_3);
        final boolean _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfUserSubscribedChannel) != 0;
        _item.setUserSubscribedChannel(_tmp_4);
        final boolean _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfLiked) != 0;
        _item.setLiked(_tmp_5);
        _result.add(_item);
      }
      // An empty table yields an empty list, not null.
      return _result;
    } finally {
      // The cursor is closed and the query object released even when a column lookup or mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
