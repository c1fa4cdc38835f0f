/*
 * Immutable wrapper of one encoding name; EventStore keeps a default instance.
 */
package encoding;

/**
 * Names the encoding of an event payload, such as "proto".
 */
public final class PayloadEncoding {

    public final String name;

    public PayloadEncoding(String name) {

        this.name = name;

    }

}
