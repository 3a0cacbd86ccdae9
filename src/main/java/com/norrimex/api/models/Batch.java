package com.norrimex.api.models;

/** The academic batch (school year) the user works in. */
public class Batch {
    public long id;
    public String name;

    public long getId() {
        return id;
    }
}
