/*
 * Wraps the app's SQLite file kz.db. It copies a prebuilt database from the raw resource R.raw.kz
 * into the databases folder, and it upgrades older files by adding a facility dictionary table and
 * a compare table. It also offers reads and writes for config items, local users, saved houses,
 * compared houses, cities, districts and facility entries. Every data method is synchronized on
 * the helper instance and opens a database through SQLiteOpenHelper, then closes it before
 * returning, so no connection outlives a call. The insert entry points first run an existence
 * query, then choose between an update and an insert method.
 */
package com.kz.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.kz.KzApplication;
import com.kz.activity.R;
import com.kz.dto.CityDto;
import com.kz.dto.HouseDto;
import com.kz.dto.HouseFacilitieDto;
import com.kz.dto.UserDto;
import com.kz.util.LogUtil;
import com.kz.util.StringUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The helper opens kz.db by name at schema version 3. SQLiteOpenHelper calls onUpgrade when it
 * opens a file whose stored version is lower.
 */
public class DbSqliteService extends SQLiteOpenHelper {
    /**
     * Read once when the class loads, so the class must not be touched before KzApplication can
     * return a context. DB_PATH below uses this field, and static fields initialise in textual
     * order, so this declaration has to stay above it.
     */
    private static Context mContext = KzApplication.getContext();
    private static final String DB_NAME = "kz.db";// 数据库文件名
    /**
     * Built from the parent of the files directory. For example, a files directory of
     * /data/data/<pkg>/files gives /data/data/<pkg>/databases/kz.db, the folder Android normally
     * uses for a database opened by name, so the copied file is the one the helper opens.
     */
    private static final String DB_PATH = mContext.getFilesDir()
            .getParentFile() + "/databases/" + DB_NAME;
    /**
     * Raising this number makes onUpgrade run on existing files, but the upgrade branch only acts
     * on files below version 3.
     */
    private static final int DB_VERSION = 3;

    private static final String TABLE_COLLECTION = "app_collection";
    private static final String TABLE_USER = "app_user_info";
    private static final String TABLE_CONFIG = "app_config";
    private static final String TABLE_COMPARE = "app_compare_house";
    private static final String TABLE_COMPARE_NEW = "app_compare";
    private static final String TABLE_SEARCH = "app_district";
    private static final String TABLE_CITY = "app_city";
    /**
     * Dictionary table created and seeded in onUpgrade; selectFacilities reads it by dataType.
     */
    private static final String TABLE_FACILITIE = "c_data_dict";

