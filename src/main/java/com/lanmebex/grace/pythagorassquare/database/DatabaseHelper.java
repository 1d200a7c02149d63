/*
 * Stores user records in a local SQLite table and implements IUserDatabaseHelper's create, read,
 * update and delete operations over it. The Android helper calls onCreate to build the users table
 * the first time the database is opened, and calls onUpgrade or onDowngrade when the stored
 * version differs from DATABASE_VERSION. Each data method opens the database, runs one statement
 * or query, and closes it again before returning, so no connection is held between calls. Rows map
 * to User objects by column name, and SQLite assigns the _id column on insert.
 */
package com.lanmebex.grace.pythagorassquare.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import com.lanmebex.grace.pythagorassquare.model.User;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper implements IUserDatabaseHelper {

    /**
     * Changing this number makes the helper run onUpgrade or onDowngrade on the next open, and
     * both drop the users table, so every stored user is lost.
     */
    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "PythagorasSquareDb";
    public static final String TABLE_USERS = "users";
    /**
     * The column is named _id, the name Android cursor adapters expect for a row id.
     */
    public static final String KEY_USER_ID = "_id";
    public static final String KEY_USER_NAME = "name";
    public static final String KEY_USER_BIRTHDAY = "birthday";
    public static final String KEY_USER_IMAGE = "image";

    public DatabaseHelper(@Nullable Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // All three data columns are NOT NULL, so an insert with a null name, birthday or image
        // makes SQLiteDatabase.insert return -1 and no row is added.
        String CREATE_USERS_TABLE = "create table " + TABLE_USERS + " ("
                + KEY_USER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_USER_NAME + " TEXT NOT NULL, "
                + KEY_USER_BIRTHDAY + " TEXT NOT NULL, "
                + KEY_USER_IMAGE + " TEXT NOT NULL)";
        database.execSQL(CREATE_USERS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Any version increase rebuilds the table empty, and no rows are carried over.
        database.execSQL("drop table if exists " + TABLE_USERS);
        onCreate(database);
    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // This is the same rebuild as an upgrade, so moving to a lower version also clears all
        // users.
        database.execSQL("drop table if exists " + TABLE_USERS);
        onCreate(database);
    }

    @Override
    public void addUser(User user) {
        // The User's own id is never written, because AUTOINCREMENT picks the new row's id.
        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_USER_NAME, user.getName());
        values.put(KEY_USER_BIRTHDAY, user.getBirthday());
        values.put(KEY_USER_IMAGE, user.getImage());

        database.insert(TABLE_USERS, null, values);
        database.close();
    }

    @Override
    public List<User> getAllUsers() {
        List<User> users = new ArrayList<>();

        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor;
        String[] columns = null;  // columns to return
        String whereClause = null;  // where clause
        String[] whereArgs = null;  // values for where clause
        String groupBy = null;  // columns for group by
        String having = null;  // having clause
        String orderBy = null;  // columns for order by

        // With every argument null, the query selects all columns and all rows, in no defined
        // order.
        cursor = database.query(TABLE_USERS, columns, whereClause, whereArgs, groupBy, having, orderBy);

        // On an empty table moveToFirst returns false, so an empty list is returned. Column
        // indexes are looked up once, before the loop, because they are the same for every row.
        if (cursor.moveToFirst()) {
            int idColumnIndex = cursor.getColumnIndex(KEY_USER_ID);
            int nameColumnIndex = cursor.getColumnIndex(KEY_USER_NAME);
            int birthdayColumnIndex = cursor.getColumnIndex(KEY_USER_BIRTHDAY);
            int imageColumnIndex = cursor.getColumnIndex(KEY_USER_IMAGE);
            do {
                User user = new User(
                        cursor.getInt(idColumnIndex),
                        cursor.getString(nameColumnIndex),
                        cursor.getString(birthdayColumnIndex),
                        cursor.getInt(imageColumnIndex)
                );
                users.add(user);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // Closing the database here means the next call has to reopen it.
        database.close();
        return users;
    }

    @Override
    public User getUser(int id) {
        SQLiteDatabase database = this.getReadableDatabase();

        // The query matches at most one row, because _id is the primary key.
        Cursor cursor = database.query(
                TABLE_USERS,
                new String[] { KEY_USER_ID, KEY_USER_NAME, KEY_USER_BIRTHDAY, KEY_USER_IMAGE },
                KEY_USER_ID + "=" + String.valueOf(id),
                null,
                null,
                null,
                null,
                null
        );

        // Returns null when no row has that id; the cursor and the database are closed on both
        // branches.
        if (cursor != null && cursor.moveToFirst()) {
            int idColumnIndex = cursor.getColumnIndex(KEY_USER_ID);
            int nameColumnIndex = cursor.getColumnIndex(KEY_USER_NAME);
            int birthdayColumnIndex = cursor.getColumnIndex(KEY_USER_BIRTHDAY);
            int imageColumnIndex = cursor.getColumnIndex(KEY_USER_IMAGE);
            User user = new User(
                    cursor.getInt(idColumnIndex),
                    cursor.getString(nameColumnIndex),
                    cursor.getString(birthdayColumnIndex),
                    cursor.getInt(imageColumnIndex)
            );
            cursor.close();
            database.close();
            return user;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
            return null;
        }
    }

    @Override
    public void updateUser(User user) {
        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_USER_NAME, user.getName());
        values.put(KEY_USER_BIRTHDAY, user.getBirthday());
        values.put(KEY_USER_IMAGE, user.getImage());

        // Rows are matched by the User's id. If no row has that id, nothing changes and no error
        // is raised. Name, birthday and image are all overwritten.
        database.update(TABLE_USERS, values, KEY_USER_ID + "=" + String.valueOf(user.getId()), null);
        database.close();
    }

    @Override
    public void deleteUser(int id) {
        SQLiteDatabase database = this.getReadableDatabase();
        String[] args = new String[] { String.valueOf(id) };
        // The id is bound through the ? placeholder, and deleting an id that is absent removes
        // nothing.
        database.delete(TABLE_USERS, KEY_USER_ID + "=?", args);
        database.close();
    }

    @Override
    public int getUsersCount() {
        // The count comes from loading every row into a User object and taking the list size, so
        // the cost grows with the table.
        List<User> users = this.getAllUsers();
        return users.size();
    }
}
