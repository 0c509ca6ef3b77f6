/*
 * Chunk encoder: encode turns each block into output bytes, and finish ends the encoding.
 */
package com.project.future.callrecorder.data;

public interface AudioCodec {

    byte[] encode(byte[] input) throws Exception;

    void finish();

}
