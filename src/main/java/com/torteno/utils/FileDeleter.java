/*
 * Runnable that deletes one fixed path through Utils.deleteFile, so deletion can run on another
 * thread.
 */
package com.torteno.utils;

public final class FileDeleter implements Runnable {
    public final String path;

    public FileDeleter(String path) {
        this.path = path;
    }

    @Override
    public final void run() {
        Utils.deleteFile(path);
    }
}
