/*
 * Public-field data holder for an app user's account, profile, airline, home base, crew function
 * and aircraft codes, with fields named like their JSON keys.
 */
package aero.followme.data.remote.followme.model;

import aero.followme.data.local.model.CrewFunction;

import java.util.List;

public class AppUserDTO {

    public long Id;

    public String Email;

    public String Password;

    public String FirstName;

    public String LastName;

    public int Version;

    public boolean ShareStatistics;

    public String AirlineCode;

    public String AirportHomeBaseCode;

    /**
     * A boxed Boolean that may be null, unlike the primitive ShareStatistics, which defaults to
     * false.
     */
    public Boolean IsCrew;

    public int Sort;

    public String CalendarUrl;

    public String CrewFunctionCode;

    public CrewFunction CrewFunction;

    public List<String> CodeUserAircrafts;
}
