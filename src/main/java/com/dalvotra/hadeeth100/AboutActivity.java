/*
 * Shows an about screen whose texts, action-bar title and button labels follow the translation
 * language saved in the default shared preferences, with a version line read from the package
 * info. The share button sends a plain-text description through a system chooser. The report
 * button checks connectivity and, only when connected, opens DialogActivity. dialogMessage, the
 * DialogActivity.Communicator callback, starts a background task that mails the comment, name and
 * email, then shows a success or failure toast in the saved language. onResume applies the
 * keep-screen-on preference and resets the locale from the saved language each time the screen
 * comes back.
 */
package com.dalvotra.hadeeth100;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;

import static com.dalvotra.hadeeth100.MyConstants.ENGLISH;
import static com.dalvotra.hadeeth100.MyConstants.HIDE_TRANSLATION;
import static com.dalvotra.hadeeth100.MyConstants.RUSSIAN;
import static com.dalvotra.hadeeth100.MyConstants.TRANSLATION_LANG;

/**
 * Implements DialogActivity.Communicator so the report dialog can hand its entered values back
 * through dialogMessage.
 */
public class AboutActivity extends AppCompatActivity implements DialogActivity.Communicator {


    Button shareButton, reportButton;
    String fromEmail;
    /**
     * Recipient list passed to Mail.setTo by every report task.
     */
    String[] toEmails = {"reports1@mail.example", "reports2@mail.example", "reports3@mail.example", "reports4@mail.example"};
    String password;
    String comments, name, email;
    TextView version, thisApp, titleDesc, authorName, addDetails;
    String versionName;
    /**
     * Written by checkForInternetConnection and read right after it in the report click handler,
     * so it only reflects the state at the last check.
     */
    private boolean isConnected;
    private String TAG = "App.tag";
    /**
     * Assigned in onCreate; onResume, the click handlers, onPostExecute and resetLocale all read
     * it and rely on that order.
     */
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        version = findViewById(R.id.version);
        thisApp = findViewById(R.id.this_app_text);
        titleDesc = findViewById(R.id.title_desc);
        authorName = findViewById(R.id.author_name);
        addDetails = findViewById(R.id.additionalDetails);
        shareButton = findViewById(R.id.button1);
        reportButton = findViewById(R.id.report);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AboutActivity.this);
        ActionBar actionBar = getSupportActionBar();
        // All language-specific texts are set inside this null check, so without an action bar the
        // views keep their layout texts.
        if (actionBar != null) {
            // The ENGLISH default means a missing key counts as English; any value other than
            // ENGLISH or RUSSIAN, such as HIDE_TRANSLATION, takes the last branch.
            if (sharedPreferences.getString(TRANSLATION_LANG, ENGLISH).equals(ENGLISH)) {
                actionBar.setTitle(getResources().getString(R.string.about_en));
                thisApp.setText(getResources().getString(R.string.based_on_book_en));
                titleDesc.setText(getResources().getString(R.string.title_desc_en));
                authorName.setText(getResources().getString(R.string.author_en));
                addDetails.setText(R.string.additional_details);
                reportButton.setText(R.string.report_en);
                shareButton.setText(R.string.share_en);
            } else if (sharedPreferences.getString(TRANSLATION_LANG, ENGLISH).equals(RUSSIAN)) {
                actionBar.setTitle(getResources().getString(R.string.about_ru));
                thisApp.setText(getResources().getString(R.string.based_on_book_ru));
                titleDesc.setText(getResources().getString(R.string.title_desc_ru));
                authorName.setText(getResources().getString(R.string.author_ru));
                addDetails.setText(R.string.additional_details_ru);
                reportButton.setText(R.string.report_ru);
                shareButton.setText(R.string.share_ru);
            } else {
                actionBar.setTitle(getResources().getString(R.string.about));
                // The last branch uses the Arabic strings and hides the three description views
                // instead of filling them.
                thisApp.setVisibility(View.GONE);
                titleDesc.setVisibility(View.GONE);
                authorName.setVisibility(View.GONE);
                addDetails.setText(R.string.additional_details_ar);
                reportButton.setText(R.string.report_ar);
                shareButton.setText(R.string.share_ar);
            }
            ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.primaryColor));
            actionBar.setBackgroundDrawable(colorDrawable);
        }

        // If the lookup fails, versionName stays null and is still passed to the version format
        // below.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The version string resource is formatted with two arguments, the prefix "v" and the
        // version name.
        version.setText(getResources().getString(R.string.version, "v", versionName));

        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String shareBody;
                    // Only RUSSIAN gets the Russian body; English and hidden translation both fall
                    // to the English body.
                    if (sharedPreferences.getString(TRANSLATION_LANG, ENGLISH).equals(RUSSIAN)) {
                        shareBody = getResources().getString(R.string.app_name) + "\n" +
                                getResources().getString(R.string.title_desc2) +
                                "\n\nСборник коротких хадисов для начинающих в целях лёгкого запоминания, автором которого является шейх Мухаммад ибн Хизам. Данное приложение включает себя переводы на английский и русский языки, а также аудиосопровождение." +
                                "\n\nAndroid\nhttps://play.google.com/store/apps/details?id=com.dalvotra.hadeeth100" + "\n\niOS\nhttps://itunes.apple.com/in/app/100-hadeeth/id851179224?mt=8";
                    } else {
                        shareBody = getResources().getString(R.string.app_name) + "\n" +
                                getResources().getString(R.string.title_desc) +
                                "\n\nSelective short ahadeeth for the beginners for easy memorization by Shaykh Muhammad bin Hizaam. App includes English, Russian translation and Audio playback.\n" +
                                "\nAndroid\nhttps://play.google.com/store/apps/details?id=com.dalvotra.hadeeth100\n"
                                + "\niOS\nhttps://itunes.apple.com/in/app/100-hadeeth/id851179224?mt=8";
                    }
                    // ACTION_SEND with text/plain lets any app that accepts shared text receive
                    // the subject and body; the chooser asks the user which one.
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "100 Hadeeth(Open it in Google Play Store to Download the Application)");
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

                    startActivity(Intent.createChooser(shareIntent, "Share via"));
                }
            });
        }

        if (reportButton != null) {
            reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refreshes isConnected synchronously so the check below uses the current
                    // network state.
                    checkForInternetConnection();
                    if (isConnected) {
                        DialogActivity.newInstance().show(getSupportFragmentManager(), "dialogFragment");
                    } else {
                        Toast.makeText(getBaseContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which the null check turns into
     * false; a connection still being set up counts as connected.
     */
    public void checkForInternetConnection() { //method to check whether there is internet connection or not
        ConnectivityManager connectivityManager = (ConnectivityManager)
                this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The "screenOn" preference defaults to false, so the flag is cleared unless the user
        // enabled it.
        if (sharedPreferences.getBoolean("screenOn", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Runs on every resume so a language changed in settings is applied when this screen
        // returns.
        resetLocale();
    }

    /**
     * A new task is created for every submission; the try only covers starting it, since send
     * failures are caught inside doInBackground.
     */
    @Override
    public void dialogMessage(String comment, String Uname, String Uemail) {
        comments = comment;
        name = Uname;
        email = Uemail;

        try {
            new SendEmailAsyncTask(comment, Uname, Uemail).execute();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * An inner class, so it reads toEmails, getString and sharedPreferences from the enclosing
     * activity.
     */
    class SendEmailAsyncTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * A separate Mail object is built with each task instance.
         */
        Mail m = new Mail("app.sender@mail.example", "YOUR_MAIL_PASSWORD");
        String comments, name, email;

        /**
         * Builds the whole message on the calling thread: the comments heading, the comment, the
         * name and the email, separated by blank lines.
         */
        SendEmailAsyncTask(String comment, String Uname, String Uemail) {
            comments = comment;
            name = Uname;
            email = Uemail;

            m.setTo(toEmails);
            m.setFrom("app.sender@mail.example");
            m.setSubject("100 Hadeeth App Report");
            String comments_subject = getString(R.string.comments_heading);
            String message = comments_subject + "\n\n" + comment + "\n\n" + Uname + "\n\n" + Uemail;
            m.setBody(message);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {

                m.send();

            } catch (AuthenticationFailedException e) {

                e.printStackTrace();
                return false;
            } catch (MessagingException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                if (sharedPreferences.getString(TRANSLATION_LANG, ENGLISH).equals(ENGLISH)) {
                    Toast.makeText(getApplicationContext(), R.string.report_sent_en, Toast.LENGTH_LONG).show();
                } else if (sharedPreferences.getString(TRANSLATION_LANG, ENGLISH).equals(RUSSIAN)) {
                    Toast.makeText(getApplicationContext(), R.string.report_sent_ru, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.report_sent_ar, Toast.LENGTH_LONG).show();
                }
            } else {
                if (sharedPreferences.getString(TRANSLATION_LANG, ENGLISH).equals(ENGLISH)) {
                    Toast.makeText(getApplicationContext(), R.string.report_failed_en, Toast.LENGTH_LONG).show();
                } else if (sharedPreferences.getString(TRANSLATION_LANG, ENGLISH).equals(RUSSIAN)) {
                    Toast.makeText(getApplicationContext(), R.string.report_failed_ru, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.report_failed_ar, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Maps HIDE_TRANSLATION to "ar" and RUSSIAN to "ru"; every other value, including a missing
     * key, maps to "en".
     */
    void resetLocale() {
        String lang; // your language code
        if (sharedPreferences.getString(TRANSLATION_LANG, ENGLISH).equals(HIDE_TRANSLATION)) {
            lang = "ar";
        } else if (sharedPreferences.getString(TRANSLATION_LANG, ENGLISH).equals(RUSSIAN)) {
            lang = "ru";
        } else {
            lang = "en";
        }
        LocaleHelper.setLocale(this, lang);
    }
}
