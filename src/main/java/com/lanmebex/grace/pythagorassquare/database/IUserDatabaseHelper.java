/*
 * Declares the user storage operations, keyed by integer id, that DatabaseHelper implements over
 * SQLite.
 */
package com.lanmebex.grace.pythagorassquare.database;

import com.lanmebex.grace.pythagorassquare.model.User;

import java.util.List;

public interface IUserDatabaseHelper {
    void addUser(User user);

    List<User> getAllUsers();

    User getUser(int id);

    void updateUser(User user);

    void deleteUser(int id);

    int getUsersCount();
}
