// Stand-in for the PJSIP pjsua2 binding (org.pjsip.pjsua2, a native SIP engine not served by any registry).
// A recorder port writing a WAV file (8 kHz, 16-bit mono PCM): createRecorder opens it, delete closes
// it with the samples of the time in between. No audio moves in this stand-in, so the samples are silence.
package org.pjsip.pjsua2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioMediaRecorder extends AudioMedia {
    private static final int RATE = 8000;
    private File file;
    private long started;

    public AudioMediaRecorder() {
        super(-1);
    }

    public void createRecorder(String fileName) throws Exception {
        file = new File(fileName);
        started = System.currentTimeMillis();
        write(0);
    }

    /** Closes the file; it then holds the time since createRecorder. */
    public void delete() {
        if (file == null) return;
        try {
            write(System.currentTimeMillis() - started);
        } catch (IOException ignored) {
            // the file stays as it was written at createRecorder
        }
        file = null;
    }

    private void write(long millis) throws IOException {
        int data = (int) (millis * RATE / 1000) * 2;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + data).put("WAVE".getBytes())
            .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
            .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
            .put("data".getBytes()).putInt(data);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(new byte[data]);
        }
    }
}
