/*
 * Records microphone audio to a 3GP/AMR-NB file in the user's cache folder and builds pause and
 * resume on top of stop and restart. One MediaRecorder and the current recording name are held as
 * state. stop() clears both. pause() stops the recorder but keeps the name, so that start() can
 * build a fresh recorder for it.
 */
package cn.talvotor.shell.unicomcenter.utils;

import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.utils.file.FileManager;
import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;

public class SoundMete {
    private MediaRecorder mediaRecord;
    private String recordName;

    public SoundMete() {

    }

    public void stop() {
        // Cleared before the recorder is torn down, so a later start() with no name does nothing;
        // pause() relies on this order and restores the name afterwards.
        recordName = null;
        if (mediaRecord != null) {
            mediaRecord.setOnErrorListener(null);
            mediaRecord.setPreviewDisplay(null);
            try {
                mediaRecord.stop();
                mediaRecord.reset();
            } catch (IllegalStateException e) {
                Log.w("Yixia", "stopRecord", e);
            } catch (RuntimeException e) {
                Log.w("Yixia", "stopRecord", e);
            } catch (Exception e) {
                Log.w("Yixia", "stopRecord", e);
            } finally {
                // Release sits in finally, so the native recorder is freed even when stop or reset
                // throws.
                mediaRecord.release();
            }

            mediaRecord = null;
        }
    }

    public void pause() {
        if (mediaRecord != null) {
        	String name = recordName;
        	stop();
        	recordName = name;
        }
    }
    public void start() {
        if (mediaRecord != null) {
        	mediaRecord.start();
        } else if (recordName != null) {
        	start(recordName);
        }
    }
    
    public double getAmpliude() {
        if (mediaRecord != null) {
            // Scales the peak amplitude reported since the previous call, e.g. 5400 gives 2.0;
            // without a recorder the result is 0.
            double pox = (mediaRecord.getMaxAmplitude()) / 2700.0;
            return pox;
        }
        else {
            return 0;
        }
    }

    public void start(String name) {
        // Nothing is recorded unless external storage is mounted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        // An existing recorder makes this a no-op. If prepare or start throws, the trace is
        // printed and the recorder stays assigned until stop() runs.
        if (mediaRecord == null) {
            mediaRecord = new MediaRecorder();
            recordName = name;
            mediaRecord.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecord.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediaRecord.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            FileManager.instance().checkDirExists(true);
            mediaRecord.setOutputFile(SdcardManager.instance().getSktCommonCache(WiseApplication.getUserId_2(), name));
            try {
                mediaRecord.prepare();
                mediaRecord.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
