/*
 * Compound settings view that lets the user choose between a built-in sound resource and an audio
 * file picked from the device, preview either one and store the choice under prefKey. The string
 * "default" in savedMp3Path and selectedMp3Path stands for the built-in sound; any other value is
 * treated as a file path. savedMp3Path mirrors what preferences hold, and selectedMp3Path holds
 * the pending choice that commitSelection writes. The host calls getCurMp3Paths to load state and
 * forwards its onActivityResult to handleFilePick, because openFilePicker starts the picker from
 * the host Activity.
 */
package com.brirotix.motorcycle.helper;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import ui.ToastHelper;

import utils.PrefsHelper;
import com.brirotix.motorcycle.R;

import java.io.File;
import java.io.IOException;

public final class VoiceSettingView extends FrameLayout {
    /**
     * PLAY means the button shows the play icon and a tap starts playback; STOP means audio is
     * playing and a tap stops it.
     */
    enum PlayState {STOP, PLAY}

    public String prefKey; //  Preference key to save the value of the setting to
    public int requestCode; // requestCode for the 'openFilePicker()'
    /**
     * Value currently stored in preferences, or "default"; commitSelection compares against it to
     * skip redundant writes.
     */
    public String savedMp3Path;
    public String selectedMp3Path;
    public TextView fileNameText;

    private int defaultSoundResId;
    private String title;

    private TextView titleText;
    private RadioButton userDefinedRadio;
    private RadioButton defaultRadio;
    private ImageButton playButton;
    private LinearLayout playRow;

