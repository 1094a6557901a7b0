/*
 * Immutable holder for one episode row; the constructor takes all seven values as strings, and
 * getters expose five of them, since visited and views have none.
 */
package com.renrotro.brojo;

/**
 * One episode row of GetEpisodes.php.
 */
public class EPISODES {
    /**
     * Every value, even episode and views, stays a raw string; nothing here parses or checks it.
     */
    private final String eid, pid, title, episode, stream, visited, views;

    public EPISODES(String eid, String pid, String title, String episode, String stream, String visited, String views) {
        this.eid = eid;
        this.pid = pid;
        this.title = title;
        this.episode = episode;
        this.stream = stream;
        this.visited = visited;
        this.views = views;
    }

    public String getEid() {
        return eid;
    }

    public String getPid() {
        return pid;
    }

    public String getTitle() {
        return title;
    }

    public String getEpisode() {
        return episode;
    }

    public String getStream() {
        return stream;
    }
}
