package org.microemu.cldc.sms;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Test-only: stands where the host's SMS connection is found and, like it, opens nothing, so
 * every send is refused; a test that sets paid has its messages taken and counted instead.
 */
public class Connection implements ClosedConnection, MessageConnection {
	public static boolean paid;
	public static int sent;
	String text;

	public javax.microedition.io.Connection open(String name) {
		return paid ? this : null;
	}

	public Message newMessage(String type) {
		return new TextMessage() {
			public String getPayloadText() {
				return text;
			}

			public void setPayloadText(String data) {
				text = data;
			}

			public String getAddress() {
				return null;
			}

			public void setAddress(String address) {
			}

			public java.util.Date getTimestamp() {
				return null;
			}
		};
	}

	public Message newMessage(String type, String address) {
		return newMessage(type);
	}

	public int numberOfSegments(Message message) {
		return 1;
	}

	public Message receive() {
		return null;
	}

	public void send(Message message) {
		sent++;
	}

	public void setMessageListener(MessageListener listener) {
	}

	public void close() {
	}
}
