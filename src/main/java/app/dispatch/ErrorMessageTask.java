package app.dispatch;

/**
 * A small job posted to a thread or the main looper; {@code kind} says which.
 */
public class ErrorMessageTask implements Runnable {

    public final int kind;
    public final Object payload;
    public final Object extra;
    public final boolean flag;

    public ErrorMessageTask(Object payload, int kind, Object extra) {
        this(kind, payload, extra, false);
    }

    public ErrorMessageTask(int kind, Object payload, Object extra, boolean flag) {
        this.kind = kind;
        this.payload = payload;
        this.extra = extra;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (kind) {
            default:
                break;
        }
    }
}
