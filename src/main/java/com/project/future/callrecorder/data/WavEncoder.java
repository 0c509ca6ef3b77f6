/*
 * Copies an audio stream into a file, choosing by encoding type how bytes are transformed and
 * which header comes first. encode runs only on API 23 and later, with a path accepted by
 * Utils.isValidFilePath. It keeps the codec or input stream in static fields, so release can close
 * or finish them from elsewhere. Type 4 writes a 44-byte placeholder, streams the data, then
 * rewrites the placeholder as a WAV header sized from the file. Errors are caught and logged;
 * encode does not throw.
 */
package com.project.future.callrecorder.data;

import android.os.Build;
import android.util.Log;

import com.project.future.callrecorder.service.RecordService;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class WavEncoder {
    private static AudioCodec codec;
    private static InputStream input;

    /**
     * Acts on whatever the latest encode stored. The fields are not cleared, so the next encode
     * replaces them.
     */
    public static void release() {
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                com.crashlytics.android.Crashlytics.logException(e);
                e.printStackTrace();
            }
        }
        if (codec != null) {
            codec.finish();
        }
    }

    // Type 2 is encoded through the codec, types 3 and 4 are copied as they are,
    // any other type is wrapped in a PcmInputStream.
    public static void encode(InputStream inputStream, String outputFile, int encodingType) {
        // Below Android M the method returns before creating the output file.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (!Utils.isValidFilePath(outputFile)) {
            Log.e("Encoder", "pcmCodec: invalid filepath: " + outputFile);
            return;
        }

        FileOutputStream outputStream = null;
        try {
            switch (encodingType) {
                case 2:
                    codec = new AmrCodec();
                    break;
                case 3:
                case 4: {
                    input = inputStream;
                    break;
                }
                default:
                    input = new PcmInputStream(inputStream);
                    break;
            }

            outputStream = new FileOutputStream(outputFile);
            byte[] buffer = new byte[1024];
            // Types 1 and 2, and any unknown type, write no header: EMPTY_BYTES and this default
            // both have length 0.
            byte[] headerEncoder = new byte[0];
            switch (encodingType) {
                case 1:
                    headerEncoder = AudioHeaders.Header.EMPTY_BYTES;
                    break;
                case 3:
                    headerEncoder = AudioHeaders.Header.AMR_HEADER;
                    break;
                case 4:
                    // These zero bytes are overwritten after the data is copied.
                    headerEncoder = AudioHeaders.Header.WAV_HEADER;
                    break;
            }
            outputStream.write(headerEncoder);

            if (encodingType == 2) {
                int readBytes;
                while ((readBytes = inputStream.read(buffer)) > 0) {

                    // Copies only the bytes just read, so the codec never sees stale data left
                    // from a longer earlier read.
                    byte[] playBuffer = Arrays.copyOf(buffer, readBytes);
                    byte[] encodedData = codec.encode(playBuffer);
                    outputStream.write(encodedData);
                }
            } else if (encodingType == 3) {
                // write to output stream
                int readBytes;
                byte[] buf = new byte[1024];
                // Ends at the first read that returns 0 or −1.
                while ((readBytes = input.read(buf)) > 0) {
                    outputStream.write(buf, 0, readBytes);
                }

            } else {
                int readBytes;

                // Here a 0-byte read is skipped, and only −1, the end of the stream, ends the
                // loop.
                while ((readBytes = input.read(buffer)) >= 0) {
                    if (readBytes == 0) continue;

                    // write to output stream
                    outputStream.write(buffer, 0, readBytes);
                }
            }
            // Closed before RandomAccessFile reopens the same file for the header rewrite.
            outputStream.close();

            if (input != null) {
                input.close();
            }
            if (encodingType == 4) {
                // RandomAccessFile starts at offset 0, so the write below overwrites the 44
                // placeholder bytes in place.
                RandomAccessFile file = new RandomAccessFile(outputFile, "rw");

                long fileSize = file.getChannel().size();
                // Example: a 16,044-byte file holds 16,000 data bytes, which gives a RIFF size of
                // 16,036. At 8000 Hz that is one second of audio.
                long totalDataLen = fileSize - 44;
                long totalAudioLen = totalDataLen + 36;

                // Read from RecordService at rewrite time, so it must still match the rate the
                // data was recorded at.
                long sampleRate = RecordService.sampleRate;
                // 16-bit mono: two bytes a sample, e.g. 8000 Hz gives 16,000 bytes a second.
                long byteRate = sampleRate * 1 * 16 / 8L;

                file.write(buildWavHeader(totalDataLen, totalAudioLen, sampleRate, 1, byteRate));
                file.close();
            }
        } catch (Exception e) {
            // Failures are only reported and logged; any partly written file is left in place, and
            // closed here when the error came before the close above.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            com.crashlytics.android.Crashlytics.logException(e);
            e.printStackTrace();
            Log.e("Encoder", "pcmCodec exception:" + e.getMessage());
        }
    }

    /**
     * Builds the 44-byte PCM WAV header. Each numeric field is little-endian, split into bytes
     * lowest first, and bits above 32 are dropped. For example, 8000 Hz is 0x1F40, giving bytes
     * 0x40, 0x1F, 0, 0. Bits per sample is fixed at 16, and only the low byte of channels is
     * written.
     */
    private static byte[] buildWavHeader(long totalDataLen, long totalAudioLen, long longSampleRate, int channels, long byteRate) {


        return new byte[]{
                'R', 'I', 'F', 'F',
                (byte) (totalAudioLen & 0xff),// RIFF chunk size: data size + 36
                (byte) ((totalAudioLen >> 8) & 0xff),
                (byte) ((totalAudioLen >> 16) & 0xff),
                (byte) ((totalAudioLen >> 24) & 0xff),
                'W', 'A', 'V', 'E',
                'f', 'm', 't', ' ',
                16, 0, 0, 0,
                1, 0, // audio format 1 = PCM
                (byte) channels, 0, // number of channels
                (byte) (longSampleRate & 0xff),
                (byte) ((longSampleRate >> 8) & 0xff),
                (byte) ((longSampleRate >> 16) & 0xff),
                (byte) ((longSampleRate >> 24) & 0xff),
                (byte) (byteRate & 0xff),
                (byte) ((byteRate >> 8) & 0xff),
                (byte) ((byteRate >> 16) & 0xff),
                (byte) ((byteRate >> 24) & 0xff),
                (byte) (channels * 16 / 8), 0, // block align: bytes a frame, all channels
                16, 0, // bits per sample
                'd', 'a', 't', 'a',
                (byte) (totalDataLen & 0xff),//data size
                (byte) ((totalDataLen >> 8) & 0xff),
                (byte) ((totalDataLen >> 16) & 0xff),
                (byte) ((totalDataLen >> 24) & 0xff)
        };


    }

}
