package builders;

import com.google.android.datatransport.Priority;

import transport.DeliveryContext;

/**
 * Collects the parts of a DeliveryContext. Priority is required; extras may stay null.
 */
public final class ContextBuilder {

    public String backendName;

    public Priority priority;

    public byte[] extras;

    public ContextBuilder setBackendName(String backendName) {

        if (backendName == null) {

            throw new NullPointerException("Null backendName");

        }

        this.backendName = backendName;

        return this;

    }

    public DeliveryContext build() {

        String missing = "";

        if (this.backendName == null) {

            missing = missing + " backendName";

        }

        if (this.priority == null) {

            missing = missing + " priority";

        }

        if (!missing.isEmpty()) {

            throw new IllegalStateException("Missing required properties:" + missing);

        }

        return new DeliveryContext(this.backendName, this.priority, this.extras);

    }

}
