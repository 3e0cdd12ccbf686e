/*
 * Holds one Realm-persisted plan item, keyed by Id, with its event and aircraft codes, departure
 * and destination times as epoch milliseconds, and links to a GeneralEvent, a User and two Airport
 * records. Predicates classify the item by comparing GeneralEventCode with fixed codes, or
 * ItemType with DutyPlanItemType.FlightEvent. The copy constructor and initPlanData(PlanData) copy
 * state from another instance, and initPlanData() resets the scalar fields to defaults.
 * isOnGroundNotInHomebase can fill Departure and DepartureAirport from the user's home base
 * through a Realm lookup. validateDataInManagedObjectContext checks the time order, overlap with
 * other items and the airport codes; it returns localized messages and may rewrite Departure.
 */
package aero.followme.data.local.model;

import aero.followme.R;
import aero.followme.controller.RepositoryProvider;
import aero.followme.core.db.repository.AirportStore;
import aero.followme.core.db.repository.PlanDataStore;
import aero.followme.data.remote.followme.model.DutyPlanItemType;
import aero.followme.utilities.AppUtils;
import aero.followme.utilities.TimeZoneConverter;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.base.AbstractDateTime;

public class PlanData extends RealmObject {

    private String AircraftCode;
    private String AirlineCode;
    private String AirlineEventCode;
    /**
     * Epoch milliseconds, as read by new DateTime(long); 0 means unset in isOneDay and is the
     * value initPlanData() resets it to.
     */
    private long DepartureDateTimeL;
    private long DestinationDateTimeL;
    private String Destination;
    private String Departure;

    private String GeneralAircraftCode;
    private String GeneralEventCode;

    /**
     * The __resolvedKey strings are only copied between instances and reset to empty here; nothing
     * in this class reads them for any other purpose.
     */
    private String GeneralEvent__resolvedKey;

    private Integer FlightEventType;
    private String FlightNo;
    private String User__resolvedKey;
    private String UserEmail;
    private Integer ItemType;
    /**
     * Realm primary key; initPlanData() sets it to 0.
     */
    @PrimaryKey
    private Long Id;
    private Boolean IsPrivate;
    private GeneralEvent GeneralEvent;


    private User User;

    private String DepartureAirport__resolvedKey;

    private String DestinationAirport__resolvedKey;

    private Airport DepartureAirport;
    private Airport DestinationAirport;

    /**
     * Copies every scalar field and key, builds new User and Airport objects through their copy
     * constructors when present, and assigns the same GeneralEvent object rather than a copy.
     */
    public PlanData(PlanData planData) {

        setId(planData.getId());
        setAircraftCode(planData.getAircraftCode());
        setAirlineEventCode(planData.getAirlineEventCode());
        setDepartureDateTimeL(planData.getDepartureDateTimeL());
        setDestinationDateTimeL(planData.getDestinationDateTimeL());
        setFlightNo(planData.getFlightNo());
        setGeneralAircraftCode(planData.getGeneralAircraftCode());
        setItemType(planData.getItemType());
        setFlightEventType(planData.getFlightEventType());
        setPrivate(planData.getPrivate());
        setUserEmail(planData.getUserEmail());
        setAirlineCode(planData.getAirlineCode());
        setGeneralEventCode(planData.getGeneralEventCode());
        setDeparture(planData.getDeparture());
        setDestination(planData.getDestination());
        if (planData.getUser() != null)
            setUser(new User(planData.getUser()));
        setUser__resolvedKey(planData.getUser__resolvedKey());
        setGeneralEventCode(planData.getGeneralEventCode());
        setGeneralEvent(planData.getGeneralEvent());
        GeneralEvent__resolvedKey = planData.getGeneralEvent__resolvedKey();
        if (planData.getDepartureAirport() != null)
            setDepartureAirport(new Airport(planData.getDepartureAirport()));
        DepartureAirport__resolvedKey = planData.getDepartureAirport__resolvedKey();
        if (planData.getDestinationAirport() != null)
            setDestinationAirport(new Airport(planData.getDestinationAirport()));
        DestinationAirport__resolvedKey = planData.getDestinationAirport__resolvedKey();
    }

    public PlanData() {
    }

    private String getUser__resolvedKey() {
        return User__resolvedKey;
    }

