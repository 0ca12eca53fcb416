// Stand-in for swarajsaaj.smscodereader.receivers.OtpReader of the SMSCodeReader library.
package swarajsaaj.smscodereader.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import swarajsaaj.smscodereader.interfaces.OTPListener;

/**
 * Receives SMS_RECEIVED and hands the body of each message whose sender address starts with the
 * given sender to the listener.
 */
public class OtpReader extends BroadcastReceiver {
    private final OTPListener listener;
    private final String sender;

    private OtpReader(OTPListener listener, String sender) {
        this.listener = listener;
        this.sender = sender;
    }

    /**
     * Registers a reader on the listener, which is the Context (the activity) that binds it.
     */
    public static void bind(OTPListener listener, String sender) {
        ((Context) listener).registerReceiver(new OtpReader(listener, sender),
                new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            if (message.getOriginatingAddress().startsWith(sender)) listener.otpReceived(message.getMessageBody());
        }
    }
}
