// Stand-in for RongCloud IMLib's group info (io.rong.imlib.model.Group), not served.
package io.rong.imlib.model;

import android.net.Uri;

/**
 * Holds a group's id, name, portrait and extra; only extra can change after construction.
 */
public class Group {
    private final String id;
    private String name;
    private Uri portraitUri;
    private String extra;

    public Group(String id, String name, Uri portraitUri) {
        this.id = id;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public Group(String id, String name, Uri portraitUri, String extra) {
        this(id, name, portraitUri);
        this.extra = extra;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
