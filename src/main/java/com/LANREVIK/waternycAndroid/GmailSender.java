/*
 * Holds the login given at construction and the message parts given by the setters. send reads all
 * of these, so each must be set first. Each send builds a new session and one MIME message and
 * hands it to Transport.
 */
package com.LANREVIK.waternycAndroid;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one HTML mail through SMTP, logged in as user. The server is the mail.smtp.host and
 * mail.smtp.port system properties, Gmail's by default.
 */
public class GmailSender {

	private final String user;
	private final String password;
	private String[] to;
	private String from;
	private String subject;
	private String body;

	public GmailSender(String user, String password) {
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

	/**
	 * Throws AuthenticationFailedException when the login is refused, MessagingException on other
	 * failures.
	 */
	public void send() throws MessagingException {
		Properties props = new Properties();
		props.put("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.gmail.com"));
		props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "587"));
		// With auth on, the session asks the Authenticator below for user and password; STARTTLS
		// switches the connection to TLS before the login is sent.
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.starttls.enable", "true");
		Session session = Session.getInstance(props, new javax.mail.Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, password);
			}
		});
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(from));
		// Each address becomes its own TO recipient; a malformed one throws before anything is
		// sent.
		for (String address : to) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(address));
		}
		message.setSubject(subject);
		// The body goes out as HTML in UTF-8.
		message.setContent(body, "text/html; charset=utf-8");
		Transport.send(message);
	}
}
