/*
 * Maps the Message model onto a SQLite table named Message for the DBFlow library, which calls
 * these overrides when it saves, updates, deletes or loads rows. Each column has a typed Property
 * constant for building queries. The binding methods fill the fixed SQL strings below placeholder
 * by placeholder, so the column order in the binders, in ALL_COLUMN_PROPERTIES and in every query
 * string must stay in step. The id column is an autoincrement primary key: plain inserts leave it
 * out so SQLite assigns it, and updateAutoIncrement then copies the new key into the model. Reads
 * go the other way, from a cursor row into a model in loadFromCursor.
 */
package com.fenrora.hongniang.response.socketResponse;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class Message_Table extends ModelAdapter<Message> {
  /**
   * Primary key column, declared INTEGER PRIMARY KEY AUTOINCREMENT in the creation query, and the
   * only column used in the WHERE clauses of update, delete and exists.
   */
  public static final Property<Integer> id = new Property<Integer>(Message.class, "id");

  public static final Property<Integer> msgType = new Property<Integer>(Message.class, "msgType");

  public static final Property<String> uid = new Property<String>(Message.class, "uid");

  public static final Property<String> otherId = new Property<String>(Message.class, "otherId");

  public static final Property<String> sendId = new Property<String>(Message.class, "sendId");

  public static final Property<String> nickName = new Property<String>(Message.class, "nickName");

  public static final Property<String> otherNickName = new Property<String>(Message.class, "otherNickName");

  public static final Property<String> avatar = new Property<String>(Message.class, "avatar");

  public static final Property<String> otherAvatar = new Property<String>(Message.class, "otherAvatar");

  public static final Property<Integer> gender = new Property<Integer>(Message.class, "gender");

  public static final Property<Integer> age = new Property<Integer>(Message.class, "age");

  /**
   * Stored in an INTEGER column and bound with bindLong, so the full long value is kept.
   */
  public static final Property<Long> time = new Property<Long>(Message.class, "time");

  public static final Property<String> content = new Property<String>(Message.class, "content");

  public static final Property<String> lookerId = new Property<String>(Message.class, "lookerId");

  public static final Property<String> location = new Property<String>(Message.class, "location");

  public static final Property<String> gid = new Property<String>(Message.class, "gid");

  public static final Property<String> applyId = new Property<String>(Message.class, "applyId");

  public static final Property<Integer> giftId = new Property<Integer>(Message.class, "giftId");

  /**
   * Amounts such as giftAmount and costAmount are TEXT columns, so any SQL comparison on them
   * compares strings, not numbers.
   */
  public static final Property<String> giftAmount = new Property<String>(Message.class, "giftAmount");

  public static final Property<String> currencyType = new Property<String>(Message.class, "currencyType");

  public static final Property<String> costAmount = new Property<String>(Message.class, "costAmount");

  public static final Property<String> matchmaker = new Property<String>(Message.class, "matchmaker");

  /**
   * SQLite has no boolean type; this column is declared INTEGER and every binder writes it as 1 or
   * 0.
   */
  public static final Property<Boolean> timeShow = new Property<Boolean>(Message.class, "timeShow");

  public static final Property<String> headType = new Property<String>(Message.class, "headType");

  public static final Property<String> vipType = new Property<String>(Message.class, "vipType");

  public static final Property<String> headId = new Property<String>(Message.class, "headId");

  public static final Property<Long> vipEndTime = new Property<Long>(Message.class, "vipEndTime");

  public static final Property<String> ext1 = new Property<String>(Message.class, "ext1");

  public static final Property<String> ext2 = new Property<String>(Message.class, "ext2");

  public static final Property<String> ext3 = new Property<String>(Message.class, "ext3");

  public static final Property<String> ext4 = new Property<String>(Message.class, "ext4");

  public static final Property<String> ext5 = new Property<String>(Message.class, "ext5");

  public static final Property<String> ext6 = new Property<String>(Message.class, "ext6");

  public static final Property<String> ext7 = new Property<String>(Message.class, "ext7");

  public static final Property<String> ext8 = new Property<String>(Message.class, "ext8");

  public static final Property<String> ext9 = new Property<String>(Message.class, "ext9");

  /**
   * Ordered exactly like the columns in getCreationQuery and getCompiledStatementQuery: 36
   * entries, id first and then the 35 data columns.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, msgType, uid, otherId, sendId, nickName, otherNickName, avatar, otherAvatar, gender, age, time, content, lookerId, location, gid, applyId, giftId, giftAmount, currencyType, costAmount, matchmaker, timeShow, headType, vipType, headId, vipEndTime, ext1, ext2, ext3, ext4, ext5, ext6, ext7, ext8, ext9};

  /**
   * DBFlow passes in the database definition the table belongs to; nothing else is set up here.
   */
  public Message_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Message> getModelClass() {
    return Message.class;
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded wraps an unquoted name in backticks and leaves an already quoted one alone, so
    // both id and `id` reach the `id` case; matching after that is exact and case-sensitive.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`msgType`": {
        return msgType;
      }
      case "`uid`": {
        return uid;
      }
      case "`otherId`": {
        return otherId;
      }
      case "`sendId`": {
        return sendId;
      }
      case "`nickName`": {
        return nickName;
      }
      case "`otherNickName`": {
        return otherNickName;
      }
      case "`avatar`": {
        return avatar;
      }
      case "`otherAvatar`": {
        return otherAvatar;
      }
      case "`gender`": {
        return gender;
      }
      case "`age`": {
        return age;
      }
      case "`time`": {
        return time;
      }
      case "`content`": {
        return content;
      }
      case "`lookerId`": {
        return lookerId;
      }
      case "`location`": {
        return location;
      }
      case "`gid`": {
        return gid;
      }
      case "`applyId`": {
        return applyId;
      }
      case "`giftId`": {
        return giftId;
      }
      case "`giftAmount`": {
        return giftAmount;
      }
      case "`currencyType`": {
        return currencyType;
      }
      case "`costAmount`": {
        return costAmount;
      }
      case "`matchmaker`": {
        return matchmaker;
      }
      case "`timeShow`": {
        return timeShow;
      }
      case "`headType`": {
        return headType;
      }
      case "`vipType`": {
        return vipType;
      }
      case "`headId`": {
        return headId;
      }
      case "`vipEndTime`": {
        return vipEndTime;
      }
      case "`ext1`": {
        return ext1;
      }
      case "`ext2`": {
        return ext2;
      }
      case "`ext3`": {
        return ext3;
      }
      case "`ext4`": {
        return ext4;
      }
      case "`ext5`": {
        return ext5;
      }
      case "`ext6`": {
        return ext6;
      }
      case "`ext7`": {
        return ext7;
      }
      case "`ext8`": {
        return ext8;
      }
      case "`ext9`": {
        return ext9;
      }
      // Any name outside the 36 columns, including one that differs only in letter case, ends here
      // instead of returning null.
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final String getTableName() {
    // The backticks let the name go straight into SQL, and it matches the table name used in every
    // query string below.
    return "`Message`";
  }

  @Override
  public final void updateAutoIncrement(Message model, Number id) {
    // Receives the key SQLite generated for an insert; intValue narrows the Number to fit the int
    // field.
    model.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(Message model) {
    // Boxes the int id; exists treats any value of 0 or below as a row not yet stored.
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Unquoted, unlike the backticked keys used in the ContentValues binders.
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    // Returns the shared static array itself, so a caller that writes into it changes it for every
    // later caller.
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Message model) {
    values.put("`msgType`", model.msgType);
    values.put("`uid`", model.uid);
    values.put("`otherId`", model.otherId);
    values.put("`sendId`", model.sendId);
    values.put("`nickName`", model.nickName);
    values.put("`otherNickName`", model.otherNickName);
    values.put("`avatar`", model.avatar);
    values.put("`otherAvatar`", model.otherAvatar);
    values.put("`gender`", model.gender);
    values.put("`age`", model.age);
    values.put("`time`", model.time);
    values.put("`content`", model.content);
    values.put("`lookerId`", model.lookerId);
    values.put("`location`", model.location);
    values.put("`gid`", model.gid);
    values.put("`applyId`", model.applyId);
    values.put("`giftId`", model.giftId);
    values.put("`giftAmount`", model.giftAmount);
    values.put("`currencyType`", model.currencyType);
    values.put("`costAmount`", model.costAmount);
    values.put("`matchmaker`", model.matchmaker);
    // Written as 1 for true and 0 for false, the same encoding the statement binders use.
    values.put("`timeShow`", model.timeShow ? 1 : 0);
    values.put("`headType`", model.headType);
    values.put("`vipType`", model.vipType);
    values.put("`headId`", model.headId);
    values.put("`vipEndTime`", model.vipEndTime);
    values.put("`ext1`", model.ext1);
    values.put("`ext2`", model.ext2);
    values.put("`ext3`", model.ext3);
    values.put("`ext4`", model.ext4);
    values.put("`ext5`", model.ext5);
    values.put("`ext6`", model.ext6);
    values.put("`ext7`", model.ext7);
    values.put("`ext8`", model.ext8);
    values.put("`ext9`", model.ext9);
  }

  @Override
  public final void bindToContentValues(ContentValues values, Message model) {
    // Full set for writes that must keep an existing key: the id entry goes in first and
    // bindToInsertValues adds the other 35.
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Message model,
      int start) {
    // Numeric fields use bindLong and strings use bindStringOrNull, which binds SQL NULL for a
    // null field, so a null String is stored as NULL.
    statement.bindLong(1 + start, model.msgType);
    statement.bindStringOrNull(2 + start, model.uid);
    statement.bindStringOrNull(3 + start, model.otherId);
    statement.bindStringOrNull(4 + start, model.sendId);
    statement.bindStringOrNull(5 + start, model.nickName);
    statement.bindStringOrNull(6 + start, model.otherNickName);
    statement.bindStringOrNull(7 + start, model.avatar);
    statement.bindStringOrNull(8 + start, model.otherAvatar);
    statement.bindLong(9 + start, model.gender);
    statement.bindLong(10 + start, model.age);
    statement.bindLong(11 + start, model.time);
    statement.bindStringOrNull(12 + start, model.content);
    statement.bindStringOrNull(13 + start, model.lookerId);
    statement.bindStringOrNull(14 + start, model.location);
    statement.bindStringOrNull(15 + start, model.gid);
    statement.bindStringOrNull(16 + start, model.applyId);
    statement.bindLong(17 + start, model.giftId);
    statement.bindStringOrNull(18 + start, model.giftAmount);
    statement.bindStringOrNull(19 + start, model.currencyType);
    statement.bindStringOrNull(20 + start, model.costAmount);
    statement.bindStringOrNull(21 + start, model.matchmaker);
    // true becomes 1L and false 0L; loadFromCursor reads the value back with getBoolean.
    statement.bindLong(22 + start, model.timeShow ? 1L : 0L);
    statement.bindStringOrNull(23 + start, model.headType);
    statement.bindStringOrNull(24 + start, model.vipType);
    statement.bindStringOrNull(25 + start, model.headId);
    statement.bindLong(26 + start, model.vipEndTime);
    statement.bindStringOrNull(27 + start, model.ext1);
    statement.bindStringOrNull(28 + start, model.ext2);
    statement.bindStringOrNull(29 + start, model.ext3);
    statement.bindStringOrNull(30 + start, model.ext4);
    statement.bindStringOrNull(31 + start, model.ext5);
    statement.bindStringOrNull(32 + start, model.ext6);
    statement.bindStringOrNull(33 + start, model.ext7);
    statement.bindStringOrNull(34 + start, model.ext8);
    statement.bindStringOrNull(35 + start, model.ext9);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Message model) {
    // id takes position 1, and start 1 shifts the remaining fields to 2 through 36, matching the
    // 36 placeholders of getCompiledStatementQuery.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Message model) {
    // Positions follow getUpdateStatementQuery: 1 sets id, 2 to 36 set the other columns in table
    // order, and 37 is the WHERE key. For a model with id 7, the value 7 goes into both 1 and 37,
    // so the row keeps its key while every other column is overwritten.
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.msgType);
    statement.bindStringOrNull(3, model.uid);
    statement.bindStringOrNull(4, model.otherId);
    statement.bindStringOrNull(5, model.sendId);
    statement.bindStringOrNull(6, model.nickName);
    statement.bindStringOrNull(7, model.otherNickName);
    statement.bindStringOrNull(8, model.avatar);
    statement.bindStringOrNull(9, model.otherAvatar);
    statement.bindLong(10, model.gender);
    statement.bindLong(11, model.age);
    statement.bindLong(12, model.time);
    statement.bindStringOrNull(13, model.content);
    statement.bindStringOrNull(14, model.lookerId);
    statement.bindStringOrNull(15, model.location);
    statement.bindStringOrNull(16, model.gid);
    statement.bindStringOrNull(17, model.applyId);
    statement.bindLong(18, model.giftId);
    statement.bindStringOrNull(19, model.giftAmount);
    statement.bindStringOrNull(20, model.currencyType);
    statement.bindStringOrNull(21, model.costAmount);
    statement.bindStringOrNull(22, model.matchmaker);
    statement.bindLong(23, model.timeShow ? 1L : 0L);
    statement.bindStringOrNull(24, model.headType);
    statement.bindStringOrNull(25, model.vipType);
    statement.bindStringOrNull(26, model.headId);
    statement.bindLong(27, model.vipEndTime);
    statement.bindStringOrNull(28, model.ext1);
    statement.bindStringOrNull(29, model.ext2);
    statement.bindStringOrNull(30, model.ext3);
    statement.bindStringOrNull(31, model.ext4);
    statement.bindStringOrNull(32, model.ext5);
    statement.bindStringOrNull(33, model.ext6);
    statement.bindStringOrNull(34, model.ext7);
    statement.bindStringOrNull(35, model.ext8);
    statement.bindStringOrNull(36, model.ext9);
    // WHERE placeholder; because it holds the same model.id as position 1, an update never moves
    // the row to another key.
    statement.bindLong(37, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Message model) {
    // Sole placeholder of getDeleteStatementQuery; rows are matched by id alone.
    statement.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Message model) {
    // The OrDefault getters fall back to a default (0 for numbers, null for strings) when the
    // cursor lacks the column or the value is NULL, so a cursor with only some of the columns
    // still loads.
    model.id = cursor.getIntOrDefault("id");
    model.msgType = cursor.getIntOrDefault("msgType");
    model.uid = cursor.getStringOrDefault("uid");
    model.otherId = cursor.getStringOrDefault("otherId");
    model.sendId = cursor.getStringOrDefault("sendId");
    model.nickName = cursor.getStringOrDefault("nickName");
    model.otherNickName = cursor.getStringOrDefault("otherNickName");
    model.avatar = cursor.getStringOrDefault("avatar");
    model.otherAvatar = cursor.getStringOrDefault("otherAvatar");
    model.gender = cursor.getIntOrDefault("gender");
    model.age = cursor.getIntOrDefault("age");
    model.time = cursor.getLongOrDefault("time");
    model.content = cursor.getStringOrDefault("content");
    model.lookerId = cursor.getStringOrDefault("lookerId");
    model.location = cursor.getStringOrDefault("location");
    model.gid = cursor.getStringOrDefault("gid");
    model.applyId = cursor.getStringOrDefault("applyId");
    model.giftId = cursor.getIntOrDefault("giftId");
    model.giftAmount = cursor.getStringOrDefault("giftAmount");
    model.currencyType = cursor.getStringOrDefault("currencyType");
    model.costAmount = cursor.getStringOrDefault("costAmount");
    model.matchmaker = cursor.getStringOrDefault("matchmaker");
    // timeShow is read by hand: an index of -1 means the cursor has no such column, and either
    // that case or a NULL value sets false without calling getBoolean.
    int index_timeShow = cursor.getColumnIndex("timeShow");
    if (index_timeShow != -1 && !cursor.isNull(index_timeShow)) {
      model.timeShow = cursor.getBoolean(index_timeShow);
    } else {
      model.timeShow = false;
    }
    model.headType = cursor.getStringOrDefault("headType");
    model.vipType = cursor.getStringOrDefault("vipType");
    model.headId = cursor.getStringOrDefault("headId");
    model.vipEndTime = cursor.getLongOrDefault("vipEndTime");
    model.ext1 = cursor.getStringOrDefault("ext1");
    model.ext2 = cursor.getStringOrDefault("ext2");
    model.ext3 = cursor.getStringOrDefault("ext3");
    model.ext4 = cursor.getStringOrDefault("ext4");
    model.ext5 = cursor.getStringOrDefault("ext5");
    model.ext6 = cursor.getStringOrDefault("ext6");
    model.ext7 = cursor.getStringOrDefault("ext7");
    model.ext8 = cursor.getStringOrDefault("ext8");
    model.ext9 = cursor.getStringOrDefault("ext9");
  }

  @Override
  public final boolean exists(Message model, DatabaseWrapper wrapper) {
    // SQLite autoincrement keys start at 1, so an id of 0 or less returns false without running a
    // query; otherwise it counts rows whose id equals model.id and reports whether there are any.
    return model.id > 0 && SQLite.selectCountOf()
    .from(Message.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Message model) {
    // Built fresh on each call from the model's current id; for example, id 7 gives a clause
    // equivalent to `id`=7.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Insert that includes id: 36 columns and 36 placeholders, filled by bindToStatement.
    return "INSERT INTO `Message`(`id`,`msgType`,`uid`,`otherId`,`sendId`,`nickName`,`otherNickName`,`avatar`,`otherAvatar`,`gender`,`age`,`time`,`content`,`lookerId`,`location`,`gid`,`applyId`,`giftId`,`giftAmount`,`currencyType`,`costAmount`,`matchmaker`,`timeShow`,`headType`,`vipType`,`headId`,`vipEndTime`,`ext1`,`ext2`,`ext3`,`ext4`,`ext5`,`ext6`,`ext7`,`ext8`,`ext9`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Insert without id: 35 placeholders filled by bindToInsertStatement with start 0, which
    // leaves SQLite to assign the key.
    return "INSERT INTO `Message`(`msgType`,`uid`,`otherId`,`sendId`,`nickName`,`otherNickName`,`avatar`,`otherAvatar`,`gender`,`age`,`time`,`content`,`lookerId`,`location`,`gid`,`applyId`,`giftId`,`giftAmount`,`currencyType`,`costAmount`,`matchmaker`,`timeShow`,`headType`,`vipType`,`headId`,`vipEndTime`,`ext1`,`ext2`,`ext3`,`ext4`,`ext5`,`ext6`,`ext7`,`ext8`,`ext9`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // 37 placeholders, 36 in SET plus the key in WHERE, filled by bindToUpdateStatement.
    return "UPDATE `Message` SET `id`=?,`msgType`=?,`uid`=?,`otherId`=?,`sendId`=?,`nickName`=?,`otherNickName`=?,`avatar`=?,`otherAvatar`=?,`gender`=?,`age`=?,`time`=?,`content`=?,`lookerId`=?,`location`=?,`gid`=?,`applyId`=?,`giftId`=?,`giftAmount`=?,`currencyType`=?,`costAmount`=?,`matchmaker`=?,`timeShow`=?,`headType`=?,`vipType`=?,`headId`=?,`vipEndTime`=?,`ext1`=?,`ext2`=?,`ext3`=?,`ext4`=?,`ext5`=?,`ext6`=?,`ext7`=?,`ext8`=?,`ext9`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Message` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes repeated creation a no-op, so a column added only to this string never
    // reaches a table that already exists. Booleans and longs are stored as INTEGER and amounts as
    // TEXT.
    return "CREATE TABLE IF NOT EXISTS `Message`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `msgType` INTEGER, `uid` TEXT, `otherId` TEXT, `sendId` TEXT, `nickName` TEXT, `otherNickName` TEXT, `avatar` TEXT, `otherAvatar` TEXT, `gender` INTEGER, `age` INTEGER, `time` INTEGER, `content` TEXT, `lookerId` TEXT, `location` TEXT, `gid` TEXT, `applyId` TEXT, `giftId` INTEGER, `giftAmount` TEXT, `currencyType` TEXT, `costAmount` TEXT, `matchmaker` TEXT, `timeShow` INTEGER, `headType` TEXT, `vipType` TEXT, `headId` TEXT, `vipEndTime` INTEGER, `ext1` TEXT, `ext2` TEXT, `ext3` TEXT, `ext4` TEXT, `ext5` TEXT, `ext6` TEXT, `ext7` TEXT, `ext8` TEXT, `ext9` TEXT)";
  }

  @Override
  public final ModelSaver<Message> createSingleModelSaver() {
    // The autoincrement saver matches the generated id key: it inserts without id and passes the
    // new key back through updateAutoIncrement.
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final Message newInstance() {
    // Blank model that DBFlow fills through loadFromCursor when it reads rows.
    return new Message();
  }
}
