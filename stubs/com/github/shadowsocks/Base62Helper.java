// Stand-in for com.github.shadowsocks.Base62Helper, the Shadowsocks module's Base62 helper (not
// served). Callers use Base62Helper.Companion.decode(code). It is a real decoder: it reads the
// user's manual activation code.
package com.github.shadowsocks;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

public final class Base62Helper {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        private static final BigInteger BASE = BigInteger.valueOf(62);

        private Companion() {
        }

        /**
         * Decodes Base62 text (digits, then upper, then lower case letters) into the UTF-8 string it
         * encodes; each leading '0' stands for one leading zero byte. Throws IllegalArgumentException
         * for an empty code, a character outside the alphabet or bytes that are not UTF-8.
         */
        public final String decode(String code) {
            if (code == null || code.isEmpty()) throw new IllegalArgumentException("Empty Base62 code");
            BigInteger value = BigInteger.ZERO;
            int leadingZeros = 0;
            for (int i = 0; i < code.length(); i++) {
                int digit = ALPHABET.indexOf(code.charAt(i));
                if (digit < 0) throw new IllegalArgumentException("Not a Base62 character: " + code.charAt(i));
                if (digit == 0 && value.signum() == 0) leadingZeros++;
                value = value.multiply(BASE).add(BigInteger.valueOf(digit));
            }
            byte[] magnitude = value.signum() == 0 ? new byte[0] : value.toByteArray();
            // toByteArray adds a sign byte when the top bit is set
            int skip = magnitude.length > 1 && magnitude[0] == 0 ? 1 : 0;
            byte[] bytes = new byte[leadingZeros + magnitude.length - skip];
            System.arraycopy(magnitude, skip, bytes, leadingZeros, magnitude.length - skip);
            try {
                return StandardCharsets.UTF_8.newDecoder()
                        .onMalformedInput(CodingErrorAction.REPORT)
                        .onUnmappableCharacter(CodingErrorAction.REPORT)
                        .decode(ByteBuffer.wrap(bytes)).toString();
            } catch (CharacterCodingException e) {
                throw new IllegalArgumentException("Base62 code is not UTF-8 text", e);
            }
        }
    }
}
