/*
 * Memoizes an InstanceProvider with double-checked locking on a volatile field, so the wrapped
 * provider runs at most once even when get() is called from several threads.
 */
package common;

/**
 * Asks its provider once, on the first get(), and hands out that same instance afterwards.
 */
public final class LazyProvider implements InstanceProvider {

    /**
     * A private marker is used instead of null, so a null result is cached too.
     */
    private static final Object UNSET = new Object();

    private InstanceProvider provider;

    private volatile Object instance = UNSET;

    public LazyProvider(InstanceProvider provider) {

        this.provider = provider;

    }

    @Override
    public Object get() {

        Object result = this.instance;

        if (result == UNSET) {

            synchronized (this) {

                result = this.instance;

                if (result == UNSET) {

                    result = this.provider.get();

                    this.instance = result;

                    // Released after its single call, since it is never asked again.
                    this.provider = null;

                }

            }

        }

        return result;

    }

}
