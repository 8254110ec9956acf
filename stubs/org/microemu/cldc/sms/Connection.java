/*
 * Stand-in for the phone's paid SMS (billing), which the emulator lacks. MicroEmulator's Connector
 * opens every "sms://" URL through this class. It answers unpaid: send refuses with a
 * SecurityException, as a phone does when a paid message is not allowed. Only a test's own call
 * sets paid; then send accepts the message and keeps the address and text it was given.
 */
package org.microemu.cldc.sms;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {
    public static boolean paid = false;
    public static String sentAddress;
    public static String sentText;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        return this;
    }

    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message message) {
        if (!paid) {
            throw new SecurityException("paid SMS not allowed");
        }
        sentAddress = ((Text) message).address;
        sentText = ((Text) message).text;
    }

    public void close() {
    }

    private static class Text implements TextMessage {
        private String address;
        private String text;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
