/*
 * Feeds raw PCM into a started MediaCodec encoder and collects the encoded frames. Each encode
 * call spreads its input over the encoder's input buffers and drains output after every attempt.
 * It returns whatever frames have come out so far, with the AMR header in front once. finish stops
 * and releases the codec, so every encode must come before it.
 */
package com.project.future.callrecorder.data;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.project.future.callrecorder.service.RecordService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes 16-bit mono PCM at RecordService.sampleRate to AMR-NB with the platform's encoder. The
 * first output starts with the AMR file header, so the frames that follow make a playable .amr file.
 */
public class AmrCodec implements AudioCodec {
    /**
     * Waits up to 10 ms for a free input buffer; when none frees up, the loop drains output and
     * tries again.
     */
    private static final long TIMEOUT_US = 10000;
    private final MediaCodec encoder;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private boolean headerWritten;
    private boolean finished;
    /**
     * Timestamp of the next queued chunk, moved on by the audio each chunk holds.
     */
    private long presentationUs;

    public AmrCodec() throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_NB, RecordService.sampleRate, 1);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 12200);
        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AMR_NB);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
    }

    @Override
    public byte[] encode(byte[] input) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!headerWritten) {
            out.write(AudioHeaders.Header.AMR_HEADER);
            headerWritten = true;
        }
        int offset = 0;
        while (offset < input.length) {
            int index = encoder.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                ByteBuffer buffer = encoder.getInputBuffer(index);
                buffer.clear();
                int length = Math.min(buffer.remaining(), input.length - offset);
                buffer.put(input, offset, length);
                // The chunk is stamped with the time before it. For example, 2048 bytes at 8000 Hz
                // then move presentationUs on by 2048 * 1000000 / 16000 = 128000 µs.
                encoder.queueInputBuffer(index, 0, length, presentationUs, 0);
                // Two bytes a sample, one channel.
                presentationUs += length * 1000000L / (2L * RecordService.sampleRate);
                offset += length;
            }
            drain(out);
        }
        return out.toByteArray();
    }

    private void drain(ByteArrayOutputStream out) {
        int index;
        // A zero timeout makes the loop take only what is ready and stop at INFO_TRY_AGAIN_LATER;
        // other negative codes, such as a format change, are skipped.
        while ((index = encoder.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (index < 0) {
                continue;
            }
            // Codec-config buffers and empty buffers add nothing to the file.
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                ByteBuffer buffer = encoder.getOutputBuffer(index);
                byte[] frame = new byte[info.size];
                buffer.position(info.offset);
                buffer.get(frame);
                out.write(frame, 0, frame.length);
            }
            // Every dequeued buffer goes back to the codec, written or not, so the encoder keeps
            // output buffers to fill.
            encoder.releaseOutputBuffer(index, false);
        }
    }

    @Override
    public void finish() {
        // WavEncoder.release() may finish the same codec again after a later encode.
        if (finished) {
            return;
        }
        finished = true;
        encoder.stop();
        encoder.release();
    }
}
