package com.dralatix.conference.contactexchange.event;

/**
 * Posted on the RxBus by the scanner widgets when the user asks to scan a QR code; the PIN code
 * fragment on screen (contact exchange, lead generation, session check-in, game QR zone) starts
 * the scanner.
 */
public class QMScanQRCodeEvent {
}
