package com.dralatix.conference.contactexchange.event;

/**
 * Posted on the RxBus when the user asks to show his own QR code (his PIN); the screen on view
 * opens the QR code page.
 */
public class QMShowQRCodeEvent {
}
