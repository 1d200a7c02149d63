package com.lanmebex.grace.pythagorassquare.model;

/**
 * A person of the square: id 0 is the app owner kept in preferences, a positive id is a database
 * row; a person not stored yet is made without one.
 */
public class User {
    private int id;
    private String name;
    private String birthday;
    private int image;

    public User(String name, String birthday, int image) {
        this.name = name;
        this.birthday = birthday;
        this.image = image;
    }

    public User(int id, String name, String birthday, int image) {
        this(name, birthday, image);
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * "day/month/year" without padding, e.g. "5/3/1990".
     */
    public String getBirthday() {
        return birthday;
    }

    /**
     * The avatar's mipmap id.
     */
    public int getImage() {
        return image;
    }
}
