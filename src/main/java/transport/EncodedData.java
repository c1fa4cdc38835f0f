/*
 * Pairs payload bytes with their PayloadEncoding so readers know how to decode them; the array is
 * kept as given.
 */
package transport;

import encoding.PayloadEncoding;

/**
 * An event payload with the encoding its bytes are in.
 */
public final class EncodedData {

    public final PayloadEncoding encoding;

    public final byte[] bytes;

    public EncodedData(PayloadEncoding encoding, byte[] bytes) {

        this.encoding = encoding;

        this.bytes = bytes;

    }

}