    public GeneralEvent getGeneralEvent() {
        return GeneralEvent;
    }

    public void setGeneralEvent(GeneralEvent GeneralEvent) {
        this.GeneralEvent = GeneralEvent;
    }

    private String getDepartureAirport__resolvedKey() {
        return DepartureAirport__resolvedKey;
    }

    private String getDestinationAirport__resolvedKey() {
        return DestinationAirport__resolvedKey;
    }

    private String getGeneralEvent__resolvedKey() {
        return GeneralEvent__resolvedKey;
    }

    /**
     * The standby code is exposed publicly, while the briefing, dead-head and airport-standby
     * codes are used only by this class's predicates.
     */
    public static String standByGeneralEventCode() {
        return "SBY";
    }

    private static String briefingGeneralEventCode() {
        return "BRI";
    }

    private static String deadHeadGeneralEventCode() {
        return "DH";
    }

    private static String standByAirportGeneralEventCode() {
        return "SBA";
    }


    /**
     * Each event-code predicate checks for null first, so an item with no GeneralEventCode answers
     * false instead of throwing.
     */
    public boolean isBriefing() {

        return getGeneralEventCode() != null && getGeneralEventCode().
                equals(briefingGeneralEventCode());
    }

    public boolean isCustomEvent() {

        return getGeneralEventCode() != null && getGeneralEventCode().equals("CUS");
    }

    public boolean isDeadHead() {

        return getGeneralEventCode() != null && getGeneralEventCode().
                equals(deadHeadGeneralEventCode());
    }

    /**
     * A null ItemType counts as not a flight event.
     */
    public boolean isFlightEvent() {

        return getItemType() != null && getItemType().intValue() == DutyPlanItemType.FlightEvent.get();
    }

    public boolean isStandbyAtAirport() {

        return getGeneralEventCode() != null && getGeneralEventCode().
                equals(standByAirportGeneralEventCode());
    }


    /**
     * Returns false for every flight event, and true for a ground event that already has a
     * departure; a ground event without one may have Departure and DepartureAirport set as a side
     * effect.
     */
    public boolean isOnGroundNotInHomebase() {
        // Ground events without a departure fall back to the user's home base airport
        if (!isFlightEvent()) {
            // A non-blank departure on a ground event is enough to return true without any lookup.
            if (AppUtils.isNotBlank(getDeparture()))
                return true;
            else if (!"K".equals(GeneralEventCode) && !"CUS".equals(GeneralEventCode) && !"VAC".equals(GeneralEventCode) && !"VM".equals(GeneralEventCode) && !"OFF".equals(GeneralEventCode)) {
                // Ground events whose code is outside K, CUS, VAC, VM and OFF take the user's
                // home-base code; a null code also reaches here, because equals on a constant is
                // false for null. getUser() must be non-null at this point. For example, SBY with
                // a blank departure gets the home base and returns true, while OFF returns false.
                setDeparture(getUser().getAirportHomeBaseCode());

                // try-with-resources closes the Realm; if the lookup throws, the exception is
                // dropped, DepartureAirport keeps its earlier value and the method still returns
                // true.
                try (Realm mRealm = RepositoryProvider.getRealm()) {
                    DepartureAirport = new AirportStore(mRealm).findByCode(Departure);
                } catch (Exception ignored) {
                }
                return true;
            } else
                return false;
        } else
            return false;
    }

    /**
     * Converts both times to the airport zone or the display zone, as TimeZoneConverter chooses
     * from the flight flag. It then compares day-of-year, so 23:00 and 01:00 on the next converted
     * day give false.
     */
    public boolean isOneDay(TimeZoneDisplaySetting timeZoneDisplaySetting) {

        AbstractDateTime departureTime;
        AbstractDateTime destinationTime;
        TimeZoneConverter converter = new TimeZoneConverter(timeZoneDisplaySetting);
        departureTime = converter.toAirportOrDisplayZoneChecked(new DateTime(getDepartureDateTimeL()), getDepartureAirport(), this.isFlightEvent());
        destinationTime = converter.toAirportOrDisplayZoneChecked(new DateTime(getDestinationDateTimeL()), getDestinationAirport(), this.isFlightEvent());

        // A zero departure or destination time means unset and yields false, even though both
        // conversions have already run.
        return (getDepartureDateTimeL() != 0
                && getDestinationDateTimeL() != 0
                && (departureTime.getDayOfYear() == destinationTime.getDayOfYear()));
    }

