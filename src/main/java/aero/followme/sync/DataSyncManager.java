/*
 * Brings a local Realm database in line with a server by comparing per-table version numbers and
 * fetching only the tables whose numbers differ. The constructor reads the stored versions once
 * and fills a set of pending tables. startSync then sends one request per pending table, or
 * reports done or failure at once. Each request's callback maps the returned records, hands them
 * to the matching store along with the response's version data, and removes its table from the
 * shared pending set. The done callback runs when that set empties, and any request or save error
 * runs the failure callback instead.
 */
package aero.followme.sync;

import aero.followme.controller.AirlineAircraftMapper;
import aero.followme.controller.AirlineEventMapper;
import aero.followme.controller.AirlineHomeBaseMapper;
import aero.followme.controller.AirlineMapper;
import aero.followme.controller.AirportMapper;
import aero.followme.controller.Converter;
import aero.followme.controller.CrewFunctionMapper;
import aero.followme.controller.GeneralAircraftMapper;
import aero.followme.controller.GeneralEventMapper;
import aero.followme.controller.RepositoryProvider;
import aero.followme.core.db.repository.AirlineAircraftStore;
import aero.followme.core.db.repository.AirlineEventStore;
import aero.followme.core.db.repository.AirlineHomeBaseStore;
import aero.followme.core.db.repository.AirlineStore;
import aero.followme.core.db.repository.AirportStore;
import aero.followme.core.db.repository.CrewFunctionStore;
import aero.followme.core.db.repository.GeneralAircraftStore;
import aero.followme.core.db.repository.GeneralEventStore;
import aero.followme.core.db.repository.SystemStore;
import aero.followme.data.local.model.System;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.data.remote.followme.FollowMeCallback;
import aero.followme.data.remote.followme.model.SystemVersionDTO;
import aero.followme.data.remote.followme.model.response.AirlineAircraftResponse;
import aero.followme.data.remote.followme.model.response.AirlineEventResponse;
import aero.followme.data.remote.followme.model.response.AirlineHomeBaseResponse;
import aero.followme.data.remote.followme.model.response.AirlineResponse;
import aero.followme.data.remote.followme.model.response.AirportResponse;
import aero.followme.data.remote.followme.model.response.CrewFunctionResponse;
import aero.followme.data.remote.followme.model.response.GeneralAircraftResponse;
import aero.followme.data.remote.followme.model.response.GeneralEventResponse;

import io.realm.Realm;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The pending set and the failure flag are fixed by the constructor. After that, only the success
 * callbacks shrink the set, so startSync acts on whatever the version check found.
 */
public class DataSyncManager {

    /**
     * Shared between startSync and the callbacks, which can report back at different times. The
     * synchronized wrapper guards single add and remove calls, and onTableSynced adds its own lock
     * for the remove-then-check step.
     */
    private final Set<SyncTable> pendingTables = Collections.synchronizedSet(new HashSet<>());
    private final ApiClient api = new ApiClient();
    /**
     * Runs when the last pending table is saved, or straight from startSync when no version
     * differs.
     */
    private final DoneCallback onDone;
    /**
     * Runs from startSync when the version check failed, and from any callback whose request
     * errors or whose save throws. With several failing tables it can run several times.
     */
    private final DoneCallback onFailure;
    /**
     * True only when findChangedTables returned null, meaning that reading or updating the stored
     * versions threw.
     */
    private final boolean versionCheckFailed;

    public DataSyncManager(SystemVersionDTO dto,
                           DoneCallback onDone,
                           DoneCallback onFailure) {
        // The version check runs here, synchronously on the constructing thread, so all of its
        // Realm work is finished before startSync can be called.
        final Set<SyncTable> changed = findChangedTables(dto);
        versionCheckFailed = changed == null;
        if (changed != null)
            pendingTables.addAll(changed);
        this.onDone = onDone;
        this.onFailure = onFailure;
    }

