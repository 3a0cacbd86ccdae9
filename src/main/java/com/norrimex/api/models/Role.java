package com.norrimex.api.models;

/** A user's role, e.g. name "Teacher" with slug "teacher". */
public class Role {
    public long id;
    public String name;
    public String slug;

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }
}
