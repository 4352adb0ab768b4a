package app.player;

import android.annotation.SuppressLint;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static setup decodes a secret string from the byte table, runs it through Base64Codec.digest
 * three times, and wraps the result in a SecretKeySpec whose algorithm name is also decoded.
 * encrypt and decrypt build a Cipher from a decoded transformation name, use that key, and convert
 * with Base64Codec. Both return null on any failure, including a null argument.
 */
public final class SecretCipher {
    private static final byte[] encryptedKey;
    private static int seed;
    private static String secret;
    private static final SecretKeySpec keySpec;

    static {
        // Delta table read by decodeString; element 5 also picks the arguments for every decoded
        // name.
        encryptedKey = new byte[] {
            75, 55, -64, 63, 9, -1, -8, 34, -7, 41, 6, 50, -60, 51, -11, 16, 30, 3, 3, 8, 21, 31,
            -7, 41, -20, 38, -9, 14, -1, 57, 2, 23, -14, 36, -15, 57, 9, -2, 48, -53, 14, 31, 40,
            -6, -18, 50, -14, 45, 4, 3, 60, -19, -23, 42, 54, -39, 35, -10, 44, -29, 52, 5, -15, 6,
            46, 19, -19, 18, 36, 7, 13, -12, 58, 2, 22, 33, -25, 3, 59, -44, 15, 18, 8, 54, 21
        };
        seed = 78;
        int secretIndex = encryptedKey[5] + 1;
        // The same value is passed as all three arguments, so one table element fixes the length,
        // start value and read offset.
        secret = decodeString(secretIndex, secretIndex, secretIndex).intern();
        CipherWarmup.warmUp();
        int rounds = 27;
        byte key[];
        try {
            key = secret.getBytes();
            // 27 -> 9 -> 3: the key material is transformed three times
            for (; rounds > 1; rounds /= 3) {
                key = Base64Codec.digest(key);
            }
        } catch (Exception e) {
            // If the digest fails, the key becomes a single zero byte.
            key = new byte[1];
        }
        int algorithmIndex;
        keySpec = new SecretKeySpec(key, decodeString(algorithmIndex = -encryptedKey[5], algorithmIndex,
                algorithmIndex).intern());
    }

    /**
     * Decodes the Base64 text, decrypts it and builds a String with the platform default charset.
     */
    public static String decrypt(String encoded) {
        String result = null;
        try {
            int ones = -encryptedKey[5];
            Cipher cipher = Cipher.getInstance(decodeString(ones, ones, ones).intern());
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            result = new String(cipher.doFinal(Base64Codec.decodeBase64(encoded)));
        } catch (Exception e) {
        }
        return result;
    }

    @SuppressLint({ "TrulyRandom" })
    public static String encrypt(String text) {
        String result = null;
        try {
            int ones = -encryptedKey[5];
            Cipher cipher = Cipher.getInstance(decodeString(ones, ones, ones).intern());
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            result = Base64Codec.encodeBase64(cipher.doFinal(text.getBytes()));
        } catch (Exception e) {
        }
        return result;
    }

    // Decodes a string from the byte table.
    private static String decodeString(int decrement, int key, int k) {
        // The output length is 80-decrement*77, so decrement 0 gives 80 bytes and decrement 1
        // gives 3. The first byte is 86-key*21, and each later byte subtracts table[source] and
        // adds 13; source starts at 5-k*2 and advances before each read.
        byte[] table = encryptedKey;
        int index = 0;
        int value = 86 - key * 21;
        int source = 5 - k * 2;
        int length;
        byte[] result = new byte[length = 80 - decrement * 77];
        if (table == null) {
            value = value + -length + 13;
        }
        while (true) {
            int current = index;
            index++;
            result[current] = (byte) value;
            source++;
            if (index == length) {
                return new String(result, 0);
            }
            value = value + -table[source] + 13;
        }
    }

}
