/*
 * Static helpers that play audio files, record from the microphone and report each outcome to a
 * listener as a ResponseModel. Playback has two separate players: mPlayer, which playVoice
 * replaces on each call, and mNewMediaPlayer, which newPlayVoice reuses. Both players share the
 * stored volume, which is applied right after start, and the noPlaybackError flag that decides
 * whether completion is reported as OK. startRecord stores the output path in lastRecordFileName
 * and builds the recorder. stopRecord stops that recorder and builds its result from the same
 * path, so it depends on an earlier successful startRecord.
 */
package com.fenrelia.voice.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.util.Log;

import com.fenrelia.AndroidUtilities;
import com.fenrelia.FenreliaSdk;
import com.fenrelia.voice.model.PlayVoiceModel;
import com.fenrelia.voice.model.ResponseModel;
import com.fenrelia.voice.model.StartRecordModel;
import com.fenrelia.voice.model.StopRecordModel;
import com.fenrelia.voice.model.StopVoiceModel;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

public class VoiceUtils {

    /**
     * Player for playVoice; each call releases the previous one and makes a new one.
     */
    private static MediaPlayer mPlayer;
    /**
     * Package-private player for newPlayVoice, kept across calls until an error or finishVoice
     * releases it and sets it to null.
     */
    static MediaPlayer mNewMediaPlayer;
    private static MediaRecorder mRecorder;
    /**
     * Shared by both players: set to true before each start and to false on an error. Because it
     * is shared, an error in one player also silences the other player's completion until the next
     * start.
     */
    private static boolean noPlaybackError = true;
    /**
     * Volume from the last successful setVoiceVolume, applied after every start; it defaults to 1.
     */
    private static float mVolume = 1f;
    private static AudioManager mAudioManager;
    /**
     * Path given to the latest startRecord with a non-empty name; both the recorder output and the
     * stopRecord result read it.
     */
    private static String lastRecordFileName = "";

