package com.lanmebex.grace.pythagorassquare.model;

/**
 * Title and text of one line of the square.
 */
public class Combination {
    private String title;
    private String content;

    public Combination(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
