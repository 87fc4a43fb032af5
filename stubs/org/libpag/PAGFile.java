// Stand-in for libpag's PAG file (org.libpag), a native animation library that can't run here.
package org.libpag;

public class PAGFile {
    /** Told when a file has loaded, with null when it could not be. */
    public interface LoadListener {
        void onLoad(PAGFile file);
    }
}
