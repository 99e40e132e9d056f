/*
 * Shows the hadeeth list passed in the launching intent as swipeable pages, with a number button,
 * a bookmark and share menu, and a player for each hadeeth's audio clip. The pager runs in reverse
 * list order, so page and list positions are converted with |index - (size - 1)| throughout.
 * strHadeethNumber is set by displayHadeeth and by the page listener. It feeds the number label,
 * the audio resource name and the bookmark key, so it must be set before audio plays or the menu
 * is built. prepareAndPlayAudio creates the MediaPlayer, and stopPlaying, onBackPressed or
 * onDestroy release it. The page, repeat setting, play position and playing flag are saved across
 * recreation.
 */
package com.dalvotra.hadeeth100;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Implements the jump dialog's callback so that a chosen number moves the pager.
 */
public class HadeethDetail extends AppCompatActivity implements JumpDialogFragment.Communicator {

    Toolbar toolbar;
    ViewPager viewPager;

    private ArrayList<DataView> hadeethList;

    /**
     * Extra replays already done for the current clip, compared with repeatTimes on each
     * completion; it is set to 100 while looping, so turning looping off ends playback at the next
     * completion.
     */
    int playedCount;
    Button hadeethNoButton;

    private SharedPreferences.Editor editor;
    private SharedPreferences sPrefs;

    /**
     * Prefix and suffix of the bookmark preference key; for number 7 the key is hadeeth_no7state.
     */
    private final String S_POS = "hadeeth_no";
    private final String S_STATE = "state";

    /**
     * Playback position in milliseconds from the saved state; the prepared player seeks there, and
     * stopPlaying or a page change resets it to 0.
     */
    private int playedTo;
    /**
     * Whether audio was playing when state was saved; onCreate restarts playback when it is true.
     */
    private boolean playingState;

    TextView repeatCount;
    ImageView pause, play, stopPlay, repeatPlay;

    private MediaPlayer mp = null;
    private boolean playing = false;

    String strHadeethNumber;

    /**
     * fileSet is true once the current player has a data source, so the play button resumes that
     * player instead of building a new one.
     */
    boolean stopped, fileSet;
    Adapter adapter;
    String calledBy;
    int arraySize;
    String TAG = "HadeethDetail.tag";
    /**
     * An index into hadeethList, not a pager page, for the hadeeth to open first.
     */
    private int positionMain;

