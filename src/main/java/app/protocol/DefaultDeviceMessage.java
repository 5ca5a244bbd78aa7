package app.protocol;

import app.band.frame.PacketFrame;

/**
 * Declares no members and behaves exactly as PacketFrame.
 */
public final class DefaultDeviceMessage extends PacketFrame {
}
