/*
 * Drives the About screen under Robolectric. The screen is opened from the main list's menu after
 * the translation language is stored, and its texts, share intent and report flow are checked.
 * Report tests start a local SMTP server with GreenMail and point Mail at it through system
 * properties. They then fill the report dialog and poll for the toast that tells the outcome. With
 * one password the mail arrives; with a different one the login fails and nothing arrives.
 */
package com.dalvotra.hadeeth100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import javax.mail.internet.MimeMessage;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private AboutActivity about;
    private GreenMail server;

    /**
     * Only tests that called startServer have a server to stop.
     */
    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** Opens About from the main list's menu in the given translation language. */
    private void open(String language) {
        // commit writes synchronously, so the language is already stored when MainActivity and
        // About read it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(MyConstants.TRANSLATION_LANG, language).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.about);
        // About is built from the intent the menu click started, so it starts as it would from the
        // menu.
        about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private String text(int id) {
        return ((TextView) about.findViewById(id)).getText().toString();
    }

    private void startServer(String password) {
        // Port 0 leaves the choice of a free port to the server, and the port actually bound is
        // read after start.
        server = new GreenMail(new ServerSetup(0, "localhost", ServerSetup.PROTOCOL_SMTP));
        server.start();
        server.setUser("app.sender@mail.example", "app.sender@mail.example", password);
        // Mail builds its session properties on top of the system properties, so these two
        // settings route its send to this server.
        System.setProperty("mail.smtp.host", "localhost");
        System.setProperty("mail.smtp.port", String.valueOf(server.getSmtp().getPort()));
    }

    /** Fills the report dialog and taps send. */
    private DialogFragment send(String comment) {
        about.findViewById(R.id.report).performClick();
        // Lets the pending fragment transaction run so the dialog can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) about.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        ((EditText) dialog.getView().findViewById(R.id.report_comment)).setText(comment);
        ((EditText) dialog.getView().findViewById(R.id.report_name)).setText("Zayd");
        ((EditText) dialog.getView().findViewById(R.id.report_email)).setText("zayd@mail.example");
        dialog.getView().findViewById(R.id.report_send).performClick();
        return dialog;
    }

    /** Sends a report and waits for the toast that tells how it went. */
    private String report(String comment) throws InterruptedException {
        send(comment);
        // Polls up to 200 times at 50 ms each, about ten seconds in all. The main looper is idled
        // each time so a toast posted after the mail attempt gets shown.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aboutShowsTheVersionAndTheTextsOfTheTranslationLanguage() {
        open(MyConstants.ENGLISH);
        assertEquals("v1.0", text(R.id.version));
        assertEquals("About", about.getSupportActionBar().getTitle().toString());
        assertEquals(about.getString(R.string.based_on_book_en), text(R.id.this_app_text));
        open(MyConstants.RUSSIAN);
        assertEquals("О приложении", about.getSupportActionBar().getTitle().toString());
        assertEquals(about.getString(R.string.author_ru), text(R.id.author_name));
        // With the translation hidden, the texts come out in Arabic, the English description is
        // hidden and the layout runs right to left.
        open(MyConstants.HIDE_TRANSLATION);
        assertEquals(about.getString(R.string.about), about.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, about.findViewById(R.id.this_app_text).getVisibility());
        assertEquals(about.getString(R.string.report_ar), text(R.id.report));
        assertEquals(View.LAYOUT_DIRECTION_RTL, about.getResources().getConfiguration().getLayoutDirection());
    }

    @Test
    public void shareSendsTheAppsDescription() {
        open(MyConstants.ENGLISH);
        about.findViewById(R.id.button1).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String body = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.startsWith("100 Hadeeth\n" + about.getString(R.string.title_desc)));
    }

    @Test
    public void reportWithoutNetworkShowsATextAndNoDialog() {
        open(MyConstants.ENGLISH);
        // With no active network, the report button only shows a text and no dialog is added.
        shadowOf((ConnectivityManager) about.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        about.findViewById(R.id.report).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(about.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(about.getSupportFragmentManager().findFragmentByTag("dialogFragment"));
    }

    @Test
    public void reportIsMailedToTheServer() throws Exception {
        startServer("YOUR_MAIL_PASSWORD");
        open(MyConstants.ENGLISH);
        // With this password the login succeeds and the toast shows the sent text.
        assertEquals(about.getString(R.string.report_sent_en), report("Hadeeth 7 has a typo"));
        MimeMessage[] received = server.getReceivedMessages();
        assertEquals(4, received.length);
        assertEquals("100 Hadeeth App Report", received[0].getSubject());
        String body = GreenMailUtil.getBody(received[0]);
        assertTrue(body.contains("Hadeeth 7 has a typo") && body.contains("Zayd") && body.contains("zayd@mail.example"));
    }

    @Test
    public void emptyCommentIsRefusedInTheDialog() {
        open(MyConstants.ENGLISH);
        // A single space is trimmed to nothing. The dialog sets an error and stays added, and
        // nothing is sent or toasted.
        DialogFragment dialog = send(" ");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((EditText) dialog.getView().findViewById(R.id.report_comment)).getError());
        assertTrue(dialog.isAdded());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void refusedLoginShowsTheFailedText() throws Exception {
        // The server refuses this password, so Mail's send fails and the toast shows the failed
        // text.
        startServer("another password");
        open(MyConstants.ENGLISH);
        assertEquals(about.getString(R.string.report_failed_en), report("Hadeeth 7 has a typo"));
        assertEquals(0, server.getReceivedMessages().length);
    }
}
