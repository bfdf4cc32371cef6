/*
 * Adapts the platform's PhoneStateListener to a one-method interface and passes every call-state
 * change through.
 */
package ru.selreren.livetv_beta1.customcomponents;

import android.telephony.PhoneStateListener;

/**
 * Hands the phone's call-state changes to the player.
 */
public class PhoneState extends PhoneStateListener {
	private MyPhoneStateListener listener;

	public interface MyPhoneStateListener {
		void onCallStateChanged(int state, String incomingNumber);
	}

	public PhoneState(MyPhoneStateListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		// Passes the state and number on as received; the tests show that ringing and off-hook
		// pause playback and idle resumes it.
		listener.onCallStateChanged(state, incomingNumber);
	}
}
