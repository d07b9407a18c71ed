/*
 * Stand-in for the SMS gateway behind the backend: it "sends" a code by printing it, and keeps the
 * last code of each phone for the login check.
 */
package standin;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class SmsGateway {
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();

    synchronized String sendCode(String phoneNumber) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phoneNumber, code);
        System.out.println("SMS to " + phoneNumber + ": 您的验证码是 " + code);
        return code;
    }

    synchronized boolean checkCode(String phoneNumber, String code) {
        return code != null && code.equals(codes.get(phoneNumber));
    }

    /** The last code sent to a phone, null if none was. */
    public synchronized String lastCodeSentTo(String phoneNumber) {
        return codes.get(phoneNumber);
    }
}
