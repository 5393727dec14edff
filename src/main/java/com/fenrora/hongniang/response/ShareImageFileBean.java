/*
 * Pairs a File with a deleted flag, both fixed by the constructor; nothing in this class reads
 * either value back or changes it afterwards.
 */
package com.fenrora.hongniang.response;

import java.io.File;

public class ShareImageFileBean {
    private File file;
    private boolean deleted;

    public ShareImageFileBean(File file, boolean deleted) {
        this.file = file;
        this.deleted = deleted;
    }
}