    public String getAircraftCode() {
        return AircraftCode;
    }

    public void setAircraftCode(String aircraftCode) {
        this.AircraftCode = aircraftCode;
    }

    public String getGeneralAircraftCode() {
        return GeneralAircraftCode;
    }

    public void setGeneralAircraftCode(String generalAircraftCode) {
        this.GeneralAircraftCode = generalAircraftCode;
    }

    public String getAirlineCode() {
        return AirlineCode;
    }

    public void setAirlineCode(String airlineCode) {
        this.AirlineCode = airlineCode;
    }

    public String getAirlineEventCode() {
        return AirlineEventCode;
    }

    public void setAirlineEventCode(String airlineEventCode) {
        this.AirlineEventCode = airlineEventCode;
    }

    /**
     * Wraps the stored milliseconds in a Joda DateTime in the default time zone.
     */
    public DateTime getDepartureDateTime() {
        return new DateTime(DepartureDateTimeL);
    }

    public long getDepartureDateTimeL() {
        return DepartureDateTimeL;
    }

    /**
     * Gives the same value as getDepartureDateTimeL.
     */
    public long getDepartureTimeDateTimeAsMilliSeconds() {
        return getDepartureDateTimeL();
    }

    public void setDepartureDateTimeL(long DepartureDateTimeL) {
        this.DepartureDateTimeL = DepartureDateTimeL;
    }

    /**
     * Gives the same value as getDestinationDateTimeL.
     */
    public long getDestinationTimeDateTimeAsMilliSeconds() {
        return getDestinationDateTimeL();
    }

    public long getDestinationDateTimeL() {
        return DestinationDateTimeL;
    }

    public void setDestinationDateTimeL(long DestinationDateTimeL) {
        this.DestinationDateTimeL = DestinationDateTimeL;
    }

    public String getDestination() {
        return Destination;
    }

    public void setDestination(String Destination) {
        this.Destination = Destination;
    }

    public String getDeparture() {
        return Departure;
    }

    public void setDeparture(String Departure) {
        this.Departure = Departure;
    }

    public String getGeneralEventCode() {
        return GeneralEventCode;
    }

    public void setGeneralEventCode(String GeneralEventCode) {
        this.GeneralEventCode = GeneralEventCode;
    }

    public Integer getFlightEventType() {
        return FlightEventType;
    }

    public void setFlightEventType(Integer flightEventType) {
        this.FlightEventType = flightEventType;
    }

    public String getFlightNo() {
        return FlightNo;
    }

    public void setFlightNo(String FlightNo) {
        this.FlightNo = FlightNo;
    }

    public String getUserEmail() {
        return UserEmail;
    }

    public void setUserEmail(String UserEmail) {
        this.UserEmail = UserEmail;
    }

    public Integer getItemType() {
        return ItemType;
    }

    public void setItemType(Integer ItemType) {
        this.ItemType = ItemType;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        this.Id = id;
    }

    public Boolean getPrivate() {
        return IsPrivate;
    }

    public void setPrivate(Boolean aPrivate) {
        this.IsPrivate = aPrivate;
    }

    public User getUser() {
        return User;
    }

    public void setUser(User user) {
        this.User = user;
    }

    public void setUser__resolvedKey(String user__resolvedKey) {
        User__resolvedKey = user__resolvedKey;
    }

    public Airport getDepartureAirport() {
        return DepartureAirport;
    }

    public void setDepartureAirport(Airport departureAirport) {
        DepartureAirport = departureAirport;
    }

    public Airport getDestinationAirport() {
        return DestinationAirport;
    }

    public void setDestinationAirport(Airport destinationAirport) {
        DestinationAirport = destinationAirport;
    }