    // Tables whose stored version differs from the server's version need to be synced.
    private static Set<SyncTable> findChangedTables(SystemVersionDTO dto) {
        // Stays empty when every version matches, and startSync then calls onDone without sending
        // any request.
        Set<SyncTable> set = new HashSet<>();
        // Any exception while reading or updating versions makes this return null, and startSync
        // then reports failure. A null dto ends the same way.
        try (final Realm realm = RepositoryProvider.getRealm()) {
            final SystemStore systemStore = new SystemStore(realm);
            final System system = systemStore.getOrCreateSystem();
            // This write runs before the comparisons and sits inside the try, so an exception from
            // it also turns the whole result into null.
            systemStore.updateMinimumVersion(dto);
            // Any mismatch counts, whether the server's number is higher or lower. A stored
            // airline-aircraft version of 3 against a server value of 5 adds AIRLINE_AIRCRAFT, and
            // so would a server value of 2.
            if (dto.airlineAircraftVersion != system.getTableAirlineAircraftVer())
                set.add(SyncTable.AIRLINE_AIRCRAFT);
            if (dto.airlineVersion != system.getTableAirlineVer())
                set.add(SyncTable.AIRLINES);
            if (dto.airportVersion != system.getTableAirportVer())
                set.add(SyncTable.AIRPORTS);
            if (dto.airlineHomeBaseVersion != system.getTableAirlineHomeBaseVer())
                set.add(SyncTable.AIRLINE_BASES);
            if (dto.airlineEventVersion != system.getTableAirlineEventVer())
                set.add(SyncTable.AIRLINE_EVENTS);
            if (dto.crewFunctionVersion != system.getTableCrewFunctionVer())
                set.add(SyncTable.CREW_FUNCTIONS);
            if (dto.generalAircraftVersion != system.getTableGeneralAircraftVer())
                set.add(SyncTable.GENERAL_AIRCRAFT);
            if (dto.generalEventVersion != system.getTableGeneralEventVer())
                set.add(SyncTable.GENERAL_EVENT);
        } catch (Exception e) {
            return null;
        }
        return set;
    }

    /**
     * Called only from success paths. Removal and the emptiness test share one lock, so when two
     * tables finish together only the later one sees an empty set and calls onDone. Example: with
     * pending {AIRLINES, AIRPORTS}, saving AIRPORTS leaves {AIRLINES}; saving AIRLINES then leaves
     * {} and onDone runs.
     */
    private synchronized void onTableSynced(SyncTable table) {
        pendingTables.remove(table);
        if (pendingTables.isEmpty())
            onDone.call();
    }

    /**
     * Returns before any request completes. The outcome arrives later, through onDone or
     * onFailure, from the callbacks.
     */
    public void startSync() {
        // Failure is checked before the empty case because a failed version check also leaves
        // pendingTables empty, and would otherwise be reported as done.
        if (versionCheckFailed) {
            onFailure.call();
            return;
        }
        if (pendingTables.isEmpty()) {
            onDone.call();
            return;
        }
        // Each pending table gets one request, with 0 as its first argument. A table that stays
        // pending because its request or save failed keeps onDone from running.
        for (SyncTable table : pendingTables) {
            switch (table) {
                case AIRLINE_AIRCRAFT:
                    api.getAirlineAircraft(0, airlineAircraftCallback);
                    break;
                case AIRLINES:
                    api.getAirlines(0, airlineCallback);
                    break;
                case AIRPORTS:
                    api.getAirports(0, airportCallback);
                    break;
                case AIRLINE_BASES:
                    api.getAirlineBases(0, airlineBaseCallback);
                    break;
                case AIRLINE_EVENTS:
                    api.getAirlineEvents(0, airlineEventCallback);
                    break;
                case CREW_FUNCTIONS:
                    api.getCrewFunctions(0, crewFunctionCallback);
                    break;
                case GENERAL_AIRCRAFT:
                    api.getGeneralAircraft(0, generalAircraftCallback);
                    break;
                case GENERAL_EVENT:
                    api.getGeneralEvents(0, generalEventCallback);
                    break;

            }
        }
    }

    /**
     * One constant per table whose version is compared in findChangedTables. The constants are
     * also the entries of pendingTables.
     */
    private enum SyncTable {
        AIRLINE_AIRCRAFT,
        AIRLINES,
        AIRPORTS,
        AIRLINE_BASES,
        AIRLINE_EVENTS,
        CREW_FUNCTIONS,
        GENERAL_AIRCRAFT,
        GENERAL_EVENT
    }

    /**
     * Collects the three constructor arguments in any order. A setter that is never called leaves
     * its field null, and build passes that null on unchanged. Calling build also runs the version
     * check, since the constructor does it.
     */
    public static class Builder {
        private SystemVersionDTO dto;
        private DoneCallback onDone;
        private DoneCallback onFailure;

        public DataSyncManager build() {
            return new DataSyncManager(dto, onDone, onFailure);
        }

        public Builder setOnFailure(DoneCallback onFailure) {
            this.onFailure = onFailure;
            return this;
        }

        public Builder setOnDone(DoneCallback onDone) {
            this.onDone = onDone;
            return this;
        }

        public Builder setDto(SystemVersionDTO dto) {
            this.dto = dto;
            return this;
        }
    }

