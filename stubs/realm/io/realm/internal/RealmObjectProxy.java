// Stand-in for Realm (io.realm), written for this build: Realm's native core loads only on
// Android devices, so an in-memory object store (see Store) does the real work here.
// In Realm the generated proxy subclasses of the models implement this; the stand-in stores the
// model instances themselves, so no object here is ever a RealmObjectProxy.
package io.realm.internal;

/**
 * Declares only realm$injectObjectContext, but Realm's own RealmObjectProxy also declares
 * realmGet$proxyState.
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
