/*
 * Immutable holder of the environment name shared by FileStore, its key preferences and Uploader.
 */
package com.elsavia.tagent;

/**
 * The agent's environment name, e.g. "release" or "test": it names the event file's folder and
 * goes with each upload.
 */
public class Environment {
    public final String name;

    public Environment(String name) {
        this.name = name;
    }
}