    /**
     * Pattern shared by all eight callbacks. save converts and stores the response, onSuccess
     * marks the table done only if save returned true, and onError treats a request failure like a
     * failed save.
     */
    private final FollowMeCallback<AirlineAircraftResponse> airlineAircraftCallback = new FollowMeCallback<AirlineAircraftResponse>() {
        // Opens its own Realm for each response and closes it through try-with-resources, whether
        // the save ends normally or throws.
        private boolean save(AirlineAircraftResponse response) {
            try (Realm realm = RepositoryProvider.getRealm()) {
                Converter converter;
                converter = new AirlineAircraftMapper();
                // Each record in Value passes through the mapper. Collecting into a Set drops
                // records that the mapped type considers equal and keeps no order. An empty Value
                // gives an empty set, which is still handed to the store with the new version.
                Set set = response.Value.stream()
                        .map(converter::convert)
                        .collect(Collectors.toSet());
                // Besides the records, the store receives the response's Version and HasToUpdate.
                // saveAll is used for this table and four others, while crew functions, general
                // aircraft and general events go through replaceAll.
                new AirlineAircraftStore(realm).saveAll(set, response.Version, response.HasToUpdate);
                return true;
            } catch (Exception ignored) {}
            // Reached only when mapping or storing threw. The exception is dropped, and onSuccess
            // turns the false result into a call to onFailure.
            return false;
        }

        @Override
        public void onSuccess(AirlineAircraftResponse response) {
            // A failed save leaves AIRLINE_AIRCRAFT in the pending set, so onDone cannot fire
            // unless that table is later saved successfully.
            if (save(response))
                onTableSynced(SyncTable.AIRLINE_AIRCRAFT);
            else
                onFailure.call();
        }

        @Override
        public void onError(Throwable throwable) {
            // The throwable is not passed on, so onFailure gets no detail about which request
            // failed or why.
            onFailure.call();
        }
    };

    /**
     * Same flow as the airline-aircraft callback, applied to the airline table through
     * AirlineMapper and AirlineStore.
     */
    private final FollowMeCallback<AirlineResponse> airlineCallback = new FollowMeCallback<AirlineResponse>() {
        private boolean save(AirlineResponse response) {
            try (Realm realm = RepositoryProvider.getRealm()) {
                Converter converter;
                converter = new AirlineMapper();
                Set set = response.Value.stream()
                        .map(converter::convert)
                        .collect(Collectors.toSet());
                new AirlineStore(realm).saveAll(set, response.Version, response.HasToUpdate);
                return true;
            } catch (Exception ignored) {}
            return false;
        }

        @Override
        public void onSuccess(AirlineResponse response) {
            // Only a true result removes AIRLINES from the pending set. A false result leaves the
            // table pending and reports failure.
            if (save(response))
                onTableSynced(SyncTable.AIRLINES);
            else
                onFailure.call();
        }

        @Override
        public void onError(Throwable throwable) {
            onFailure.call();
        }
    };

    /**
     * Same flow, for airports: records pass through AirportMapper and are saved with
     * AirportStore.saveAll.
     */
    private final FollowMeCallback<AirportResponse> airportCallback = new FollowMeCallback<AirportResponse>() {
        private boolean save(AirportResponse response) {
            try (Realm realm = RepositoryProvider.getRealm()) {
                Converter converter;
                converter = new AirportMapper();
                Set set = response.Value.stream()
                        .map(converter::convert)
                        .collect(Collectors.toSet());
                new AirportStore(realm).saveAll(set, response.Version, response.HasToUpdate);
                return true;
            } catch (Exception ignored) {}
            return false;
        }

        @Override
        public void onSuccess(AirportResponse response) {
            if (save(response))
                onTableSynced(SyncTable.AIRPORTS);
            else
                onFailure.call();
        }

        @Override
        public void onError(Throwable throwable) {
            onFailure.call();
        }
    };

    /**
     * Same flow, for airline home bases. Note that the matching enum constant is AIRLINE_BASES.
     */
    private final FollowMeCallback<AirlineHomeBaseResponse> airlineBaseCallback = new FollowMeCallback<AirlineHomeBaseResponse>() {
        private boolean save(AirlineHomeBaseResponse response) {
            try (Realm realm = RepositoryProvider.getRealm()) {
                Converter converter;
                converter = new AirlineHomeBaseMapper();
                Set set = response.Value.stream()
                        .map(converter::convert)
                        .collect(Collectors.toSet());
                new AirlineHomeBaseStore(realm).saveAll(set, response.Version, response.HasToUpdate);
                return true;
            } catch (Exception ignored) {}
            return false;
        }

        @Override
        public void onSuccess(AirlineHomeBaseResponse response) {
            if (save(response))
                onTableSynced(SyncTable.AIRLINE_BASES);
            else
                onFailure.call();
        }

        @Override
        public void onError(Throwable throwable) {
            onFailure.call();
        }
    };