    /**
     * The cursor factory is null, so queries return the platform's default cursors.
     */
    public DbSqliteService(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    // 版本低于3时，创建设备设施字典表并写入数据，同时创建对比房源表
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only for files older than version 3. Both create statements lack "if not exists",
        // so this block expects that neither c_data_dict nor app_compare exists yet; either create
        // raises if its table is already there.
        if (oldVersion < 3) {

            // id is an autoincrement key at index 0, which is why selectFacilities reads only
            // indexes 1 to 3 (dataType, value, text).
            String sql = "create table c_data_dict(id integer primary key autoincrement not null,dataType varchar( 100 )  not null,value varchar( 1000 ) default null,text varchar( 100 ) not null);";
            db.execSQL(sql);

            // Seeds 32 rows in five dataType groups: 4 house_hold_toilet, 6 house_hold_room, 4
            // house_hold_hall, 5 house_hold_cook and 13 house_hold. The value '5' appears in all
            // five groups, so a value is unique only within its dataType, not across the table.
            sql = "insert into c_data_dict(dataType,value,text) values('house_hold_toilet','5','空调')";
            db.execSQL(sql);
            sql = "insert into c_data_dict(dataType,value,text) values('house_hold_toilet','7','浴缸')";
            db.execSQL(sql);
            sql = "insert into c_data_dict(dataType,value,text) values('house_hold_toilet','11','淋浴')";
            db.execSQL(sql);
            sql = "insert into c_data_dict(dataType,value,text) values('house_hold_toilet','20','马桶')";
            db.execSQL(sql);

            sql = "insert into c_data_dict(dataType,value,text) values('house_hold_room','1','单人床')";
            db.execSQL(sql);
            sql = "insert into c_data_dict(dataType,value,text) values('house_hold_room','5','空调')";
            db.execSQL(sql);
            sql = "insert into c_data_dict(dataType,value,text) values('house_hold_room','9','衣柜')";
            db.execSQL(sql);
            sql = "insert into c_data_dict(dataType,value,text) values('house_hold_room','13','梳妆台')";
            db.execSQL(sql);
            sql = "insert into c_data_dict(dataType,value,text) values('house_hold_room','19','电脑桌')";
            db.execSQL(sql);
            sql = "insert into c_data_dict(dataType,value,text) values('house_hold_room','24','双人床')";
            db.execSQL(sql);

            sql = "insert into c_data_dict(dataType,value,text) values('house_hold_hall','5','空调')";
            db.execSQL(sql);
            sql = "insert into c_data_dict(dataType,value,text) values('house_hold_hall','10','沙发')";
            db.execSQL(sql);
            sql = "insert into c_data_dict(dataType,value,text) values('house_hold_hall','16','茶几')";
            db.execSQL(sql);
            sql = "insert into c_data_dict(dataType,value,text) values('house_hold_hall','17','餐桌')";
            db.execSQL(sql);

            sql = "insert into c_data_dict(dataType,value,text) values('house_hold_cook','5','空调')";
            db.execSQL(sql);
            sql = "insert into c_data_dict(dataType,value,text) values('house_hold_cook','12','整体橱柜')";
            db.execSQL(sql);
            sql = "insert into c_data_dict(dataType,value,text) values('house_hold_cook','21','独立橱柜')";
            db.execSQL(sql);
            sql = "insert into c_data_dict(dataType,value,text) values('house_hold_cook','22','燃气灶')";
            db.execSQL(sql);
            sql = "insert into c_data_dict(dataType,value,text) values('house_hold_cook','23','抽油烟机')";
            db.execSQL(sql);

            // The house_hold group is the largest, with 13 rows. Its value '25' is inserted after
            // '28', and selectFacilities uses no ORDER BY, so the order of these rows in its list
            // is whatever SQLite returns.
            sql = "insert into c_data_dict(dataType,value,text) values('house_hold','2','电视')";
            db.execSQL(sql);
            sql = "insert into c_data_dict(dataType,value,text) values('house_hold','3','冰箱')";
            db.execSQL(sql);
            sql = "insert into c_data_dict(dataType,value,text) values('house_hold','4','洗衣机')";
            db.execSQL(sql);
            sql = "insert into c_data_dict(dataType,value,text) values('house_hold','5','空调')";
            db.execSQL(sql);
            sql = "insert into c_data_dict(dataType,value,text) values('house_hold','6','热水器')";
            db.execSQL(sql);
            sql = "insert into c_data_dict(dataType,value,text) values('house_hold','8','暖气')";
            db.execSQL(sql);
            sql = "insert into c_data_dict(dataType,value,text) values('house_hold','14','防盗门')";
            db.execSQL(sql);
            sql = "insert into c_data_dict(dataType,value,text) values('house_hold','15','木门')";
            db.execSQL(sql);
            sql = "insert into c_data_dict(dataType,value,text) values('house_hold','18','阳台')";
            db.execSQL(sql);
            sql = "insert into c_data_dict(dataType,value,text) values('house_hold','26','无线网络')";
            db.execSQL(sql);
            sql = "insert into c_data_dict(dataType,value,text) values('house_hold','27','有线网络')";
            db.execSQL(sql);
            sql = "insert into c_data_dict(dataType,value,text) values('house_hold','28','饮水机')";
            db.execSQL(sql);
            sql = "insert into c_data_dict(dataType,value,text) values('house_hold','25','宽带')";
            db.execSQL(sql);

            // Compare table used by saveCompare, updateCompare and selectCompareList. Its id is a
            // plain integer with no key constraint, so one row per house depends on
            // insertCompareInfo checking before it inserts. selectCompareList reads by position in
            // exactly this column order.
            sql = "create table app_compare(id integer not null,houseName text not null,regionName text ,comunityName text ,housePic text ,price text ,structureRoom text ,structureHall text ,structureToilet text );";
            db.execSQL(sql);
        }
    }

