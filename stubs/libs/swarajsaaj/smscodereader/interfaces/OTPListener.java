// Stand-in for swarajsaaj.smscodereader.interfaces.OTPListener of the SMSCodeReader library.
package swarajsaaj.smscodereader.interfaces;

public interface OTPListener {
    void otpReceived(String messageText);
}
