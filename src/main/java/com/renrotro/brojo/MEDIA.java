/*
 * Immutable holder for one title row, with its ten values kept as strings and getters for seven of
 * them. Equality and hashing use pid alone, so a set, or a list's contains or remove, treats two
 * rows with the same pid as one title even when their other fields differ.
 */
package com.renrotro.brojo;

import java.util.Objects;

/**
 * One drama or series row of the server; two rows are the same title when their pid is.
 */
public class MEDIA {
    private final String pid, title, image, times, genres, stream, keyword, publish, visited, views;

    public MEDIA(String pid, String title, String image, String times, String genres, String stream,
                 String keyword, String publish, String visited, String views) {
        this.pid = pid;
        this.title = title;
        this.image = image;
        this.times = times;
        this.genres = genres;
        this.stream = stream;
        this.keyword = keyword;
        this.publish = publish;
        this.visited = visited;
        this.views = views;
    }

    public String getPid() {
        return pid;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getTimes() {
        return times;
    }

    public String getGenres() {
        return genres;
    }

    public String getStream() {
        return stream;
    }

    public String getKeyword() {
        return keyword;
    }

    @Override
    public boolean equals(Object o) {
        // Comparing getClass instead of using instanceof means a WALL never equals a MEDIA with
        // the same pid. A null pid equals only another null pid of the same class.
        return o != null && o.getClass() == getClass() && Objects.equals(pid, ((MEDIA) o).pid);
    }

    @Override
    public int hashCode() {
        // Must stay in step with equals: both read only pid, and a null pid hashes to 0.
        return Objects.hashCode(pid);
    }
}