    /**
     * Creates no tables, so a database first created by this helper starts empty. The other
     * methods rely on tables already present in the file copied from R.raw.kz, or on tables added
     * by onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * 将raw资源中自带的数据库复制到默认的数据库目录
     * **/
    public void createDataBase() throws IOException {
        // An IOException from the copy is printed and rethrown as an Error. The declared
        // IOException therefore never reaches callers, and a catch (Exception) around this call
        // will not catch a failed copy.
        try {
            copyDataBase();
        } catch (IOException e) {
            e.printStackTrace();
            throw new Error("Error copying database");
        }
    }

    /**
     * Returns true when the database file at DB_PATH opens, false when it cannot be opened yet.
     */
    public boolean getDataBase() {
        return checkDataBase();
    }

    /**
     * Opens the file read-only purely as a test of whether it exists. An SQLiteException, for
     * example from a missing or unreadable file, returns false; a successful open is closed at
     * once and returns true.
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;

        try {
            // 以只读模式打开DB_PATH处的数据库
            checkDB = SQLiteDatabase.openDatabase(DB_PATH, null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            LogUtil.e("检测本地是否有数据库异常 : " + " " + e);
            return false;
        }

        // The database is closed before the log line, so the later checks use checkDB only as a
        // non-null flag.
        if (checkDB != null) {
            checkDB.close();
        }

        LogUtil.e("本地是否有数据库 " + "checkDB:" + checkDB);
        if (checkDB != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 复制raw资源中的数据库到默认的数据库目录中
     * **/
    private void copyDataBase() throws IOException {
        // Copies the packaged database over whatever file is at DB_PATH. FileOutputStream
        // truncates an existing file, so calling this replaces a database already stored there,
        // including any rows written since the last copy.
        InputStream myInput = mContext.getResources().openRawResource(
                R.raw.kz);

        OutputStream myOutput = null;
        try {
            // FileOutputStream does not create parent folders, so this throws an IOException if
            // the databases folder does not exist yet.
            myOutput = new FileOutputStream(DB_PATH);
            byte[] buffer = new byte[1024];

            int length;
            // read returns -1 at end of stream, and the > 0 test stops on that. For example, a
            // 2,500-byte resource is written as 1024 + 1024 + 452 bytes.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
        } finally {
            // Both streams are closed even when a read or write throws. The input stream is opened
            // before the try, so it is never null here; the output may be null if opening it
            // failed.
            myInput.close();
            if (myOutput != null) {
                myOutput.close();
            }
        }
    }