    /**
     * The repeat button cycles this from 0 to 4: 1 to 3 mean that many extra plays and 4 means
     * loop.
     */
    int repeatTimes = 0;
    /**
     * Code point of the Arabic-Indic zero; adding a digit's offset from ASCII '0' gives the
     * matching Arabic-Indic digit.
     */
    int arabic_zero_unicode = 1632;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_view);

        repeatCount = findViewById(R.id.repeatCount);
        hadeethNoButton = findViewById(R.id.hadith_no);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            positionMain = extras.getInt("id");
            calledBy = extras.getString("calledBy");
            arraySize = extras.getInt("size");
            hadeethList = getIntent().getParcelableArrayListExtra("hadeeth");
            // When opened from search, the number button is recolored and disabled, so jumping to
            // another number is not offered.
            if (calledBy.equals("search")) {
                hadeethNoButton.setBackgroundColor(ContextCompat.getColor(this, R.color.primaryColor));
                hadeethNoButton.setEnabled(false);
            }
        }
        repeatCount.setText("");

        // With readAgain false, the XML defaults are written only if they were never applied, so
        // the preference reads below find values.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        play = findViewById(R.id.play);
        pause = findViewById(R.id.pause);
        pause.setVisibility(View.GONE);

        toolbar = findViewById(R.id.app_bar_detail);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        stopPlay = findViewById(R.id.stop);
        stopPlay.setEnabled(false);
        repeatPlay = findViewById(R.id.repeat);

        stopped = false;
        fileSet = false;

        sPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = sPrefs.edit();

        // On recreation the saved values override the intent extras, so the last page and repeat
        // setting come back.
        if (savedInstanceState != null) {
            positionMain = savedInstanceState.getInt("positionMain");
            playingState = savedInstanceState.getBoolean("playing");
            playedCount = savedInstanceState.getInt("playedCount");
            repeatTimes = savedInstanceState.getInt("repeatCount");
            playedTo = savedInstanceState.getInt("playedTo");
            // Uses the same labels as the repeat button: a count for 1 to 3, the unknown string
            // for the loop setting, and blank for 0.
            if (repeatTimes > 0) {
                if (repeatTimes > 3) {
                    repeatCount.setText(R.string.unknown);
                } else {
                    repeatCount.setText(String.valueOf(repeatTimes));
                }
            } else {
                repeatCount.setText("");
            }
        }

        viewPager = findViewById(R.id.view_pager);
        if (viewPager != null) {
            setupViewPager(viewPager);
            // Pages are laid out in reverse order of the list
            viewPager.setCurrentItem(Math.abs(positionMain - (hadeethList.size() - 1)), true);
        }

        // Runs after the pager setup so that the label and strHadeethNumber are set for the start
        // page even if no page-selected event fires.
        displayHadeeth();

        // Placed after displayHadeeth because the audio resource name needs strHadeethNumber;
        // playback resumes at the saved playedTo.
        if (savedInstanceState != null && playingState) {
            prepareAndPlayAudio();
        }

        hadeethNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!calledBy.equals("search")) {
                    JumpDialogFragment dialogFragment = new JumpDialogFragment();
                    dialogFragment.show(getSupportFragmentManager(), "jump_fragment");
                }
            }
        });

        stopPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlaying();
                playedCount = 0;
            }
        });

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard skips the pause when no player is running.
                if (playing) {
                    mp.pause();
                    pause.setVisibility(View.GONE);
                    play.setVisibility(View.VISIBLE);
                    playing = false;
                }
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a data source, a new player is built and started; otherwise the paused
                // player resumes where it stopped.
                if (!fileSet) {
                    prepareAndPlayAudio();
                } else {
                    mp.start();
                    pause.setVisibility(View.VISIBLE);
                    play.setVisibility(View.GONE);
                    playing = true;
                    stopPlay.setEnabled(true);
                }
            }
        });

        repeatPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap advances the cycle; for example, 3 becomes 4 and shows the unknown
                // string, and 4 becomes 5, which resets to 0 and clears the label.
                repeatTimes = repeatTimes + 1;
                if (repeatTimes > 3) {
                    if (repeatTimes > 4) {
                        // Turning looping off lets the current pass finish and reach the
                        // completion listener, where a playedCount of 100 ends playback.
                        if (mp != null) {
                            if (mp.isLooping()) {
                                mp.setLooping(false);
                            }
                        }
                        repeatTimes = 0;
                        repeatCount.setText("");
                    } else {
                        repeatCount.setText(getResources().getString(R.string.unknown));
                    }
                } else {
                    repeatCount.setText(String.valueOf(repeatTimes));
                }
            }
        });
    }

    /**
     * Installs the adapter and a listener; on each page change the listener updates the number
     * label, resets playback and refreshes the bookmark icon.
     */
    void setupViewPager(ViewPager vp) {
        adapter = new Adapter(getSupportFragmentManager());
        vp.setAdapter(adapter);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Converts the page back to a list index; parseInt drops leading zeros, so "007"
                // becomes "7", the form used in audio names and bookmark keys.
                strHadeethNumber = String.valueOf(Integer.parseInt(hadeethList.get(
                        Math.abs(position - (hadeethList.size() - 1))).getNo()));

                StringBuilder builder = new StringBuilder();
                for (int j = 0; j < strHadeethNumber.length(); j++) {
                    // Shifts each digit from ASCII into the Arabic-Indic range; for example, '1'
                    // (49) becomes 49 - 48 + 1632 = 1633.
                    builder.append((char) (strHadeethNumber.charAt(j) - 48 + arabic_zero_unicode));
                }

                hadeethNoButton.setText(builder.toString());

                // The repeat count and position belong to the player, or to the page restored in
                // onCreate, so they are reset when another page is shown. Audio stops on every
                // page change, and the menu is rebuilt so the star shows the new hadeeth's bookmark.
                if (mp != null || position != Math.abs(positionMain - (hadeethList.size() - 1))) {
                    playedCount = 0;
                    playedTo = 0;
                }
                stopPlaying();
                invalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Maps the dialog's number to a page with |pageNo - size|; with 100 entries, pageNo 1 gives
     * page 99, which maps back to list index 0, so pageNo counts entries from 1.
     */
    @Override
    public void jumpPageNo(int pageNo) {
        viewPager.setCurrentItem(Math.abs(pageNo - hadeethList.size()), false);
    }

    /**
     * Builds each page's fragment on demand from the reversed list position, passing the trimmed
     * strings as arguments.
     */
    class Adapter extends FragmentStatePagerAdapter {

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            DetailsPagerFragment pagerFragment = new DetailsPagerFragment();

            // With 100 entries, page 0 reads list index 99 and page 99 reads index 0; the four
            // text fields are trimmed, so they must not be null.
            int posReverse = Math.abs(position - (hadeethList.size() - 1));
            bundle.putString("hadeeth_ar", hadeethList.get(posReverse).getText().trim());
            bundle.putString("hadeeth_en", hadeethList.get(posReverse).getEnText().trim());
            bundle.putString("ref_ar", hadeethList.get(posReverse).getRef().trim());
            bundle.putString("ref_en", hadeethList.get(posReverse).getEnRef().trim());
            bundle.putInt("position", posReverse);

            pagerFragment.setArguments(bundle);
            return pagerFragment;
        }

        @Override
        public int getCount() {
            return hadeethList.size();
        }
    }

    public void displayHadeeth() {
        strHadeethNumber = String.valueOf(Integer.parseInt(hadeethList.get(positionMain).getNo()));
        stopPlay.setEnabled(false);

        // Convert ASCII digits to Arabic-Indic digits
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < strHadeethNumber.length(); i++) {
            builder.append((char) (strHadeethNumber.charAt(i) - 48 + arabic_zero_unicode));
        }
        hadeethNoButton.setText(builder.toString());

        invalidateOptionsMenu();
        // Clearing fileSet makes the next play tap build a player for this number.
        fileSet = false;
    }

    public void prepareAndPlayAudio() {
        // Needs a raw resource named from the number, such as h_7 for number 7, which
        // getIdentifier finds by name at run time.
        String audioFileName = "h_" + strHadeethNumber;

        final AssetFileDescriptor afd = getApplicationContext().getResources().openRawResourceFd(
                getResources().getIdentifier(audioFileName,
                        "raw", getPackageName()));

        mp = new MediaPlayer();
        try {
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
            fileSet = true;
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Preparation runs in the background and the prepared listener starts playback; the play
        // button stays hidden meanwhile, so it cannot be tapped again.
        mp.prepareAsync();
        play.setVisibility(View.GONE);
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A restored position above 0 resumes the clip partway through, for example after
                // rotation.
                if (playedTo > 0) {
                    mp.seekTo(playedTo);
                }
                mp.start();
                playing = true;
                stopped = false;
                pause.setVisibility(View.VISIBLE);
                play.setVisibility(View.GONE);
                stopPlay.setEnabled(true);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The clip plays repeatTimes + 1 times in all: with repeatTimes 2, completions see
                // playedCount 0 and 1 and replay, then see 2 and stop.
                if (playedCount < repeatTimes) {
                    // In the loop setting the player loops by itself, and 100 exceeds any repeat
                    // value, so the completion after looping is turned off ends playback.
                    if (repeatTimes > 3) {
                        mp.start();
                        mp.setLooping(true);
                        playedCount = 100;
                    } else {
                        mp.start();
                        playedCount = playedCount + 1;
                    }
                } else {
                    playing = false;
                    playedCount = 0;
                    pause.setVisibility(View.GONE);
                    play.setVisibility(View.VISIBLE);
                    stopPlay.setEnabled(false);
                }
            }
        });
    }

    /**
     * Releases the player and returns the flags and buttons to idle; it does nothing when no
     * player exists, which lets the page listener call it on every change.
     */
    private void stopPlaying() {
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
            playing = false;
            stopped = true;
            // With fileSet false and mp null, the next play tap goes through prepareAndPlayAudio.
            fileSet = false;
            playedTo = 0;
            pause.setVisibility(View.GONE);
            play.setVisibility(View.VISIBLE);
            stopPlay.setEnabled(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        // Only the first back event is handled here; held-key repeats and other keys get the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            onBackPressed();
            handled = true;
        }

        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        try {
            // Only a playing player is released here; a paused one is left for onDestroy.
            if (playing) {
                mp.stop();
                mp.release();
                mp = null;
                playing = false;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Flips the star and stores its state under the current number's key, which
            // onPrepareOptionsMenu reads back.
            case R.id.starToggle:
                item.setChecked(!item.isChecked());
                if (item.isChecked()) {
                    item.setIcon(R.drawable.ic_bookmark_white_24dp);
                    editor.putBoolean(S_POS + strHadeethNumber + S_STATE, true);
                    editor.apply();
                } else {
                    item.setIcon(R.drawable.ic_bookmark_border_white_24dp);
                    editor.putBoolean(S_POS + strHadeethNumber + S_STATE, false);
                    editor.apply();
                }
                break;

            case R.id.share:
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                // Shares the page the pager shows, converted to a list index; the English text is
                // added only when translations are shown, and the reference is sent untrimmed.
                String had_share = "";
                if (sPrefs.getBoolean("showTranslation", true)) {
                    had_share = getResources().getString(R.string.app_name) + "\n\n"
                            + hadeethList.get(Math.abs(viewPager.getCurrentItem() - (hadeethList.size()
                            - 1))).getText().trim() + "\n\n"
                            + hadeethList.get(Math.abs(viewPager.getCurrentItem() - (hadeethList.size()
                            - 1))).getEnText().trim() + "\n\n"
                            + hadeethList.get(Math.abs(viewPager.getCurrentItem() - (hadeethList.size()
                            - 1))).getRef();
                } else {
                    had_share = getResources().getString(R.string.app_name) + "\n\n"
                            + hadeethList.get(Math.abs(viewPager.getCurrentItem() - (hadeethList.size()
                            - 1))).getText().trim() + "\n\n"
                            + hadeethList.get(Math.abs(viewPager.getCurrentItem() - (hadeethList.size()
                            - 1))).getRef();
                }

                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        "[Hadeeth No. " + hadeethNoButton.getText().toString() + "] from " + getResources().getString(R.string.app_name));
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, had_share);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TITLE, getResources().getString(R.string.app_name));
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
                break;

            case android.R.id.home:
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);

        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem star = menu.findItem(R.id.starToggle);
        // Runs after each invalidateOptionsMenu call, so the star follows the bookmark stored for
        // strHadeethNumber.
        star.setChecked(sPrefs.getBoolean(S_POS + strHadeethNumber + S_STATE, false));
        if (star.isChecked()) {
            star.setIcon(R.drawable.ic_bookmark_white_24dp);
        } else {
            star.setIcon(R.drawable.ic_bookmark_border_white_24dp);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the list index rather than the page, because onCreate reads positionMain as a list
        // index.
        outState.putInt("positionMain", Math.abs(viewPager.getCurrentItem() - (hadeethList.size()
                - 1)));
        outState.putInt("repeatCount", repeatTimes);
        outState.putBoolean("playing", playing);
        outState.putInt("playedCount", playedCount);

        // Without a player, playedTo is not written, and getInt returns 0 for it on restore.
        if (mp != null) {
            outState.putInt("playedTo", mp.getCurrentPosition());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean screenOn = PreferenceManager.getDefaultSharedPreferences(this).
                getBoolean("screenOn", false);
        if (screenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any player still held, such as a paused one.
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }
}
