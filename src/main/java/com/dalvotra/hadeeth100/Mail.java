/*
 * Builds one plain-text MIME message from the values set through the setters and sends it. The
 * session's login request is answered with the account given to the constructor. All four setters
 * have to be called before send, which reads every value.
 */
package com.dalvotra.hadeeth100;

import android.text.TextUtils;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one plain-text message over SMTP, logged in with the given account. The server is the
 * one the system properties mail.smtp.host and mail.smtp.port name.
 */
public class Mail extends Authenticator {

    private final String user;
    private final String password;
    private String[] to;
    private String from;
    private String subject;
    private String body;

    public Mail(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public void setTo(String[] to) {
        this.to = to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(user, password);
    }

    public void send() throws MessagingException {
        // The system properties become defaults rather than copied entries, so the session sees
        // the host and port set there, while the auth flag put below does not change the system
        // properties.
        Properties properties = new Properties(System.getProperties());
        // Makes the session log in, asking this Authenticator for the user and password.
        properties.put("mail.smtp.auth", "true");
        MimeMessage message = new MimeMessage(Session.getInstance(properties, this));
        message.setFrom(new InternetAddress(from));
        // The recipient array is joined with commas and parsed back into addresses.
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(TextUtils.join(",", to)));
        message.setSubject(subject);
        message.setText(body);
        Transport.send(message);
    }
}
