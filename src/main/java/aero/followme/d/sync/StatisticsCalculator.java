/*
 * Builds a StatisticsData summary for one user over a StatisticsPeriod from locally stored
 * flights. buildStatistics makes one pass over the user's flights in the period, accumulating
 * minutes, distances, route counts, geographic extremes and long layovers. It then derives counts,
 * the most frequent route and layover city, the share of time spent flying, and a ranking of
 * colleagues by flight minutes. Both stores use the Realm passed to the constructor, and every
 * flight must have both airports set, since coordinates, cities and countries are read from them.
 */
package aero.followme.d.sync;

import aero.followme.core.db.repository.PlanDataStore;
import aero.followme.core.db.repository.UserStore;
import aero.followme.data.local.model.PlanData;
import aero.followme.data.local.model.User;
import aero.followme.ui.customobjects.main.activities.statistics.StatisticsData;
import aero.followme.ui.customobjects.main.activities.statistics.StatisticsPeriod;
import aero.followme.utilities.DateTimeUtils;

import android.location.Location;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;

import io.realm.Realm;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.Minutes;

/**
 * Computes flight statistics for a user from the locally stored plans.
 */
public class StatisticsCalculator {

    /**
     * Finds the user whose statistics are built and the crew members ranked in the comparison
     * list.
     */
    private final UserStore userDao;

    private final PlanDataStore planDao;

    public StatisticsCalculator(Realm realm) {
        this.userDao = new UserStore(realm);
        this.planDao = new PlanDataStore(realm);
    }

    /**
     * Distance in metres between the two airports' coordinates, via Location.distanceBetween; both
     * airports must be non-null.
     */
    private static float calculateDistance(PlanData item) {
        float[] results = new float[1];
        Location.distanceBetween(item.getDepartureAirport().getLatitude(), item.getDepartureAirport().getLongitude(), item.getDestinationAirport().getLatitude(), item.getDestinationAirport().getLongitude(), results);

        return results[0];
    }

    // true for a stop of at least 8 hours between two flights, away from the home base
    private static boolean isLongLayover(PlanData previous, PlanData planData) {

        // Hours.hoursBetween truncates, so a 7 h 59 min gap gives 7 and is no layover. With no
        // previous flight it is false, and the home-base test uses the earlier flight's
        // destination code.
        return previous != null &&
                planData != null &&
                Hours.hoursBetween(new DateTime(previous.getDestinationTimeDateTimeAsMilliSeconds()), new DateTime(planData.getDepartureTimeDateTimeAsMilliSeconds())).getHours() >= 8 &&
                !previous.getDestination().equals(previous.getUser().getAirportHomeBaseCode()) &&
                previous.isFlightEvent() &&
                planData.isFlightEvent();

    }

    private List<Pair<User, Integer>> rankUsersByFlightTime(
            DateTime start, DateTime end
    ) {
        // Runs one flight query per sharing user and sorts by minutes, largest first, e.g. 300,
        // 120, 45.
        return userDao.findCrewCopies().stream()
                .filter(User::isSharingStatistics)
                .map(user -> totalFlightMinutes(start, end, user))
                .sorted((o1, o2) -> o2.second - o1.second)
                .collect(Collectors.toList());
    }

    /**
     * Puts the endpoint with the smaller longitude first, so a route and its return produce the same
     * pair. Equal longitude keeps departure first.
     */
    private static Pair<LatLng, LatLng> routeEndpoints(PlanData planData) {
        LatLng departureLatLong = new LatLng(
                planData.getDepartureAirport().getLatitude(),
                planData.getDepartureAirport().getLongitude());

        LatLng destinationLatLong = new LatLng(
                planData.getDestinationAirport().getLatitude(),
                planData.getDestinationAirport().getLongitude());

        // Example: a departure at longitude 10.0 and a destination at -5.0 are swapped, so the
        // -5.0 endpoint comes first.
        if (departureLatLong.longitude > destinationLatLong.longitude) {
            return new Pair<>(destinationLatLong, departureLatLong);
        }

        return new Pair<>(departureLatLong, destinationLatLong);
    }

