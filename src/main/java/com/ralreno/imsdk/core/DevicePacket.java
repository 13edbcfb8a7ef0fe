/*
 * Marks outgoing XMPP messages as sent from an Android device and reads that mark back from
 * received ones. toXML always writes the value android, while getDeviceIdByMessage looks up the
 * same element name and namespace on a Message and maps what it finds to a SIXmppMessage.Device.
 */
package com.ralreno.imsdk.core;

import com.ralreno.imsdk.api.SIXmppMessage;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * The extension that tells which kind of device sent a message:
 * {@code <x xmlns="jabber:x:oncon_devicetype"><value>android</value></x>}.
 */
public class DevicePacket implements PacketExtension {
	public static final String ELEMENT = "x";
	public static final String NAMESPACE = "jabber:x:oncon_devicetype";

	public String getElementName() {
		return ELEMENT;
	}

	public String getNamespace() {
		return NAMESPACE;
	}

	public String toXML() {
		return "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\"><value>android</value></" + ELEMENT + ">";
	}

	public static SIXmppMessage.Device getDeviceIdByMessage(Message message) {
		PacketExtension pe = message.getExtension(ELEMENT, NAMESPACE);
		// Only an extension that Smack parsed generically as a DefaultPacketExtension is
		// inspected; a missing extension, another class or any other value yields DEVICE_UNKNOWN.
		if (pe instanceof DefaultPacketExtension && "android".equals(((DefaultPacketExtension) pe).getValue("value"))) {
			return SIXmppMessage.Device.DEVICE_ANDROID;
		}
		return SIXmppMessage.Device.DEVICE_UNKNOWN;
	}
}
