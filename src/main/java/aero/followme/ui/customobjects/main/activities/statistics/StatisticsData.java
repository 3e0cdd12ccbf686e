/*
 * Holds one set of computed travel statistics, with no logic beyond setters and getters. Until a
 * setter runs, each Pair field stays null and each number stays zero. The route set and the friend
 * list are created empty and have no setters, so callers fill them in place through the references
 * their getters return. Each Pair couples a String with the number it belongs to.
 */
package aero.followme.ui.customobjects.main.activities.statistics;

import aero.followme.data.local.model.User;

import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class StatisticsData {

    private Pair<String, Integer> shortestFlight;
    private Pair<String, Integer> mostNightsHotel;
    /**
     * Starts empty rather than null, so readers can iterate it before any route is added.
     * android.util.Pair and LatLng compare by value, so adding the same start and end twice keeps
     * one entry. Pair is ordered, though, so A to B and B to A are stored as two routes.
     */
    private Set<Pair<LatLng, LatLng>> flightRoutes = new HashSet<>();
    /**
     * Each extreme airport is stored as a name with one coordinate value: the latitude for
     * north and south, the longitude for east and west.
     */
    private Pair<String, Double> northernmostAirport;
    private Pair<String, Double> easternmostAirport;
    private Pair<String, Double> southernmostAirport;
    private Pair<String, Double> westernmostAirport;
    /**
     * The String is kept alongside its Integer. Nothing here ties the number to the other counts.
     */
    private Pair<String, Integer> mostFlownRoute;
    private Pair<String, Integer> longestFlight;
    /**
     * These totals are plain ints with no range checks, so negative or inconsistent values are
     * stored as given.
     */
    private int flightCount;
    private int flightMinutes;
    private int countryCount;
    private int hotelNights;
    private int totalDistance;
    private int airportCount;
    /**
     * A float with no bounds enforced. Whether it is scaled 0 to 1 or 0 to 100 is decided by
     * whoever calls setAirplanePercentage.
     */
    private float airplanePercentage;

    /**
     * A LinkedList with no setter. Entries are appended through the list that getFriendComparisons
     * returns.
     */
    private List<Pair<User, Integer>> friendComparisons = new LinkedList<>();

    /**
     * Stores the value as given. The same holds for every setter below.
     */
    public void setCountryCount(int countryCount) {
        this.countryCount = countryCount;
    }

    public void setHotelNights(int hotelNights) {
        this.hotelNights = hotelNights;
    }

    public void setFlightCount(int flightCount) {
        this.flightCount = flightCount;
    }

    public void setFlightMinutes(int flightMinutes) {
        this.flightMinutes = flightMinutes;
    }

    public void setAirplanePercentage(float airplanePercentage) {
        this.airplanePercentage = airplanePercentage;
    }

    public void setShortestFlight(Pair<String, Integer> shortestFlight) {
        this.shortestFlight = shortestFlight;
    }

    public Pair<String, Double> getNorthernmostAirport() {
        return northernmostAirport;
    }

    public Pair<String, Double> getEasternmostAirport() {
        return easternmostAirport;
    }

    public Pair<String, Double> getSouthernmostAirport() {
        return southernmostAirport;
    }

    public Pair<String, Double> getWesternmostAirport() {
        return westernmostAirport;
    }

    public Pair<String, Integer> getMostFlownRoute() {
        return mostFlownRoute;
    }

    public int getTotalDistance() {
        return totalDistance;
    }

    public int getAirportCount() {
        return airportCount;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes show up in this object.
     */
    public List<Pair<User, Integer>> getFriendComparisons() {
        return friendComparisons;
    }

    public Pair<String, Integer> getLongestFlight() {
        return longestFlight;
    }

    public Pair<String, Integer> getMostNightsHotel() {
        return mostNightsHotel;
    }

    public int getCountryCount() {
        return countryCount;
    }

    public int getHotelNights() {
        return hotelNights;
    }

    public int getFlightCount() {
        return flightCount;
    }

    public int getFlightMinutes() {
        return flightMinutes;
    }

    public float getAirplanePercentage() {
        return airplanePercentage;
    }

    /**
     * Returns the live set, so adding to the result adds to this object's routes.
     */
    public Set<Pair<LatLng, LatLng>> getFlightRoutes() {
        return flightRoutes;
    }

    public Pair<String, Integer> getShortestFlight() {
        return shortestFlight;
    }

    public void setNorthernmostAirport(Pair<String, Double> northernmostAirport) {
        this.northernmostAirport = northernmostAirport;
    }

    public void setEasternmostAirport(Pair<String, Double> easternmostAirport) {
        this.easternmostAirport = easternmostAirport;
    }

    public void setSouthernmostAirport(Pair<String, Double> southernmostAirport) {
        this.southernmostAirport = southernmostAirport;
    }

    public void setWesternmostAirport(Pair<String, Double> westernmostAirport) {
        this.westernmostAirport = westernmostAirport;
    }

    public void setMostFlownRoute(Pair<String, Integer> mostFlownRoute) {
        this.mostFlownRoute = mostFlownRoute;
    }

    public void setTotalDistance(int totalDistance) {
        this.totalDistance = totalDistance;
    }

    public void setAirportCount(int airportCount) {
        this.airportCount = airportCount;
    }

    public void setLongestFlight(Pair<String, Integer> longestFlight) {
        this.longestFlight = longestFlight;
    }

    public void setMostNightsHotel(Pair<String, Integer> mostNightsHotel) {
        this.mostNightsHotel = mostNightsHotel;
    }
}
