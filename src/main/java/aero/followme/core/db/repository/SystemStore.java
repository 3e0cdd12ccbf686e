/*
 * Keeps the single System row, which holds the table version counters and the minimum app version
 * string. When no row exists, a default is created with Id 1, every table version set to 0 and the
 * minimum version set to "0.0.0".
 */
package aero.followme.core.db.repository;

import aero.followme.data.local.model.System;
import aero.followme.data.remote.followme.model.SystemVersionDTO;

import io.realm.Realm;
import io.realm.RealmQuery;

public class SystemStore {

    private Realm realm;

    public SystemStore(Realm realm) {
        this.realm = realm;
    }

    private System findSystem() {
        RealmQuery<System> query = realm.where(System.class);
        return query.findFirst();
    }

    public System getOrCreateSystem() {
        System system = findSystem();
        if(system == null){
            // insertOrUpdate returns nothing, so the row is queried again to return the managed
            // object.
            realm.executeTransaction(this::insertDefault);
            system = findSystem();
        }
        return system;
    }

    private void insertDefault(Realm pInRealm) {
        pInRealm.insertOrUpdate(createDefaultSystem());
    }

    private System createDefaultSystem() {
        System defaultSystem = new System();
        defaultSystem.setId(1);

        defaultSystem.setTableAirlineAircraftVer(0);
        defaultSystem.setTableAirlineEventVer(0);
        defaultSystem.setTableAirlineHomeBaseVer(0);
        defaultSystem.setTableAirlineVer(0);
        defaultSystem.setTableAirportVer(0);
        defaultSystem.setTableCrewFunctionVer(0);
        defaultSystem.setTableGeneralAircraftVer(0);
        defaultSystem.setTableGeneralEventVer(0);
        defaultSystem.setMinimumAppVersionString("0.0.0");

        return defaultSystem;
    }

    //region Minimum version
    public void updateMinimumVersion(SystemVersionDTO pIpVersionDTO) {
        // getSystem runs inside this transaction because copyToRealm needs an open write
        // transaction when no row exists yet.
        realm.executeTransaction(pInRealm -> {
            System current = getSystem(pInRealm);
            updateMinimumVersionData(pIpVersionDTO, current);
        });
    }

    private void updateMinimumVersionData(SystemVersionDTO pIpVersionDTO, System pInSystem) {
        if(!pInSystem.getMinimumAppVersionString().equals(pIpVersionDTO.androidMinVersion)){
            pInSystem.setMinimumAppVersionString(pIpVersionDTO.androidMinVersion);
        }
    }

    private System getSystem(Realm pInRealm) {
        System current = pInRealm.where(System.class).findFirst();
        if(current == null){
            // copyToRealm returns the managed copy, so the version update that follows is written
            // to the stored row.
            current = pInRealm.copyToRealm(createDefaultSystem());
        }
        return current;
    }
    //endregion
}