    /**
     * Replaced for each playback; stopPlaying releases it and sets it to null.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private PlayState playState = PlayState.PLAY;

    private Context context;
    private Toast toast;


    /**
     * selectedMp3Path starts as "default" and savedMp3Path as empty, so they differ until
     * getCurMp3Paths loads the stored value; a commitSelection before that would write "default".
     */
    public VoiceSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        readAttributes(context, attrs);
        // initializing
        selectedMp3Path = "default";
        savedMp3Path = "";
        this.context = context;
    }


    /**
     * Releases any previous player through stopPlaying, then prepares the new one synchronously. A
     * path that cannot be opened makes setDataSource or prepare throw IOException up to
     * startPlaying. On completion, the icon and state return to PLAY.
     */
    private void playFile(String path) throws IOException {
        Uri uri = Uri.fromFile(new File(path));
        stopPlaying();
        // initialize mediaPlayer
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playButton.setImageResource(R.mipmap.ic_mp3);
                playState = PlayState.PLAY;
            }
        });
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDataSource(path);
        mediaPlayer.prepare();
        mediaPlayer.start();
    }

    private String getFileName(String path) {
        // Keeps the last slash: "/sdcard/Music/a.mp3" gives "/a.mp3". A path with no slash makes
        // lastIndexOf return -1, and substring(-1) throws StringIndexOutOfBoundsException.
        return path.substring(path.lastIndexOf("/"));
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // A missing defaultSound attribute gives resource id 0; the TypedArray is recycled even if
        // a read throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VoiceSetting, 0, 0);
        try {
            title = a.getString(R.styleable.VoiceSetting_settingTitle);
            defaultSoundResId = a.getResourceId(R.styleable.VoiceSetting_defaultSound, 0);
            prefKey = a.getString(R.styleable.VoiceSetting_prefKey);
        } finally {
            a.recycle();
        }
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.view_voice_setting, this);
    }

    /**
     * The icon and state switch to the playing form only when playFile succeeds; after an
     * IOException they stay as they were.
     */
    private void startPlaying(String path) {
        try {
            playFile(path);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        playButton.setImageResource(R.mipmap.ic_pause_mp3);
        playState = PlayState.STOP;
    }

    /**
     * Opens a system chooser for openable audio content, animated from the clicked view, after
     * showing a hint toast. The context must be an Activity, since the result returns through its
     * onActivityResult. If no app can handle the intent, the exception is swallowed and nothing
     * opens.
     */
    void openFilePicker(View view, int requestCode) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        ActivityOptions options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
        try {

            toast = ToastHelper.show(context, toast, context.getString(R.string.select_audio_file_title), true, false);
            ((Activity) context).startActivityForResult(
                    Intent.createChooser(intent, "\u0641\u0627\u06cc\u0644 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f"),
                    requestCode, options.toBundle());
        } catch (ActivityNotFoundException ignored) {
            // didn't find any file manager
        }
    }

    public void commitSelection() {
        // Writes only when the pending choice differs from the saved one, then records it as
        // saved.
        if (!savedMp3Path.equals(selectedMp3Path)) {
            PrefsHelper.putString(context, prefKey, selectedMp3Path);
            savedMp3Path = selectedMp3Path;
        }
    }

    /**
     * Sets both paths to the stored value, then checks the matching radio, shows or clears the
     * file name and shows or hides the play row to match.
     */
    public void getCurMp3Paths() {
        // Current mp3 Path
        String path = PrefsHelper.getString(context, prefKey, "");
        if (path.equals("")) {
            // indicates that the key isn't in the preferences so initialize it
            PrefsHelper.putString(context, prefKey, "default");
            path = "default";
        }
        savedMp3Path = path;
        selectedMp3Path = path;
        if (savedMp3Path.equals("default")) {
            defaultRadio.setChecked(true);
            fileNameText.setText("");
            playRow.setVisibility(INVISIBLE);
        } else {
            userDefinedRadio.setChecked(true);
            String fileName = getFileName(savedMp3Path);
            fileNameText.setText(fileName);
            playRow.setVisibility(VISIBLE);
        }
    }

    public void bindClickListeners() {
        userDefinedRadio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the play row before any file is chosen; on cancel, handleFilePick hides it
                // again if the choice is still "default".
                stopPlaying();
                openFilePicker(view, requestCode);
                playRow.setVisibility(VISIBLE);
            }
        });
        defaultRadio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays the built-in sound at once as a preview and selects it; nothing is stored
                // until commitSelection.
                playResource(defaultSoundResId);
                playRow.setVisibility(INVISIBLE);
                selectedMp3Path = "default";
            }
        });
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on playState: in PLAY it starts the selected path, in STOP it stops the
                // player.
                if (playState == PlayState.PLAY) {
                    startPlaying(selectedMp3Path);
                } else {
                    stopPlaying();
                }
            }
        });
    }

    /**
     * requestCode is not checked here, so the caller must pass only results for this view's
     * request. On RESULT_OK, FileUtils resolves the returned URI to a file path, which is then
     * shown, previewed and made the pending selection.
     */
    public void handleFilePick(int requestCode, int resultCode, Intent data) throws IOException {
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            String selectedFilePath = FileUtils.getPath(context, uri);
            String fileName = getFileName(selectedFilePath);
            fileNameText.setText(fileName);
            playRow.setVisibility(VISIBLE);
            startPlaying(selectedFilePath);
            selectedMp3Path = selectedFilePath;
        } else {
            // user didn't select anything so here is nothing to append the path to intent for.
            // But if the selected path is default we tick the default RadioButton
            if ("default".equals(selectedMp3Path)) {
                defaultRadio.setChecked(true);
                playRow.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Unlike startPlaying, leaves the button icon and playState unchanged. The completion listener
     * releases the player while mediaPlayer still refers to it, and stopPlaying's catch absorbs
     * the exception that reset then throws.
     */
    void playResource(int defaultSoundResId) {
        stopPlaying();
        try {
            mediaPlayer = MediaPlayer.create(context, defaultSoundResId);
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    playButton.setImageResource(R.mipmap.ic_mp3);
                    playState = PlayState.PLAY;
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the child views, shows the title read from attributes and binds the listeners;
     * playButton, the radios and playRow stay null until this runs.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // find and bind views
        titleText = (TextView) findViewById(R.id.tvTitle);
        userDefinedRadio = (RadioButton) findViewById(R.id.radioUserDefinedVoice);
        defaultRadio = (RadioButton) findViewById(R.id.radioDefaultVoice);
        playButton = (ImageButton) findViewById(R.id.btnVoicePlay);
        fileNameText = (TextView) findViewById(R.id.tvUserDefinedVoiceFileName);
        playRow = (LinearLayout) findViewById(R.id.linearVoicePlay);

        titleText.setText(title);
        bindClickListeners();
    }

    /**
     * If mediaPlayer is null or already released, the exception is caught, and the icon and state
     * are reset either way, so it can be called repeatedly.
     */
    public void stopPlaying() {
        try {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
        playButton.setImageResource(R.mipmap.ic_mp3);
        playState = PlayState.PLAY;
    }
}