    /**
     * Copies the scalar fields and resolved keys from another item and takes its User as the same
     * object. GeneralEvent and both Airport links are left as they were.
     */
    public void initPlanData(PlanData planData) {

        setId(planData.getId());
        setAircraftCode(planData.getAircraftCode());
        setAirlineEventCode(planData.getAirlineEventCode());
        setDepartureDateTimeL(planData.getDepartureDateTimeL());
        setDestinationDateTimeL(planData.getDestinationDateTimeL());
        setDestination(planData.getDestination());
        setDeparture(planData.getDeparture());
        setGeneralAircraftCode(planData.getGeneralAircraftCode());
        setGeneralEventCode(planData.getGeneralEventCode());
        GeneralEvent__resolvedKey = planData.getGeneralEvent__resolvedKey();
        setFlightEventType(planData.getFlightEventType());
        setFlightNo(planData.getFlightNo());
        setAirlineCode(planData.getAirlineCode());
        setUser__resolvedKey(planData.getUser__resolvedKey());
        setUserEmail(planData.getUserEmail());
        setItemType(planData.getItemType());
        setPrivate(planData.getPrivate());
        DestinationAirport__resolvedKey = planData.getDestinationAirport__resolvedKey();
        DepartureAirport__resolvedKey = planData.getDepartureAirport__resolvedKey();
        setUser(planData.getUser());
    }

    /**
     * Resets the fields to defaults: Id 0, empty strings, times 0, -1 for the two type codes and
     * false for private. GeneralEventCode, User, GeneralEvent and both Airport links keep their
     * current values.
     */
    public void initPlanData() {

        setId(0L);
        setAircraftCode("");
        setAirlineEventCode("");
        setDepartureDateTimeL(0L);
        setDestinationDateTimeL(0L);
        setDestination("");
        setDeparture("");
        setGeneralAircraftCode("");
        GeneralEvent__resolvedKey = "";
        setFlightEventType(-1);
        setFlightNo("");
        setAirlineCode("");
        setUser__resolvedKey("");
        setUserEmail("");
        setItemType(-1);
        setPrivate(false);
        DestinationAirport__resolvedKey = "";
        DepartureAirport__resolvedKey = "";
    }

    /**
     * Collects localized error messages instead of stopping at the first failure, and for a valid
     * flight event may replace Departure with the code returned by the airport check.
     */
    public List<String> validateDataInManagedObjectContext(Context context, final String assignedGuId, Realm mRealm) {

        final List<String> errorMessages = new ArrayList<String>();

        // Equal times also fail, so an item of zero length is rejected; with both times at 0, as
        // after initPlanData(), this message is added.
        if (this.getDepartureDateTimeL() >= this.getDestinationDateTimeL()) {
            errorMessages.add(context.getString(R.string.error_date_start_greater_than_date_end));
        }

        // Asks the store whether the time window collides with another plan item, passing the
        // assigned GuId and this item's own Id.
        if (new PlanDataStore(mRealm).existsPlanItemWithId(this.getDepartureDateTimeL(), this.getDestinationDateTimeL(), assignedGuId, this.getId())) {
            errorMessages.add(context.getString(R.string.error_event_interferes_with_another_event));
        }

        // Flight events must have both a departure and a destination, and both must resolve to a
        // valid airport code.
        if (this.getItemType() == DutyPlanItemType.FlightEvent.get()) {

            if (AppUtils.isNotBlank(this.getDeparture())) {
                // A valid departure is replaced by the code that validAirportCode returns, while
                // the destination is only checked and left unchanged.
                final String airportCode = Airport.validAirportCode(this.getDeparture(), mRealm);
                if (AppUtils.isNotBlank(airportCode))
                    this.setDeparture(airportCode); // Varmistetaan, että lähtölentokentän koodi on validi
                else
                    errorMessages.add(context.getString(R.string.error_invalid_departure_choose_or_type_correct_airport_code));
            } else
                errorMessages.add(context.getString(R.string.error_departure_required));

            if (AppUtils.isNotBlank(this.getDestination())) {
                if (!AppUtils.isNotBlank(Airport.validAirportCode(this.getDestination(), mRealm)))
                    errorMessages.add(context.getString(R.string.error_invalid_destination_choose_or_type_correct_airport_code));
            } else
                errorMessages.add(context.getString(R.string.error_destination_required));

        } else {

            // Items that are not flights may omit the departure, but one that is given must
            // resolve to a valid airport code.
            if (AppUtils.isNotBlank(this.getDeparture())) {
                if (!AppUtils.isNotBlank(Airport.validAirportCode(this.getDeparture(), mRealm)))
                    errorMessages.add(context.getString(R.string.error_invalid_airport_choose));
            }
        }
        // An empty list means every check passed; messages appear in the order the checks run.
        return errorMessages;
    }
}
