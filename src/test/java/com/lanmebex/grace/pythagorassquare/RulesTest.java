/*
 * Unit checks for the square's counting and for the people database. generateAndConvertToString
 * takes day, month and year and returns nine strings, one per digit 1 to 9. Each string repeats
 * its digit once for every time the digit appears in the date and its derived numbers; for
 * 10/10/2010 the 1s, 0s and 2 of the date plus 5, 5, 3, 3 give "111", "2", "33" and "55". The
 * database test runs add, get, update and delete in order, each step using the id read from the
 * first stored person.
 */
package com.lanmebex.grace.pythagorassquare;

import com.lanmebex.grace.pythagorassquare.activity.PythagorasSquare;
import com.lanmebex.grace.pythagorassquare.database.DatabaseHelper;
import com.lanmebex.grace.pythagorassquare.model.User;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The rules under the square: PythagorasSquare's counts and the people's table.
 */
public class RulesTest extends AppTest {

    /**
     * The arrays are wrapped in lists because assertEquals on two arrays compares references,
     * whereas lists compare their entries and print all nine on failure.
     */
    @Test
    public void squareCountsEveryDigitOfTheDateAndItsSums() {
        // 10/10/2010: 5, 5, 5 - 2 * 1 = 3, 3; zeros are not counted.
        assertEquals(Arrays.asList("111", "2", "33", "", "55", "", "", "", ""),
                Arrays.asList(new PythagorasSquare().generateAndConvertToString(10, 10, 2010)));
        // 29/2/2000: 15, 6, 15 - 4 = 11, 2.
        assertEquals(Arrays.asList("111", "2222", "", "", "5", "6", "", "", "9"),
                Arrays.asList(new PythagorasSquare().generateAndConvertToString(29, 2, 2000)));
        // 9/1/2000: 12, 3, 12 - 18 = -6, whose digit sum is 6; the minus sign counts as nothing.
        assertEquals(Arrays.asList("11", "22", "3", "", "", "66", "", "", "9"),
                Arrays.asList(new PythagorasSquare().generateAndConvertToString(9, 1, 2000)));
    }

    @Test
    public void databaseAddsGetsUpdatesAndDeletesPeople() {
        DatabaseHelper database = new DatabaseHelper(app);
        database.addUser(new User("Boris", "29/2/2000", R.mipmap.avatar_grey));
        database.addUser(new User("Vera", "1/1/2001", R.mipmap.avatar_green));
        assertEquals(2, database.getUsersCount());

        // Boris, added first, is the first person getAllUsers returns.
        User boris = database.getAllUsers().get(0);
        assertEquals("29/2/2000", database.getUser(boris.getId()).getBirthday());
        assertEquals(R.mipmap.avatar_grey, database.getUser(boris.getId()).getImage());

        // An update by id replaces the name, the birthday and the image together.
        database.updateUser(new User(boris.getId(), "Bob", "1/2/2003", R.mipmap.avatar_blue));
        User bob = database.getUser(boris.getId());
        assertEquals("Bob 1/2/2003 " + R.mipmap.avatar_blue, bob.getName() + " " + bob.getBirthday() + " " + bob.getImage());

        database.deleteUser(boris.getId());
        // After deletion, getUser returns null for the id rather than throwing.
        assertNull(database.getUser(boris.getId()));
        // With Boris gone, Vera is first.
        assertEquals("Vera", database.getAllUsers().get(0).getName());
    }
}
