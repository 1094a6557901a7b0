package com.renrotro.brojo;

/**
 * One wallpaper row of the server, with the same fields as a MEDIA row.
 */
public class WALL extends MEDIA {

    /**
     * WALL adds no fields. Because MEDIA.equals compares classes, a WALL and a MEDIA sharing a pid
     * are still unequal.
     */
    public WALL(String pid, String title, String image, String times, String genres, String stream,
                String keyword, String publish, String visited, String views) {
        super(pid, title, image, times, genres, stream, keyword, publish, visited, views);
    }
}
