package com.renrotro.brojo;

/**
 * One wallpaper category of GetGenres.php.
 */
public class GENRES {
    /**
     * This title is both the text the drawer shows and the text MainActivity filters on.
     */
    private final String title;

    public GENRES(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
