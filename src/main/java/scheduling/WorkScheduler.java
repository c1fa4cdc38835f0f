/*
 * Contract for requesting an upload attempt; NextRequestScheduler backs off by attempt number.
 */
package scheduling;

import transport.DeliveryContext;

/**
 * Asks for an upload attempt of a context's events. force replaces a request already waiting.
 */
public interface WorkScheduler {

    void schedule(DeliveryContext context, int attempt, boolean force);

}
