// Stand-in for Realm's io.realm.internal.RealmObjectProxy, the interface of Realm's generated
// model proxies. The in-memory store makes no proxies, so no object implements it.
package io.realm.internal;

public interface RealmObjectProxy {

    /**
     * Realm's interface also declares realmGet$proxyState(), but only the injection method is
     * declared here.
     */
    void realm$injectObjectContext();
}
