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
 * given sender to the listener. One reader per application: a later bind takes the place of the
 * earlier listener and sender, so only the last screen bound gets the messages.
 */
public class OtpReader extends BroadcastReceiver {
    private static OTPListener listener;
    private static String sender;
    private static Context registeredOn;

    /**
     * Binds the listener, which is the Context (the activity) that binds it; the reader is
     * registered on its application the first time.
     */
    public static void bind(OTPListener listener, String sender) {
        OtpReader.listener = listener;
        OtpReader.sender = sender;
        Context app = ((Context) listener).getApplicationContext();
        if (app != registeredOn) {
            app.registerReceiver(new OtpReader(), new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
            registeredOn = app;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            if (message.getOriginatingAddress().startsWith(sender)) listener.otpReceived(message.getMessageBody());
        }
    }
}
