package com.cytavel.h5offline.core.diff;

import io.sigpipe.jbsdiff.Patch;

import java.io.OutputStream;

/**
 * Applies a bsdiff patch (BSDIFF40) to the bytes of an installed package's zip.
 */
public class BsPatcher {

    public static void patch(byte[] oldFile, byte[] patch, OutputStream out) throws Exception {
        Patch.patch(oldFile, patch, out);
    }
}
