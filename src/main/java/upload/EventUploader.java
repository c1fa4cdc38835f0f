/*
 * Holds the work scheduler that a failed delivery uses to request its next upload attempt.
 */
package upload;

import scheduling.WorkScheduler;

/**
 * Delivers stored events; a failed delivery asks its work scheduler for the next attempt.
 */
public final class EventUploader {

    public final WorkScheduler workScheduler;

    public EventUploader(WorkScheduler workScheduler) {

        this.workScheduler = workScheduler;

    }

}