    /**
     * Parses the level, for example "0.5", and stores it for future plays even when no player
     * exists. Returns true if at least one player received it. A string that cannot be parsed,
     * such as "abc", returns false and keeps the old value.
     */
    public static synchronized boolean setVoiceVolume(String currVolume) {
        try {
            float cMediaVolume = Float.parseFloat(currVolume);
            mVolume = cMediaVolume;
            if (null != mNewMediaPlayer) {
                mNewMediaPlayer.setVolume(cMediaVolume, cMediaVolume);
            }
            if (null != mPlayer) {
                mPlayer.setVolume(cMediaVolume, cMediaVolume);
                return true;
            } else {
                return null != mNewMediaPlayer;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //获取当前多媒体音量
    public static String getVoiceVolume() {
        // The AudioManager is looked up once and cached. The music stream index is divided by 100,
        // so an index of 7 returns "0.07".
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) FenreliaSdk.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        float systemVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / 100f;
        return String.valueOf(systemVolume);
    }

    //播放音频
    public static void playVoice(String path, OnPlayVoiceListener playVoiceListener) {
        // Precondition: path is non-null, because new File(null) throws. A missing file is
        // reported to the listener as a not-found error.
        boolean fileExists = new File(path).exists();
        if (!fileExists) {
            playVoiceListener.onPlayVoice(ResponseModel.buildNotFileError(path));
            return;
        }
        // A player left from an earlier call is let go first.
        if (mPlayer != null) {
            mPlayer.release();
        }
        // MediaPlayer.create returns a prepared player, or null when creation fails. The fallback
        // opens the file by descriptor and prepares it synchronously; its exceptions are only
        // printed.
        mPlayer = MediaPlayer.create(FenreliaSdk.getApplicationContext(), Uri.parse(path));
        if (mPlayer == null) {
            Log.e("######################", "1.mPlayer is null");
            try {
                mPlayer = new MediaPlayer();
                File file = new File(path);
                FileInputStream fis = new FileInputStream(file);
                mPlayer.setDataSource(fis.getFD());
                fis.close();
                mPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (null == mPlayer) {
            Log.e("######################", "2.mPlayer is null");
            return;
        }
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {  //  播放失败回调
                // Returning false makes MediaPlayer also call the completion listener, which stays
                // silent because the flag is cleared here. The listener therefore hears only the
                // error.
                noPlaybackError = false;
                HashMap<String, Object> dataMap = new HashMap<>();
                dataMap.put("MediaPlayer", mp);
                dataMap.put("what", what);
                dataMap.put("extra", extra);
                mPlayer.reset();
                ResponseModel<PlayVoiceModel> nResponseModel = ResponseModel.buildPlayVoiceError(dataMap);
                playVoiceListener.onPlayVoice(nResponseModel);
                return false;
            }
        });

        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {   // 播放完毕回调
                // Completion reports OK only if no error was flagged since start.
                if (noPlaybackError) {
                    PlayVoiceModel nPlayVoiceModel = new PlayVoiceModel();
                    playVoiceListener.onPlayVoice(ResponseModel.buildOk(nPlayVoiceModel));
                }
            }
        });

        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {  // 准备完毕回调
            }
        });
        noPlaybackError = true;
        mPlayer.setVolume(1f, 1f); //设置声音效果，1是最大值
        mPlayer.start();
        // The stored volume, for example 0.3, replaces full volume right after playback begins.
        mPlayer.setVolume(mVolume, mVolume);
    }

    public static void newPlayVoice(String path, OnPlayVoiceListener playVoiceListener) {
        boolean fileExists = new File(path).exists();
        if (!fileExists) {
            playVoiceListener.onPlayVoice(ResponseModel.buildNotFileError(path));
            return;
        }
        // The player is created on the first call or after a release; otherwise it is reused.
        if (mNewMediaPlayer == null) {
            mNewMediaPlayer = new MediaPlayer();
        }

        try {
            // setDataSource works only in the idle state, and the completion listener's reset
            // returns the player to that state. A call made while the previous clip still plays
            // throws and goes to the catch block.
            mNewMediaPlayer.setDataSource(path);
            if (!mNewMediaPlayer.isPlaying()) {
                mNewMediaPlayer.prepare();
                mNewMediaPlayer.start();
            }
        }   catch (Exception e)   {
            e.printStackTrace();
            noPlaybackError = false;
            HashMap<String, Object> dataMap = new HashMap<>();
            dataMap.put("MediaPlayer", null);
            // The 999 codes, together with a null player, mark a failure raised in this method
            // rather than by the player's error callback.
            dataMap.put("what", 999);
            dataMap.put("extra", 999);
            // A player left in error cannot be used again: it is released, and the next call makes
            // a new one.
            mNewMediaPlayer.release();
            mNewMediaPlayer = null;
            // mNewMediaPlayer is already null here, so this call can only stop mPlayer if it is
            // playing.
            finishVoice();
            playVoiceListener.onPlayVoice(ResponseModel.buildPlayVoiceError(dataMap));
            // 播放器可能已被释放
            if (mNewMediaPlayer == null) {
                return;
            }
        }

        // The listeners are installed again on every call, so only the latest caller's listener
        // hears from this player.
        mNewMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {  //  播放失败回调
                noPlaybackError = false;
                HashMap<String, Object> dataMap = new HashMap<>();
                dataMap.put("MediaPlayer", mp);
                dataMap.put("what", what);
                dataMap.put("extra", extra);
                // finishVoice releases only players that are still playing. Returning false lets
                // completion follow, and the cleared flag keeps it silent.
                finishVoice();
                ResponseModel<PlayVoiceModel> nResponseModel = ResponseModel.buildPlayVoiceError(dataMap);
                playVoiceListener.onPlayVoice(nResponseModel);
                return false;
            }
        });

        mNewMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {   // 播放完毕回调
                // Reset returns the player to idle so the next newPlayVoice can set a new source.
                mp.reset();
                if (noPlaybackError) {
                    PlayVoiceModel nPlayVoiceModel = new PlayVoiceModel();
                    playVoiceListener.onPlayVoice(ResponseModel.buildOk(nPlayVoiceModel));
                }
            }
        });

        mNewMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {  // 准备完毕回调
            }
        });
        noPlaybackError = true;
        mNewMediaPlayer.setVolume(1f, 1f); //设置声音效果，1是最大值
        mNewMediaPlayer.start();
        // The stored volume replaces full volume after start, as in playVoice.
        mNewMediaPlayer.setVolume(mVolume, mVolume);

    }

    //结束播放
    public static void finishVoice() {
        // Only players that are currently playing are stopped, released and dropped; a paused or
        // finished player keeps its reference.
        if (null != mPlayer && mPlayer.isPlaying()) {
            // The order is stop, reset, release, then null, so the next play call builds a new
            // player.
            mPlayer.stop();
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
        if (null != mNewMediaPlayer && mNewMediaPlayer.isPlaying()) {
            mNewMediaPlayer.stop();
            mNewMediaPlayer.reset();
            mNewMediaPlayer.release();
            mNewMediaPlayer = null;
        }
    }

    //暂停播放
    public static void pauseVoice() {
    }

    //开始录音
    public static void startRecord(String fileName, OnVoiceStartRecordListener startListener) {
        // A null or empty name is reported as a not-found error, and the recorder is left as it
        // is.
        if (fileName == null || "".equals(fileName)) {
            startListener.onRecordStart(ResponseModel.buildNotFileError(fileName));
        } else {
            File filePath = new File(fileName);
            // Missing parent folders are created before recording; the result of mkdirs is not
            // checked.
            if (filePath.getParentFile() != null && !filePath.getParentFile().exists()) {
                filePath.getParentFile().mkdirs();
            }
            if (fileName != null && !(fileName.equals(""))) {
                // Stored so the runnable and the later stopRecord use the same path.
                lastRecordFileName = fileName;
            }
            // Setup and the listener call run inside the runnable given to
            // AndroidUtilities.runOnUIThread, with 0 as the second argument. The runnable reads
            // lastRecordFileName when it runs, not when it is created.
            AndroidUtilities.runOnUIThread(() -> {
                try {
                    // A recorder still held from an earlier start is let go first.
                    if (mRecorder != null) {
                        mRecorder.release();
                    }
                    mRecorder = new MediaRecorder();
                    // MediaRecorder needs this order: source, format, output file, encoder,
                    // prepare, start. Any other order throws IllegalStateException.
                    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                    mRecorder.setOutputFile(lastRecordFileName);
                    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                    mRecorder.prepare();
                    mRecorder.start();
                    if (startListener != null) {
                        StartRecordModel nStartRecordModel = new StartRecordModel();
                        // Channel 0 marks the default recording path.
                        nStartRecordModel.setChannel(0);
                        startListener.onRecordStart(ResponseModel.buildOk(nStartRecordModel));
                    }
                } catch (Exception e) {
                    try {
                        // Cleanup has its own try because reset and release can throw. The
                        // recorder is set to null, so a later stopRecord reports the no-recorder
                        // error.
                        if (mRecorder != null) {
                            mRecorder.reset();
                            mRecorder.release();
                            mRecorder = null;
                        }
                    } catch (Exception ignored) {

                    }
                    if (startListener != null) {
                        startListener.onRecordStart(ResponseModel.buildStartRecordError(e));
                    }
                }
            }, 0);

        }
    }

    //结束录音
    public static void stopRecord(String type, OnVoiceStopRecordListener stopRecordListener) {
        // With no recorder (never started, start failed, or already stopped), the stop-voice error
        // is reported at once.
        if (mRecorder != null) {
            AndroidUtilities.runOnUIThread(() -> {
                try {
                    // MediaRecorder.stop throws a RuntimeException when no audio was captured, for
                    // example when called right after start; that case goes to the catch block.
                    mRecorder.stop();
                    mRecorder.release();
                    mRecorder = null;

                    File voiceFile = new File(lastRecordFileName);
                    // File.length gives 0 if the file is missing.
                    long fileSize = voiceFile.length();
                    String fileFormText = lastRecordFileName;
                    // The name is the last "/" segment: "/sdcard/rec/a.amr" gives "a.amr", and a
                    // path without "/" is returned whole.
                    String[] fileNames = fileFormText.split("/");
                    String fileName = fileNames[fileNames.length - 1];

                    StopRecordModel nStopRecordModel = new StopRecordModel();
                    nStopRecordModel.setChannel(0);
                    nStopRecordModel.setText("");
                    nStopRecordModel.setType(type);
                    nStopRecordModel.setFileSize(fileSize);
                    nStopRecordModel.setFilePath(lastRecordFileName); //直接返回文件的路径
                    nStopRecordModel.setFileName(fileName);
                    stopRecordListener.onRecordStop(ResponseModel.buildOk(nStopRecordModel));
                } catch (Exception e) {
                    // On failure the recorder is let go and the listener hears the error.
                    e.printStackTrace();
                    if (mRecorder != null) {
                        mRecorder.release();
                        mRecorder = null;
                    }
                    stopRecordListener.onRecordStop(ResponseModel.buildStopRecordError(e));
                }
            }, 0);

        } else {
            stopRecordListener.onRecordStop(ResponseModel.buildStopVoiceError());
        }
    }


    //开始录音(集成"讯飞")
    public void startXunFeiRecord() {

    }

    //结束录音(集成"讯飞")
    public void stopXunFeiRecord() {

    }

    //播放音频回调监听
    public interface OnPlayVoiceListener {
        /**
         * Receives a not-found error, a playback error, or an OK result on completion.
         */
        void onPlayVoice(ResponseModel<PlayVoiceModel> responseModel);
    }

    //结束播放音频回调监听
    public interface OnStopVoiceListener {
        /**
         * Callback type for stop-playback results carrying StopVoiceModel.
         */
        void onStopVoice(ResponseModel<StopVoiceModel> responseModel);
    }

    // 开始录音回调监听
    public interface OnVoiceStartRecordListener {
        /**
         * Receives OK with channel 0 once the recorder has started, or a not-found or start error.
         */
        void onRecordStart(ResponseModel<StartRecordModel> responseModel);
    }

    // 结束录音回调监听
    public interface OnVoiceStopRecordListener {
        /**
         * Receives OK with the file size, path and name, a stop-record error, or the stop-voice
         * error when no recorder exists.
         */
        void onRecordStop(ResponseModel<StopRecordModel> responseModel);
    }
}
