package com.brirotix.motorcycle.model;

/** A login session of the server, known by its id. */
public class Session {
    private final String id;

    public Session(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
