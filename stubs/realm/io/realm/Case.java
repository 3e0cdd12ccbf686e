// Stand-in for Realm (io.realm), written for this build: Realm's native core loads only on
// Android devices, so an in-memory object store (see Store) does the real work here.
package io.realm;

/** Case sensitivity of string conditions in a RealmQuery. */
public enum Case {
    SENSITIVE, INSENSITIVE
}
