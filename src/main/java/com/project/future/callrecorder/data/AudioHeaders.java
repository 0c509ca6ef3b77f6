/*
 * Byte arrays that WavEncoder writes first into an output file, chosen by encoding type.
 */
package com.project.future.callrecorder.data;

public class AudioHeaders {
    public static class Header{

        public static byte[] EMPTY_BYTES = new byte[0];
        /**
         * Forty-four zero bytes reserve room for the WAV header, which WavEncoder overwrites once
         * the data length is known.
         */
        public static byte[] WAV_HEADER = new byte[44];
        public static byte[] SEVEN_BYTES = new byte[7];
        public static byte[] AMR_HEADER = {0x23, 0x21, 0x41, 0x4d, 0x52, 0x0a};

    }
}
