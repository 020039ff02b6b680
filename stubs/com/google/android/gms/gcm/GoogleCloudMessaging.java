/*
 * Stand-in for Google Play services' GoogleCloudMessaging, which no registry here serves. It holds
 * only the members the app calls. Messages reach the app as broadcasts whose "message_type" extra
 * tells their kind; register() gives this device an id of its own, as no GCM server is reachable.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context.getApplicationContext());
	}

	/** The kind of a received message; a message without a kind is a plain data message. */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}

	/** Registers this app for messages from the sender and returns its registration id. */
	public String register(String senderId) throws IOException {
		if (senderId == null || senderId.length() == 0) {
			throw new IllegalArgumentException("No senderId");
		}
		return context.getPackageName() + ":" + senderId + ":" + UUID.randomUUID();
	}
}
