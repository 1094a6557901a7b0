/*
 * Immutable holder for one of the user's posts, keeping twenty server values as strings with a
 * getter for each. Equality and hashing use pid alone, so two posts with the same pid count as one
 * whatever their other fields hold.
 */
package com.renrotro.brojo;

import java.util.Objects;

/**
 * One of the user's own posts; two posts are the same when their pid is.
 */
public class MyPost {
    /**
     * Every value, including views, likes and published, stays an unparsed string as the server
     * sent it; callers format or compare them themselves.
     */
    private final String pid, title, image, details, keyword, video, times, link, status, name,
            photo, type, device, mobile, page, domain, published, views, likes, apps;

    /**
     * The parameters are positional and all of type String. Swapping two arguments compiles
     * without error and silently stores values under the wrong names.
     */
    public MyPost(String pid, String title, String image, String details, String keyword,
                  String video, String times, String link, String status, String name,
                  String photo, String type, String device, String mobile, String page,
                  String domain, String published, String views, String likes, String apps) {
        this.pid = pid;
        this.title = title;
        this.image = image;
        this.details = details;
        this.keyword = keyword;
        this.video = video;
        this.times = times;
        this.link = link;
        this.status = status;
        this.name = name;
        this.photo = photo;
        this.type = type;
        this.device = device;
        this.mobile = mobile;
        this.page = page;
        this.domain = domain;
        this.published = published;
        this.views = views;
        this.likes = likes;
        this.apps = apps;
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

    public String getDetails() {
        return details;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getVideo() {
        return video;
    }

    public String getTimes() {
        return times;
    }

    public String getLink() {
        return link;
    }

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getType() {
        return type;
    }

    public String getDevice() {
        return device;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPage() {
        return page;
    }

    public String getDomain() {
        return domain;
    }

    public String getPublished() {
        return published;
    }

    public String getViews() {
        return views;
    }

    public String getLikes() {
        return likes;
    }

    public String getApps() {
        return apps;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null. Unlike MEDIA it accepts subclasses, so a subclass object
        // with the same pid equals a MyPost. A null pid equals another null pid.
        return o instanceof MyPost && Objects.equals(pid, ((MyPost) o).pid);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only pid, with 0 for a null pid.
        return Objects.hashCode(pid);
    }
}
