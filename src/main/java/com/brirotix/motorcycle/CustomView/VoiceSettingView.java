/*
 * A settings row for choosing the sound of one alarm: either a built-in sound from a resource or
 * an audio file the user picks, with a play/stop button for previewing it. The choice lives in
 * currentPath, where the string default marks the built-in sound, and reaches preferences under
 * prefKey only through savePathIfChanged. getCurMp3Paths loads the stored path and sets the
 * radios. Picking a file opens a system chooser through the hosting Activity, whose
 * onActivityResult must pass the result to handleFileResult. One MediaPlayer is kept at a time,
 * and playState drives the button icon and what the next tap does.
 */
package com.brirotix.motorcycle.CustomView;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brirotix.motorcycle.R;
import com.brirotix.motorcycle.helper.FileUtils;

import java.io.File;
import java.io.IOException;

import utils.PrefsHelper;

import ui.ToastHelper;

public final class VoiceSettingView extends FrameLayout {
    /**
     * Preference key taken from the prefKey XML attribute.
     */
    public String prefKey;
    /**
     * The working choice: default means the built-in sound, and anything else is a file path.
     */
    public String currentPath = "default";
    /**
     * The value last read from or written to preferences; savePathIfChanged compares against it.
     */
    public String savedPath = "";
    /**
     * Set by the hosting activity and used as the file chooser's request code, so each row on a
     * screen needs a distinct value.
     */
    public int index;
    public TextView fileNameText;
    private Toast toast;
    /**
     * PLAY means idle with the play icon shown, so the next tap starts playback; STOP means
     * playing, so the next tap stops it.
     */
    private PlayState playState = PlayState.PLAY;
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private RadioButton defaultRadio;
    private RadioButton userDefinedRadio;
    private ImageButton playButton;
    private TextView titleView;
    private LinearLayout playLayout;
    private Context context;
    private String titleText;
    private int titleResId;