    /**
     * 删除对应的配置项
     * */
    public synchronized void removeConfigItem(String item) {
        // Deletes every app_config row whose item matches. An absent item deletes nothing and
        // raises no error. The item is bound as an argument rather than joined into the SQL text.
        SQLiteDatabase db = this.getWritableDatabase();
        try {

            String sql = "app_config";
            String whereClause = "item=?";
            String[] whereArgs = { item };
            db.delete(sql, whereClause, whereArgs);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Replaces rather than appends: any rows for the item are deleted first, then one row is
     * inserted, so a successful call leaves exactly one row for the item. The delete and the
     * insert are separate statements without a transaction, so if the insert throws, the item
     * stays deleted and the error is only printed.
     */
    public synchronized void addConfigItem(String item, String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String sql = "app_config";
            String whereClause = "item=?";
            String[] whereArgs = { item };
            db.delete(sql, whereClause, whereArgs);

            sql = "insert into " + TABLE_CONFIG
                    + "(item,value) values(?,?)";
            db.execSQL(sql, new Object[] { item, value });

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * @param item
     * @param value
     *            修改对应item的配置项的值
     * */
    public synchronized void modifyConfigItem(String item, String value) {
        // Changes value only on rows that already exist. An absent item stays absent, whereas
        // addConfigItem would insert it.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String sql = "update " + TABLE_CONFIG + " set "
                    + "value" + "=?"
                    + " where " + "item" + "=?";
            db.execSQL(sql, new Object[] { value, item });

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

    }

    /**
     * @param item
     * @return 获得对应配置项的值
     * */
    public synchronized String getConfigItem(String item) {
        // Returns null when no row matches, or when opening the database or querying throws.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String value = null;
        try {
            db = this.getReadableDatabase();
            String table = TABLE_CONFIG;
            String[] columns = null;
            String selection = "item=?";
            String[] selectionArgs = { item };
            String groupBy = null;
            String having = null;
            String orderBy = null;
            cursor = db.query(table, columns, selection, selectionArgs, groupBy,
                    having, orderBy);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                // All columns are selected, so index 2 is the table's third column, and this read
                // depends on app_config's column order. Only the first matching row is read.
                value = cursor.getString(2);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null)
                    cursor.close();
                if (db != null)
                    db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /*************************** 用户信息接口方法 ***********************************/
    public synchronized void insertUserInfo(UserDto userInfo) {
        if (isExitUserInfoById(userInfo.id)) {
            updateUserDto(userInfo);
        } else {
            saveUserInfo(userInfo);
        }
    }

    // 保存用户
    public synchronized boolean saveUserInfo(UserDto user) {
        // There is no try block, so an exception from opening the database reaches the caller.
        // insert returns -1 when the row cannot be stored, and that gives false.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("id", user.id);
        cv.put("phoneNumber", user.phoneNumber);
        cv.put("nickname", user.nickname);
        cv.put("userType", user.userType);
        cv.put("isValid", user.isValid);
        cv.put("userPic", user.userPic);
        cv.put("userCredit", user.userCredit);
        cv.put("lastLoginDate", user.lastLoginDate);
        cv.put("loginCount", user.loginCount);
        cv.put("lastSearch", user.lastSearch);
        cv.put("loginIp", user.loginIp);
        cv.put("memo", user.memo);
        cv.put("groupid", user.groupid);

        long id = db.insert(TABLE_USER, null, cv);
        // Closing the helper closes the database that getWritableDatabase opened.
        this.close();

        return id > -1;
    }

    // 更新用户信息
    public synchronized boolean updateUserDto(UserDto user) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("id", user.id);
        cv.put("phoneNumber", user.phoneNumber);
        cv.put("nickname", user.nickname);
        cv.put("userType", user.userType);
        cv.put("isValid", user.isValid);
        cv.put("userPic", user.userPic);
        cv.put("userCredit", user.userCredit);
        cv.put("lastLoginDate", user.lastLoginDate);
        cv.put("loginCount", user.loginCount);
        cv.put("lastSearch", user.lastSearch);
        cv.put("loginIp", user.loginIp);
        cv.put("memo", user.memo);
        cv.put("groupid", user.groupid);

        // Here id holds the number of rows changed, not a row id, so 0 means no user had this id
        // and the method returns false. The id column is also written, but with the same value
        // used to match the row.
        long id = db.update(TABLE_USER, cv, "id=?", new String[] { user.id });
        this.close();
        return id > 0;
    }

    // 通过id查询用户信息
    public synchronized UserDto selectOneUserDto(String id) {
        SQLiteDatabase db = getReadableDatabase();
        String table = TABLE_USER;
        String[] columns = null;
        String selection = "id=?";
        String[] selectionArgs = { id };
        String groupBy = null;
        String having = null;
        String orderBy = null;
        // The query runs before the try, so a failing query reaches the caller; only errors while
        // reading the cursor are caught.
        Cursor cursor = db.query(table, columns, selection, selectionArgs,
                groupBy, having, orderBy);
        UserDto user = null;
        try {
            cursor.moveToFirst();
            // With all columns selected, indexes 0 to 12 follow the table's column order. The loop
            // reads the first row and breaks, so it acts as an if. The method returns null when no
            // row matches.
            while (!cursor.isAfterLast()) {
                user = new UserDto();
                user.id = cursor.getString(0);
                user.phoneNumber = cursor.getString(1);
                user.nickname = cursor.getString(2);
                user.userType = cursor.getString(3);
                user.isValid = cursor.getString(4);
                user.userPic = cursor.getString(5);
                user.userCredit = cursor.getString(6);
                user.lastLoginDate = cursor.getString(7);
                user.loginCount = cursor.getString(8);
                user.lastSearch = cursor.getString(9);
                user.loginIp = cursor.getString(10);
                user.memo = cursor.getString(11);
                user.groupid = cursor.getString(12);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return user;
    }

    /**
     * 得到所有本地的用户列表
     * 
     * @return 用户的列表
     */
    public synchronized List<UserDto> selectUserDtoList() {
        List<UserDto> userInfoList = new ArrayList<UserDto>();
        SQLiteDatabase db = this.getReadableDatabase();
        String table = TABLE_USER;
        String[] columns = null;
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        String orderBy = null;
        // Fields are mapped as in selectOneUserDto. No ORDER BY is given, so the list follows the
        // order in which SQLite returns the rows.
        Cursor c = db.query(table, columns, selection, selectionArgs, groupBy,
                having, orderBy);
        try {
            UserDto userInfo = null;
            c.moveToFirst();
            while (!c.isAfterLast()) {
                userInfo = new UserDto();
                userInfo.id = c.getString(0);
                userInfo.phoneNumber = c.getString(1);
                userInfo.nickname = c.getString(2);
                userInfo.userType = c.getString(3);
                userInfo.isValid = c.getString(4);
                userInfo.userPic = c.getString(5);
                userInfo.userCredit = c.getString(6);
                userInfo.lastLoginDate = c.getString(7);
                userInfo.loginCount = c.getString(8);
                userInfo.lastSearch = c.getString(9);
                userInfo.loginIp = c.getString(10);
                userInfo.memo = c.getString(11);
                userInfo.groupid = c.getString(12);

                userInfoList.add(userInfo);
                c.moveToNext();
            }
        } catch (Exception e) {
            // 出错时返回已读取的部分
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return userInfoList;
    }

    // 通过id 删除用户信息
    public synchronized void DeleteUserDtoById(int id) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            String sql = "DELETE FROM " + TABLE_USER
                    + " WHERE id=" + id;
            db.execSQL(sql);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns true when at least one row has this id. The query runs outside the try, so its
     * failure reaches the caller; cursor errors are caught and leave the result false.
     */
    public synchronized boolean isExitUserInfoById(String userId) {
        boolean result = false;
        SQLiteDatabase db = this.getReadableDatabase();

        String table = TABLE_USER;
        String[] columns = null;
        String selection = "id=?";
        String[] selectionArgs = { userId };
        String groupBy = null;
        String having = null;
        String orderBy = null;
        Cursor c = db.query(table, columns, selection, selectionArgs, groupBy,
                having, orderBy);
        try {
            c.moveToFirst();
            if (!c.isAfterLast()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }

            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /*************************** 用户收藏接口方法 ***********************************/
    /**
     * 添加收藏
     * 
     * @param hd
     *            收藏的房源
     */
    public synchronized void insertCollectionDto(HouseDto hd) {
        // Same insert-or-update shape as insertUserInfo, keyed on houseId in the collection table.
        if (isExitHouseInfoById(hd.houseId)) {
            updateCollectionDto(hd);
        } else {
            saveCollectionDto(hd);
        }
    }

    /**
     * 查询id是否已经存在
     * 
     * @param houseId
     *            收藏房源的id
     * @return 存在为真，不在则为假
     */
    public synchronized boolean isExitHouseInfoById(String houseId) {
        // Matches on the houseId column, not on the table's own id, so it answers whether this
        // house is already saved.
        boolean result = false;
        SQLiteDatabase db = this.getReadableDatabase();

        String table = TABLE_COLLECTION;
        String[] columns = null;
        String selection = "houseId=?";
        String[] selectionArgs = { houseId };
        String groupBy = null;
        String having = null;
        String orderBy = null;
        Cursor c = db.query(table, columns, selection, selectionArgs, groupBy,
                having, orderBy);
        try {
            c.moveToFirst();
            if (!c.isAfterLast()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }

            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * 添加房源收藏
     * 
     * @param hd
     *            房源实体
     * @return 保存成功
     */
    public synchronized boolean saveCollectionDto(HouseDto hd) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("houseId", hd.houseId);
        cv.put("houseName", hd.houseName);
        // An empty houseAddr falls back to regionName, so the houseAddr column may hold a region
        // name. selectOneCollection and selectCollectionList return that value in houseAddr either
        // way.
        if (!StringUtil.isEmpty(hd.houseAddr)) {
            cv.put("houseAddr", hd.houseAddr);
        } else {
            cv.put("houseAddr", hd.regionName);
        }
        cv.put("rentType", hd.rentType);
        cv.put("area", hd.area);
        cv.put("price", hd.price);
        cv.put("housePic", hd.housePic);

        long id = db.insert(TABLE_COLLECTION, null, cv);
        this.close();

        return id > -1;
    }

    /**
     * 更改房源收藏
     * 
     * @param hd
     *            房源实体
     * @return 更改收藏成功
     */
    public synchronized boolean updateCollectionDto(HouseDto hd) {
        boolean result = false;
        int id = -1;
        SQLiteDatabase db = getWritableDatabase();
        String whereClause = "houseId=?";
        String[] whereArgs = { hd.houseId };
        ContentValues cv = new ContentValues();
        cv.put("houseId", hd.houseId);
        cv.put("houseName", hd.houseName);
        // As when saving, regionName is stored in the houseAddr column when houseAddr is empty.
        if (!StringUtil.isEmpty(hd.houseAddr)) {
            cv.put("houseAddr", hd.houseAddr);
        } else {
            cv.put("houseAddr", hd.regionName);
        }
        cv.put("rentType", hd.rentType);
        cv.put("area", hd.area);
        cv.put("price", hd.price);
        cv.put("housePic", hd.housePic);
        // update returns the number of affected rows. A count of 0, meaning no saved row has this
        // houseId, leaves result false and inserts nothing.
        id = db.update(TABLE_COLLECTION, cv, whereClause, whereArgs);
        this.close();
        if (id > 0) {
            result = true;
        }
        return result;

    }

    /**
     * 通过Id 查询房源收藏
     * 
     * @param houseId
     *            房源id
     * @return 房源收藏对象
     */
    public synchronized HouseDto selectOneCollection(String houseId) {
        SQLiteDatabase db = getReadableDatabase();
        String table = TABLE_COLLECTION;
        String[] columns = null;
        String selection = "houseId=?";
        String[] selectionArgs = { houseId };
        String groupBy = null;
        String having = null;
        String orderBy = null;
        // Like the other readers, the query runs outside the try, so a failure to open or query
        // reaches the caller.
        Cursor cursor = db.query(table, columns, selection, selectionArgs,
                groupBy, having, orderBy);
        HouseDto hd = null;
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                hd = new HouseDto();
                // Index 0 is skipped and fields start at index 1, so houseId is read from the
                // table's second column. result is set to "200" on every house returned from this
                // table.
                hd.houseId = cursor.getString(1);
                hd.houseName = cursor.getString(2);
                hd.houseAddr = cursor.getString(3);
                hd.rentType = cursor.getString(4);
                hd.area = cursor.getString(5);
                hd.price = cursor.getString(6);
                hd.housePic = cursor.getString(7);
                hd.result = "200";
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return hd;
    }

    /**
     * 得到所有本地的房源收藏列表
     * 
     * @return 房源收藏的列表
     */
    public synchronized List<HouseDto> selectCollectionList() {
        List<HouseDto> hdList = new ArrayList<HouseDto>();
        SQLiteDatabase db = this.getReadableDatabase();
        String table = TABLE_COLLECTION;
        String[] columns = null;
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        // Rows come back with the highest id first.
        String orderBy = "id desc";
        Cursor c = db.query(table, columns, selection, selectionArgs, groupBy,
                having, orderBy);
        try {
            HouseDto hd = null;
            // A fresh cursor sits before the first row, so moveToNext steps onto each row in turn.
            // After the last row, moveToNext returns false and leaves the cursor past the end,
            // which ends the loop. An empty cursor reports isAfterLast at once, so the list stays
            // empty.
            while (!c.isAfterLast()) {
                if (c.moveToNext()) {
                    hd = new HouseDto();
                    hd.houseId = c.getString(1);
                    hd.houseName = c.getString(2);
                    hd.houseAddr = c.getString(3);
                    hd.rentType = c.getString(4);
                    hd.area = c.getString(5);
                    hd.price = c.getString(6);
                    hd.housePic = c.getString(7);
                    hd.result = "200";
                    hdList.add(hd);
                }
                continue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
            if (db != null)
                db.close();
        }
        return hdList;
    }

    // 通过id 删除房源收藏
    public synchronized Boolean deleteCollectionDto(String houseId) {
        // result becomes true as soon as execSQL returns, whether or not any row matched. It stays
        // false only when opening the database or running the delete throws.
        SQLiteDatabase db = null;
        Boolean result = false;
        try {
            db = getWritableDatabase();
            String sql = "DELETE FROM " + TABLE_COLLECTION + " WHERE houseId=?";
            db.execSQL(sql, new Object[] { houseId });
            result = true;
        } catch (Exception e) {
            LogUtil.e("e:" + e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    // 删除收藏列表
    public synchronized Boolean deleteCollectionList() {
        // Removes every saved house. The database is opened before the try, so a failure to open
        // reaches the caller instead of returning false.
        SQLiteDatabase db = this.getWritableDatabase();
        Boolean result = false;
        try {
            String sql = "delete from " + TABLE_COLLECTION;
            db.execSQL(sql);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    // 查询所有的城市
    public synchronized ArrayList<CityDto> selectCityList() {
        ArrayList<CityDto> cityDtoList = new ArrayList<CityDto>();
        SQLiteDatabase db = this.getReadableDatabase();

        String table = TABLE_CITY;
        String[] columns = null;
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        String orderBy = "id desc";
        // Rows are sorted with the highest id first, and each CityDto takes columns 1, 2 and 3 in
        // that order.
        Cursor c = db.query(table, columns, selection, selectionArgs, groupBy,
                having, orderBy);
        try {
            // The isAfterLast guard skips an empty result. Otherwise moveToNext walks forward from
            // the position before the first row until it runs out.
            if (!c.isAfterLast()) {

                CityDto cityDto;
                while (c.moveToNext()) {
                    cityDto = new CityDto(c.getString(1), c.getString(2),
                            c.getString(3));
                    cityDtoList.add(cityDto);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }

            if (db != null) {
                db.close();
            }
        }
        return cityDtoList;
    }

    // 保存对比房源记录

    public synchronized void insertCompareInfo(HouseDto hd) {
        // Insert-or-update keyed on houseId, which is compared against the id column of
        // app_compare.
        if (isExitCompareById(hd.houseId)) {
            updateCompare(hd);
        } else {
            saveCompare(hd);
        }
    }

    public synchronized boolean saveCompare(HouseDto hd) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();

        // houseId is a String stored into the integer id column. Under SQLite's integer affinity,
        // numeric text such as "123" is stored as the number 123, which selectCompareList reads
        // back with getInt.
        cv.put("id", hd.houseId);
        cv.put("houseName", hd.houseName);
        cv.put("regionName", hd.regionName);
        cv.put("comunityName", hd.comunityName);
        cv.put("housePic", hd.housePic);
        cv.put("price", hd.price);
        cv.put("structureRoom", hd.structureRoom);
        cv.put("structureHall", hd.structureHall);
        cv.put("structureToilet", hd.structureToilet);
        long id = db.insert(TABLE_COMPARE_NEW, null, cv);
        close();

        return id > -1;
    }

    // 更新对比房源
    public synchronized boolean updateCompare(HouseDto hd) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("id", hd.houseId);
        cv.put("houseName", hd.houseName);
        cv.put("regionName", hd.regionName);
        cv.put("comunityName", hd.comunityName);
        cv.put("housePic", hd.housePic);
        cv.put("price", hd.price);
        cv.put("structureRoom", hd.structureRoom);
        cv.put("structureHall", hd.structureHall);
        cv.put("structureToilet", hd.structureToilet);
        // Returns true only when at least one compare row with this id was changed.
        long id = db.update(TABLE_COMPARE_NEW, cv, "id=?",
                new String[] { hd.houseId });
        this.close();
        return id > 0;
    }

    // 查询所有的对比房源
    public synchronized List<HouseDto> selectCompareList() {
        List<HouseDto> dhList = new ArrayList<HouseDto>();
        SQLiteDatabase db = this.getReadableDatabase();

        String table = TABLE_COMPARE_NEW;
        String[] columns = null;
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        String orderBy = null;
        Cursor c = db.query(table, columns, selection, selectionArgs, groupBy,
                having, orderBy);
        try {

            HouseDto hd = null;
            c.moveToFirst();
            while (!c.isAfterLast()) {
                hd = new HouseDto();
                // getInt followed by String.valueOf turns the stored integer back into text, for
                // example 123 becomes "123".
                hd.houseId = String.valueOf(c.getInt(0));
                hd.houseName = c.getString(1);
                hd.regionName = c.getString(2);
                hd.comunityName = c.getString(3);
                hd.housePic = c.getString(4);
                hd.price = c.getString(5);
                hd.structureRoom = c.getString(6);
                hd.structureHall = c.getString(7);
                hd.structureToilet = c.getString(8);
                dhList.add(hd);
                c.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }

            if (db != null) {
                db.close();
            }
        }
        return dhList;
    }

    // 查询小区信息
    public synchronized List<HouseDto> selectDistrict(String key,
            String city) {
        List<HouseDto> dhList = new ArrayList<HouseDto>();
        SQLiteDatabase db = this.getReadableDatabase();

        String table = TABLE_SEARCH;
        String[] columns = null;
        String selection = "name like ? and cityname = ?";
        // Prefix match within one city: the key "ab" becomes the pattern "ab%", so names starting
        // with ab match. A % or _ inside key also acts as a LIKE wildcard. An empty key matches
        // every district in the city.
        String[] selectionArgs = { key + "%", city };
        String groupBy = null;
        String having = null;
        String orderBy = null;
        Cursor c = db.query(table, columns, selection, selectionArgs, groupBy,
                having, orderBy);
        try {

            HouseDto hd = null;
            c.moveToFirst();
            while (!c.isAfterLast()) {
                hd = new HouseDto();
                // Only houseId (taken from column 3) and houseName (taken from column 2) are
                // filled; the other HouseDto fields keep their defaults.
                hd.houseId = String.valueOf(c.getInt(3));
                hd.houseName = c.getString(2);
                dhList.add(hd);
                c.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }

            if (db != null) {
                db.close();
            }
        }
        return dhList;
    }

    // 查询设备设施信息
    public synchronized List<HouseFacilitieDto> selectFacilities(String key) {
        // Returns every dictionary row of one dataType. For example, "house_hold_cook" returns the
        // five seeded entries with values 5, 12, 21, 22 and 23. An unknown key returns an empty
        // list.
        List<HouseFacilitieDto> dhList = new ArrayList<HouseFacilitieDto>();
        SQLiteDatabase db = this.getReadableDatabase();

        String table = TABLE_FACILITIE;
        String[] columns = null;
        String selection = "dataType=?";
        String[] selectionArgs = { key };
        String groupBy = null;
        String having = null;
        String orderBy = null;
        Cursor c = db.query(table, columns, selection, selectionArgs, groupBy,
                having, orderBy);
        try {

            HouseFacilitieDto hfd = null;
            c.moveToFirst();
            while (!c.isAfterLast()) {
                hfd = new HouseFacilitieDto();
                hfd.setDataType(c.getString(1));
                hfd.setValue(c.getString(2));
                hfd.setText(c.getString(3));
                dhList.add(hfd);
                c.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }

            if (db != null) {
                db.close();
            }
        }
        return dhList;
    }

    // 通过id 删除对比
    public synchronized void deletCompareById(int id) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            String sql = "DELETE FROM " + TABLE_COMPARE_NEW + " WHERE id="
                    + id;
            db.execSQL(sql);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Binds houseId as text against the integer id column. A bound parameter has no affinity, so
     * SQLite applies the column's numeric affinity to it, and "123" matches a stored 123.
     */
    public synchronized boolean isExitCompareById(String houseId) {
        boolean result = false;
        SQLiteDatabase db = this.getReadableDatabase();

        String table = TABLE_COMPARE_NEW;
        String[] columns = null;
        String selection = "id=?";
        String[] selectionArgs = { houseId };
        String groupBy = null;
        String having = null;
        String orderBy = null;
        Cursor c = db.query(table, columns, selection, selectionArgs, groupBy,
                having, orderBy);
        try {
            c.moveToFirst();
            // True when at least one row matched. Errors while reading the cursor leave the result
            // false, but the query itself runs outside the try.
            if (!c.isAfterLast()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }

            if (db != null) {
                db.close();
            }
        }
        return result;
    }

}
