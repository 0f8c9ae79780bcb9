// Stand-in for the iFlytek cloud dictation recognizer: it hears no audio, so stopping a session
// saves an empty WAV file to the audio path, delivers a result for each text put in heard (numbered
// from 1) and then one last result with no words.
package com.iflytek.cloud;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechRecognizer {

    private static final String TAG = "SpeechRecognizer";
    private static final String RESULT = "{\"sn\":%d,\"ls\":%b,\"bg\":0,\"ed\":0,\"ws\":[%s]}";
    private static final String WORD = "{\"bg\":0,\"cw\":[{\"sc\":0,\"w\":\"%s\"}]}";

    /** What the next session hears, one result each; taken when it stops. */
    public static final List<String> heard = new ArrayList<>();

    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener listener;
    private boolean listening;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            initListener.onInit(ErrorCode.SUCCESS);
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    /**
     * Records nothing and calls onBeginOfSpeech before returning, unlike the iFlytek recognizer,
     * which captures microphone audio for the cloud.
     */
    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        listening = true;
        Log.i(TAG, "startListening");
        listener.onBeginOfSpeech();
        return ErrorCode.SUCCESS;
    }

    public boolean isListening() {
        return listening;
    }

    public void stopListening() {
        if (!listening) {
            return;
        }
        listening = false;
        Log.i(TAG, "stopListening");
        listener.onEndOfSpeech();
        List<String> texts = new ArrayList<>(heard);
        heard.clear();
        String path = params.get(SpeechConstant.ASR_AUDIO_PATH);
        if (!TextUtils.isEmpty(path)) {
            try {
                // Saves only a WAV header with no samples instead of the recorded audio; if the
                // write fails, the listener gets onError and no results.
                writeEmptyWav(path);
            } catch (IOException e) {
                listener.onError(new SpeechError(ErrorCode.ERROR_FILE_ACCESS,
                        "cannot write " + path + ": " + e.getMessage()));
                return;
            }
        }
        // Results come from heard and are delivered before stopListening returns, whereas the real
        // recognizer reports them through the listener after the cloud answers.
        for (int i = 0; i < texts.size(); i++) {
            listener.onResult(new RecognizerResult(
                    String.format(RESULT, i + 1, false, String.format(WORD, texts.get(i)))), false);
        }
        listener.onResult(new RecognizerResult(String.format(RESULT, texts.size() + 1, true, "")), true);
    }

    // A 44-byte RIFF/WAVE header for 16-bit mono PCM with no samples.
    private void writeEmptyWav(String path) throws IOException {
        String rate = params.get(SpeechConstant.SAMPLE_RATE);
        int sampleRate = TextUtils.isEmpty(rate) ? 16000 : Integer.parseInt(rate);
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII));
        header.putInt(36);
        header.put("WAVE".getBytes(StandardCharsets.US_ASCII));
        header.put("fmt ".getBytes(StandardCharsets.US_ASCII));
        header.putInt(16);
        header.putShort((short) 1);
        header.putShort((short) 1);
        header.putInt(sampleRate);
        header.putInt(sampleRate * 2);
        header.putShort((short) 2);
        header.putShort((short) 16);
        header.put("data".getBytes(StandardCharsets.US_ASCII));
        header.putInt(0);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(header.array());
        }
        Log.i(TAG, "saved empty audio to " + path);
    }
}