    private void playFile(String path) throws IOException {
        Uri.fromFile(new File(path));
        // Any previous player is stopped and released before a new one is made, so only one
        // preview plays at a time.
        stopPlayback();
        this.mediaPlayer = new MediaPlayer();
        // When playback ends on its own, the button returns to the play icon and the PLAY state,
        // as stopPlayback would do.
        this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer _mediaPlayer) {
                VoiceSettingView.this.playButton.setImageResource(R.mipmap.ic_mp3);
                VoiceSettingView.this.playState = PlayState.PLAY;
            }
        });
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.mediaPlayer.setDataSource(path);
        // prepare is synchronous and throws IOException for a missing or unreadable path, which
        // startPlayback turns into a toast.
        this.mediaPlayer.prepare();
        this.mediaPlayer.start();
    }

    private String fileNameOf(String path) {
        // Keeps the leading slash: /storage/music/alarm.mp3 gives /alarm.mp3.
        return path.substring(path.lastIndexOf("/"));
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VoiceSetting, 0, 0);
        try {
            this.titleText = styledAttributes.getString(R.styleable.VoiceSetting_settingTitle);
            // Raw resource id of the built-in sound, or 0 when the attribute is absent.
            this.titleResId = styledAttributes.getResourceId(R.styleable.VoiceSetting_defaultSound, 0);
            this.prefKey = styledAttributes.getString(R.styleable.VoiceSetting_prefKey);
        } finally {
            styledAttributes.recycle();
        }
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.view_voice_setting, this);
    }

    private void startPlayback(String path) {
        try {
            playFile(path);
            this.playButton.setImageResource(R.mipmap.ic_pause_mp3);
            // The state and icon flip only after playFile has succeeded.
            this.playState = PlayState.STOP;
        } catch (IOException ex) {
            ex.printStackTrace();
            String msg = this.context.getString(R.string.error_audio_playing) + " ";
            if (ex.getMessage() != null) {
                // A missing file gets a fixed explanatory message; other failures append the
                // exception text on a new line.
                if (ex.getMessage().contains("No such file or directory")) {
                    msg = msg + "این فایل از حافظه گوشی شما حذف یا مکان آن تغییر یافته است.";
                } else {
                    msg = msg + "\n" + ex.getMessage();
                }
            }
            this.toast = ToastHelper.show(this.context, this.toast, msg, true, false);
        }
    }

    void pickAudioFile(View anchor, int index) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.GET_CONTENT");
        intent.setType("audio/*");
        intent.addCategory("android.intent.category.OPENABLE");
        // The chooser opens with a scale-up animation from the anchor's full bounds.
        Bundle bundle = ActivityOptions.makeScaleUpAnimation(anchor, 0, 0, anchor.getWidth(), anchor.getHeight()).toBundle();
        try {
            // The context must be an Activity; the chosen file comes back to its onActivityResult
            // with index as the request code.
            this.toast = ToastHelper.show(this.context, this.toast, this.context.getString(R.string.select_audio_file_title), true, false);
            ((Activity) this.context).startActivityForResult(Intent.createChooser(intent, "فایل مورد نظر را انتخاب کنید"), index, bundle);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            if (ex.getMessage() != null && ex.getMessage().equalsIgnoreCase("")) {
                this.toast = ToastHelper.show(this.context, this.toast, ex.getMessage(), true, false);
            }
        }
    }

    public void savePathIfChanged() {
        // Writes only when the working path differs from the last saved one, then records it as
        // saved.
        if (!this.savedPath.equals(this.currentPath)) {
            PrefsHelper.putString(this.context, this.prefKey, this.currentPath);
            this.savedPath = this.currentPath;
        }
    }

    public void setupListeners() {
        this.userDefinedRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play row is shown at once, before the chooser returns; on cancel,
                // handleFileResult hides it again only while the path is still default.
                VoiceSettingView.this.stopPlayback();
                VoiceSettingView.this.pickAudioFile(v, VoiceSettingView.this.index);
                VoiceSettingView.this.playLayout.setVisibility(View.VISIBLE);
            }
        });
        this.defaultRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting the default plays it as a preview and switches currentPath
                // immediately, but persisting still needs savePathIfChanged.
                VoiceSettingView.this.playDefaultSound(VoiceSettingView.this.context, VoiceSettingView.this.titleResId);
                // INVISIBLE hides the row but keeps its space.
                VoiceSettingView.this.playLayout.setVisibility(View.INVISIBLE);
                VoiceSettingView.this.currentPath = "default";
            }
        });
        this.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap toggles between starting currentPath and stopping playback.
                if (VoiceSettingView.this.playState == PlayState.PLAY) {
                    VoiceSettingView.this.startPlayback(VoiceSettingView.this.currentPath);
                } else {
                    VoiceSettingView.this.stopPlayback();
                }
            }
        });
    }

    public void handleFileResult(int requestCode, int resultCode, Intent data) throws IOException {
        if (resultCode == Activity.RESULT_OK) {
            // FileUtils.getPath turns the returned content Uri into the file path that playFile
            // and the preferences use.
            String path = FileUtils.getPath(this.context, data.getData());
            String name = fileNameOf(path);
            this.fileNameText.setText(name);
            this.playLayout.setVisibility(View.VISIBLE);
            startPlayback(path);
            // currentPath is set even when the preview fails, because startPlayback catches its
            // own errors.
            this.currentPath = path;
        } else if ("default".equals(this.currentPath)) {
            this.defaultRadio.setChecked(true);
            this.playLayout.setVisibility(View.INVISIBLE);
        }
    }

    void playDefaultSound(Context context, int sound) {
        stopPlayback();
        try {
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                this.mediaPlayer.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + sound));
                this.mediaPlayer.prepare();
                this.mediaPlayer.start();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer _mediaPlayer) {
                    // The player releases itself at the end of playback, and the button returns to
                    // play.
                    _mediaPlayer.release();
                    VoiceSettingView.this.playButton.setImageResource(R.mipmap.ic_mp3);
                    VoiceSettingView.this.playState = PlayState.PLAY;
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
            if (e.getMessage() != null && e.getMessage().equalsIgnoreCase("")) {
                this.toast = ToastHelper.show(this.context, this.toast, e.getMessage(), true, false);
            }
        }
    }

    public void stopPlayback() {
        if (this.mediaPlayer != null) {
            try {
                this.mediaPlayer.stop();
                this.mediaPlayer.reset();
            } catch (Exception e) {
                e.printStackTrace();
                String msg = e.getMessage();
                if (msg != null && msg.equalsIgnoreCase("")) {
                    this.toast = ToastHelper.show(this.context, this.toast, msg, true, false);
                }
            } finally {
                this.mediaPlayer.release();
                // Released and cleared even when a call above throws.
                this.mediaPlayer = null;
            }
        }
        // The icon and state are reset even when no player existed.
        this.playButton.setImageResource(R.mipmap.ic_mp3);
        this.playState = PlayState.PLAY;
    }

    public VoiceSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        readAttributes(context, attrs);
        this.context = context;
    }

    public void getCurMp3Paths() {
        // An empty stored value means nothing has been saved yet; default is written at once so
        // later reads agree.
        String curPath = PrefsHelper.getString(this.context, this.prefKey, "");
        if (curPath.equals("")) {
            PrefsHelper.putString(this.context, this.prefKey, "default");
            curPath = "default";
        }
        this.currentPath = curPath;
        // The saved and working paths start out equal, so savePathIfChanged writes nothing until
        // the user changes the choice.
        this.savedPath = curPath;
        if (curPath.equals("default")) {
            this.defaultRadio.setChecked(true);
            this.fileNameText.setText("");
            this.playLayout.setVisibility(View.INVISIBLE);
            return;
        }
        this.userDefinedRadio.setChecked(true);
        // A stored file path shows only its last segment, for example /alarm.mp3; this code does
        // not check that the file still exists.
        curPath = fileNameOf(this.savedPath);
        this.fileNameText.setText(curPath);
        this.playLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.titleView = this.findViewById(R.id.tvTitle);
        this.userDefinedRadio = this.findViewById(R.id.radioUserDefinedVoice);
        this.defaultRadio = this.findViewById(R.id.radioDefaultVoice);
        this.playButton = this.findViewById(R.id.btnVoicePlay);
        this.fileNameText = this.findViewById(R.id.tvUserDefinedVoiceFileName);
        this.playLayout = this.findViewById(R.id.linearVoicePlay);
        this.titleView.setText(this.titleText);
        // Listeners are attached only once the child views have been found.
        setupListeners();
    }

    enum PlayState {
        STOP,
        PLAY
    }
}
