/*
 * Plays short alarm sounds from a "sound/" folder and streams audio from URLs. initSound picks one
 * backend for alarms: a SoundPool holding at most five cached samples, or a MediaPlayer when the
 * load listener class cannot be created. URL audio always uses the MediaPlayer, which
 * initMediaPlayer creates on demand, and it can be paused and resumed through the paused flag.
 * soundPool, soundIdMap and loadedSounds are created and cleared together. When any MediaPlayer
 * playback completes, releaseSound tears down both backends, so initSound has to run again before
 * alarms play.
 */
package com.valreza.corelib.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.valreza.corelib.component.RowData;
import com.valreza.corelib.net.http.SubscriptionState;

import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

public class SoundUtil implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private SoundPool soundPool = null;
    private MediaPlayer mediaPlayer = null;
    private HashMap<String, Integer> soundIdMap = null;
    /**
     * Names of the loaded samples in load order, so the oldest one can be evicted when the cache
     * is full.
     */
    private Vector<String> loadedSounds = null;

    private Context context = null;
    private SoundPool.OnLoadCompleteListener loadListener = null;
    private static final String SOUND_DIR = "sound/";
    private boolean paused = false;

    /**
     * Must be called before playAlarmSound or stopAlarmSound; without it neither backend exists
     * and both methods do nothing.
     */
    public void initSound(Context ctx) {
        paused = false;
        context = ctx;
        try {
            loadListener = new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Status 0 means the load succeeded; each sample is played as soon as it
                    // finishes loading, which is how the first request for a sound becomes
                    // audible.
                    if (sampleId > 0 && status == 0) {
                        soundPool.play(sampleId, 1, 1, 0, 0, 1);
                    }
                }
            };
        } catch (NoClassDefFoundError ex){
            loadListener = null;
        }
        if (loadListener != null) {
            // Up to five streams can play at once, on the ring stream.
            soundPool = new SoundPool(5, AudioManager.STREAM_RING, 0);
            soundIdMap = new HashMap<String, Integer>();
            loadedSounds = new Vector<String>();
            soundPool.setOnLoadCompleteListener(loadListener);
        }
        else{
            AudioManager audio = (AudioManager) ctx.getSystemService(RowData.decodeText(""));
            int streamMax = audio.getStreamVolume(AudioManager.STREAM_RING);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setLooping(false);
            mediaPlayer.setVolume(streamMax, streamMax);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }
    }

    public void initMediaPlayer(){
        if(mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * If audio is already playing, only the paused flag is cleared. A paused player resumes from
     * where it stopped. Otherwise the URL is set as the data source and prepared asynchronously,
     * and onPrepared starts playback.
     */
    public void playUrlAudio(String urlPath) throws IOException, IllegalStateException {
        initMediaPlayer();
        if(mediaPlayer != null) {
            if(!isMediaPlaying()){
                if(paused) mediaPlayer.start();
                else {
                    mediaPlayer.setDataSource(urlPath);
                    mediaPlayer.prepareAsync();
                }
            }
            paused = false;
        }
    }

    public void pauseAudio(){
        if(isMediaPlaying()) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    /**
     * Each member is null-checked before it is released, so a second call finds nothing left to
     * free.
     */
    public void releaseSound() {
        paused = false;
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }

        if (soundIdMap != null) {
            soundIdMap.clear();
            soundIdMap = null;
        }

        if (loadedSounds != null) {
            loadedSounds.clear();
            loadedSounds = null;
        }

        if (loadListener != null) {
            loadListener = null;
        }

        if(mediaPlayer != null){
            if(isMediaPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Routes the request to whichever backend initSound created; with neither one the call does
     * nothing.
     */
    public void playAlarmSound(String alarmName) {
        if (soundPool != null) {
            preloadSound(alarmName);
        }
        else{
            if(mediaPlayer != null)
                playWithMediaPlayer(alarmName);
        }
    }

    public void stopAlarmSound(String alarmName) {
        if (soundPool != null) {
            stopSoundEffect(alarmName);
        }
        else{
            if(mediaPlayer != null)
                stopMediaPlayer(alarmName);
        }
    }

    private void preloadSound(String alarmName) {
        if (soundPool == null) return;
        if (soundIdMap == null) return;
        if (context == null) return;
        if (loadedSounds == null) return;

        // A name that is already loaded is replayed by its cached sample id without loading again.
        if (soundIdMap.containsKey(alarmName) == true) {
            int sound = soundIdMap.get(alarmName);
            soundPool.play(sound, 1, 1, 0, 0, 1);
            return;
        }

        final int loadCount = 5;			//alarm sound max count
        // When five names are cached, the oldest is stopped and dropped from both the list and the
        // map, making room for the new one.
        if (loadedSounds.size() >= loadCount) {
            //stop at first item
            stopAlarmSound(loadedSounds.get(0));
        }

        FileIOUtil fileIOUtil = FileIOUtil.getInstance();
        if (fileIOUtil == null) return;

        String audioPath = SOUND_DIR + alarmName;

        int ret = 0;
        // The SD card copy is preferred; the bundled asset under the same relative path is used
        // only when no SD path is returned.
        String filePath = fileIOUtil.getFilePathOnSD(audioPath);
        if (filePath == null) {
            AssetFileDescriptor afd = fileIOUtil.getFileDescriptorFromAsset(audioPath);
            if (afd == null) return;
            ret = soundPool.load(afd, 1);
        } else {
            ret = soundPool.load(filePath, 1);
        }

        // A load id of zero or less is a failure and is not cached, so the next request tries to
        // load again.
        if (ret <= 0) return;

        Integer soundId = new Integer(ret);
        soundIdMap.put(alarmName, soundId);
        loadedSounds.add(alarmName);
    }

    private void stopSoundEffect(String alarmName) {
        if (soundPool == null) return;
        if (soundIdMap == null) return;
        if (loadedSounds == null) return;

        // Removes only the first listed name that matches ignoring case; the map lookup below uses
        // the exact name.
        for (int i = 0 ; i < loadedSounds.size() ; ++i) {
            String curAlarmName = loadedSounds.get(i);
            if (curAlarmName.compareToIgnoreCase(alarmName) == 0) {
                loadedSounds.remove(i);
                break;
            }
        }

        Integer soundIdTemp = soundIdMap.get(alarmName);
        if (soundIdTemp == null) return;
        int soundId = soundIdTemp.intValue();
        soundPool.stop(soundId);
        soundIdMap.remove(alarmName);
    }

    /**
     * The fallback reads only the SD copy under PKG_DEFAULT_UPDATE_SDPATH; any current playback is
     * stopped and the player is reset before the new source is prepared, and errors are only
     * printed.
     */
    private void playWithMediaPlayer(String alarmName) {
        if(mediaPlayer == null) return;

        String path = FileIOUtil.getInstance().PKG_DEFAULT_UPDATE_SDPATH + SOUND_DIR + alarmName;
        try {
            if(mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The name is not used; whatever the player is doing is stopped.
     */
    private void stopMediaPlayer(String alarmName) {
        if(mediaPlayer == null) return;
        mediaPlayer.stop();
    }

    public MediaPlayer getSoundPlayer() { return mediaPlayer; }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
    }

    /**
     * isPlaying throws when the player is in an invalid state; that case is reported as not
     * playing.
     */
    public boolean isMediaPlaying(){
        try{
            return mediaPlayer != null && mediaPlayer.isPlaying();
        }catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Util.getIMainView().sendMessage("MANAGE_URL_AUDIO", "", SubscriptionState.xorDecodeString(""));
        releaseSound();
    }
}