    /**
     * Same flow, for airline events, completing the AIRLINE_EVENTS entry on a successful save.
     */
    private final FollowMeCallback<AirlineEventResponse> airlineEventCallback = new FollowMeCallback<AirlineEventResponse>() {
        private boolean save(AirlineEventResponse response) {
            try (Realm realm = RepositoryProvider.getRealm()) {
                Converter converter;
                converter = new AirlineEventMapper();
                Set set = response.Value.stream()
                        .map(converter::convert)
                        .collect(Collectors.toSet());
                new AirlineEventStore(realm).saveAll(set, response.Version, response.HasToUpdate);
                return true;
            } catch (Exception ignored) {}
            return false;
        }

        @Override
        public void onSuccess(AirlineEventResponse response) {
            if (save(response))
                onTableSynced(SyncTable.AIRLINE_EVENTS);
            else
                onFailure.call();
        }

        @Override
        public void onError(Throwable throwable) {
            onFailure.call();
        }
    };

    /**
     * Same flow, for crew functions, except that the store is given the set through replaceAll
     * rather than saveAll.
     */
    private final FollowMeCallback<CrewFunctionResponse> crewFunctionCallback = new FollowMeCallback<CrewFunctionResponse>() {
        private boolean save(CrewFunctionResponse response) {
            try (Realm realm = RepositoryProvider.getRealm()) {
                Converter converter;
                converter = new CrewFunctionMapper();
                Set set = response.Value.stream()
                        .map(converter::convert)
                        .collect(Collectors.toSet());
                new CrewFunctionStore(realm).replaceAll(set, response.Version, response.HasToUpdate);
                return true;
            } catch (Exception ignored) {}
            return false;
        }

        @Override
        public void onSuccess(CrewFunctionResponse response) {
            if (save(response))
                onTableSynced(SyncTable.CREW_FUNCTIONS);
            else
                onFailure.call();
        }

        @Override
        public void onError(Throwable throwable) {
            onFailure.call();
        }
    };

    /**
     * Same flow, for general aircraft, which also hands its set to replaceAll.
     */
    private final FollowMeCallback<GeneralAircraftResponse> generalAircraftCallback = new FollowMeCallback<GeneralAircraftResponse>() {
        private boolean save(GeneralAircraftResponse response) {
            try (Realm realm = RepositoryProvider.getRealm()) {
                Converter converter;
                converter = new GeneralAircraftMapper();
                Set set = response.Value.stream()
                        .map(converter::convert)
                        .collect(Collectors.toSet());
                new GeneralAircraftStore(realm).replaceAll(set, response.Version, response.HasToUpdate);
                return true;
            } catch (Exception ignored) {}
            return false;
        }

        @Override
        public void onSuccess(GeneralAircraftResponse response) {
            if (save(response))
                onTableSynced(SyncTable.GENERAL_AIRCRAFT);
            else
                onFailure.call();
        }

        @Override
        public void onError(Throwable throwable) {
            onFailure.call();
        }
    };

    /**
     * Same flow, for general events, the last of the three tables that use replaceAll.
     */
    private final FollowMeCallback<GeneralEventResponse> generalEventCallback = new FollowMeCallback<GeneralEventResponse>() {
        private boolean save(GeneralEventResponse response) {
            try (Realm realm = RepositoryProvider.getRealm()) {
                Converter converter;
                converter = new GeneralEventMapper();
                Set set = response.Value.stream()
                        .map(converter::convert)
                        .collect(Collectors.toSet());
                new GeneralEventStore(realm).replaceAll(set, response.Version, response.HasToUpdate);
                return true;
            } catch (Exception ignored) {}
            return false;
        }

        @Override
        public void onSuccess(GeneralEventResponse response) {
            // On success this removes GENERAL_EVENT. If it was the only table left, this call is
            // the one that runs onDone.
            if (save(response))
                onTableSynced(SyncTable.GENERAL_EVENT);
            else
                onFailure.call();
        }

        // As with every other table, an error here leaves GENERAL_EVENT pending, so onDone will
        // not fire for this sync.
        @Override
        public void onError(Throwable throwable) {
            onFailure.call();
        }
    };
}
