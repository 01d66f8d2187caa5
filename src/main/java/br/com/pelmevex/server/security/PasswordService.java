/*
 * Stores passwords as 256-bit PBKDF2WithHmacSHA512 keys over a fresh 16-byte random salt, written
 * as iterations:salt:hash with the salt and hash in Base64. matches derives again with the
 * iteration count and salt read back from the stored string, then compares the two results with
 * MessageDigest.isEqual.
 */
package br.com.pelmevex.server.security;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/** Senhas guardadas como hash PBKDF2 (HMAC-SHA512) com sal: {@code iterações:sal:hash}, em Base64. */
public final class PasswordService {
    private static final int ITERATIONS = 210_000;
    private static final SecureRandom RANDOM = new SecureRandom();

    public String hash(char[] password) {
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        Base64.Encoder base64 = Base64.getEncoder();
        return ITERATIONS + ":" + base64.encodeToString(salt) + ":" + base64.encodeToString(derive(password, salt, ITERATIONS));
    }

    /**
     * The count comes from the stored text, so hashes made under an older ITERATIONS still verify.
     * A string without three colon-separated parts throws instead of returning false.
     */
    public boolean matches(char[] password, String stored) {
        String[] parts = stored.split(":");
        Base64.Decoder base64 = Base64.getDecoder();
        return MessageDigest.isEqual(base64.decode(parts[2]),
                derive(password, base64.decode(parts[1]), Integer.parseInt(parts[0])));
    }

    private static byte[] derive(char[] password, byte[] salt, int iterations) {
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA512")
                    .generateSecret(new PBEKeySpec(password, salt, iterations, 256)).getEncoded();
        } catch (GeneralSecurityException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