    private Pair<User, Integer> totalFlightMinutes(DateTime start, DateTime end, User user) {
        int numberOfMinutes = 0;

        List<PlanData> allPlans = planDao.findFlightsBetween(user.getEmail(), start, end);

        for (PlanData plan : allPlans) {
            // Minutes between departure and arrival times, truncated per flight and summed.
            numberOfMinutes += Minutes.minutesBetween(
                    new DateTime(plan.getDepartureTimeDateTimeAsMilliSeconds()),
                    new DateTime(plan.getDestinationTimeDateTimeAsMilliSeconds())).getMinutes();
        }

        return new Pair<>(user, numberOfMinutes);
    }

    public StatisticsData buildStatistics(long userId, StatisticsPeriod statisticsPeriod) {
        StatisticsData statisticsData = new StatisticsData();
        // The user must exist: a null from findById fails at getEmail.
        User user = userDao.findById(userId);

        DateTime start = statisticsPeriod.getStart();
        DateTime end = statisticsPeriod.getEnd();

        List<PlanData> allPlans = planDao.findFlightsBetween(user.getEmail(), start, end);


        // Holds distinct departure and destination codes; its size becomes the airport count.
        Set<String> countries = new HashSet<>();
        // Distinct countries of both airports; its size becomes the country count.
        Set<String> countries4HotelNights = new HashSet<>();
        // Route counts keyed by "DepartureCity - DestinationCity", so unlike routeEndpoints a
        // return leg is a separate key.
        Map<String, Integer> routes = new HashMap<>();
        // Long-layover counts per city where the onward flight departs.
        Map<String, Integer> departures = new HashMap<>();

        int airportCount;
        int friendsCounter = 0;
        PlanData previous = null;
        for (PlanData planData : allPlans) {
            statisticsData.getFlightRoutes().add(
                    routeEndpoints(planData));

            // Reused per flight for that flight's duration in minutes, e.g. 10:00 to 12:30 gives
            // 150.
            airportCount = Minutes.minutesBetween(
                    new DateTime(planData.getDepartureTimeDateTimeAsMilliSeconds()),
                    new DateTime(planData.getDestinationTimeDateTimeAsMilliSeconds())
            ).getMinutes();

            statisticsData.setFlightMinutes(statisticsData.getFlightMinutes() + airportCount);

            countries.add(planData.getDeparture());
            countries.add(planData.getDestination());

            countries4HotelNights.add(planData.getDepartureAirport().getCountry());
            countries4HotelNights.add(planData.getDestinationAirport().getCountry());

            String route = String.format("%s - %s", planData.getDepartureAirport().getCity(), planData.getDestinationAirport().getCity());

            Integer routeCount = routes.get(route);
            if (routeCount == null) {
                routeCount = 1;
            } else {
                routeCount = routeCount + 1;
            }
            routes.put(route, routeCount);

            // Strict comparisons keep the first flight found when several tie for longest or
            // shortest.
            if (statisticsData.getLongestFlight() == null || statisticsData.getLongestFlight().second < airportCount) {
                statisticsData.setLongestFlight(new Pair<>(route, airportCount));
            }

            if (statisticsData.getShortestFlight() == null || statisticsData.getShortestFlight().second > airportCount) {
                statisticsData.setShortestFlight(new Pair<>(route, airportCount));
            }

            // The cast binds before the division, so metres are truncated and then
            // integer-divided: 1,234,567.8 m gives 1234 km. The total distance is the sum of these
            // per-flight whole kilometres.
            int km = (int) calculateDistance(planData) / 1000;
            friendsCounter += km;
            // previous is the flight just before this one in the order findFlightsBetween
            // returned, so layovers pair neighbours in that list.
            if (isLongLayover(previous, planData)) {
                Integer departureCount = departures.get(planData.getDepartureAirport().getCity());
                departures.put(planData.getDepartureAirport().getCity(),departureCount != null ? ++departureCount : 1);
                statisticsData.setHotelNights(statisticsData.getHotelNights() + 1);
            }

            // Extremes look only at destination airports; a departure airport counts only if some
            // flight in the period lands there.
            if (statisticsData.getEasternmostAirport() == null || statisticsData.getEasternmostAirport().second < planData.getDestinationAirport().getLongitude()) {
                statisticsData.setEasternmostAirport(new Pair<>(planData.getDestinationAirport().getCity(), planData.getDestinationAirport().getLongitude()));
            }

            if (statisticsData.getNorthernmostAirport() == null || statisticsData.getNorthernmostAirport().second < planData.getDestinationAirport().getLatitude()) {
                statisticsData.setNorthernmostAirport(new Pair<>(planData.getDestinationAirport().getCity(), planData.getDestinationAirport().getLatitude()));
            }

            if (statisticsData.getSouthernmostAirport() == null || statisticsData.getSouthernmostAirport().second > planData.getDestinationAirport().getLatitude()) {
                statisticsData.setSouthernmostAirport(new Pair<>(planData.getDestinationAirport().getCity(), planData.getDestinationAirport().getLatitude()));
            }

            if (statisticsData.getWesternmostAirport() == null || statisticsData.getWesternmostAirport().second > planData.getDestinationAirport().getLongitude()) {
                statisticsData.setWesternmostAirport(new Pair<>(planData.getDestinationAirport().getCity(), planData.getDestinationAirport().getLongitude()));
            }

            previous = planData;
        }

        // Keeps the first route with the highest count; on ties the winner depends on HashMap
        // iteration order.
        for (Map.Entry<String, Integer> entry : routes.entrySet()) {
            if (statisticsData.getMostFlownRoute() != null && entry.getValue() <= statisticsData.getMostFlownRoute().second) {
                continue;
            } else {

                statisticsData.setMostFlownRoute(new Pair<>(entry.getKey(), entry.getValue()));

            }
        }

        statisticsData.setFlightCount(allPlans.size());
        statisticsData.setAirportCount(countries.size());
        statisticsData.setCountryCount(countries4HotelNights.size());

        // Starts at zero with a strict test, so the most-nights entry stays unset when no layover
        // occurred.
        int mostFlownCounter = 0;
        for (Map.Entry<String, Integer> entry : departures.entrySet()) {
            if (entry.getValue() > mostFlownCounter) {
                statisticsData.setMostNightsHotel(new Pair<>(entry.getKey(), entry.getValue()));
                mostFlownCounter = entry.getValue();
            }
        }
        float airPlantPercentage = 0;
        // For all time the denominator spans from the start of the month of the first listed
        // flight's departure to the end of the month of the last one's. With two or fewer flights
        // the share stays 0. E.g. 600 flight minutes over a 129,600-minute span gives about
        // 0.0046.
        if (statisticsPeriod == StatisticsPeriod.ALL_TIME) {
            if (allPlans.size() > 2) {
                DateTime firstPlan = DateTimeUtils.startOfMonth(new DateTime(allPlans.get(0).getDepartureTimeDateTimeAsMilliSeconds()));
                DateTime lastPlan = DateTimeUtils.endOfMonth(new DateTime(allPlans.get(allPlans.size() - 1).getDepartureTimeDateTimeAsMilliSeconds()));

                airPlantPercentage = (float) statisticsData.getFlightMinutes() / (float) Minutes.minutesBetween(firstPlan, lastPlan).getMinutes();
            }
        } else {
            // Other periods divide by the period length, e.g. 1,200 flight minutes in a 30-day
            // (43,200-minute) period gives about 0.028.
            airPlantPercentage = (float) statisticsData.getFlightMinutes() / (float) Minutes.minutesBetween(start, end).getMinutes();
        }

        statisticsData.setAirplanePercentage(airPlantPercentage);



        statisticsData.setTotalDistance(friendsCounter);

        //friend comparison list
        statisticsData.getFriendComparisons().addAll(rankUsersByFlightTime(start, end));

        return statisticsData;
    }
}
