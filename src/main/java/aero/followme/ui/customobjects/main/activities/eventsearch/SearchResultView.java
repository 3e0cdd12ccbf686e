/*
 * Callbacks through which a search hands flight, crew and date plan results to the screen showing
 * them, or clears them.
 */
package aero.followme.ui.customobjects.main.activities.eventsearch;

import aero.followme.data.local.model.PlanData;

import io.realm.RealmList;

import java.util.List;

public interface SearchResultView
{
    void showFlightResults(List<PlanData> flightResults, boolean hasAirportResults);
    void showCrewResults(RealmList<PlanData> crewResults);
    void showDateResults(RealmList<PlanData> dateResults);
    void clearResults();
}
