package com.project.future.callrecorder.data;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * The recorder's raw 16-bit PCM samples, written out as they are.
 */
public class PcmInputStream extends FilterInputStream {

    public PcmInputStream(InputStream in) {
        super(in);
    }
}
