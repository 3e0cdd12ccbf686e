// Stand-in for the app's REST backend (part of BackendServer): the versioned reference tables
// (airlines, airports, aircraft, events, home bases, crew functions). The real backend is not
// available, so tests and the start command serve these tables from seed.json instead.
package aero.followme.backend;

import aero.followme.data.remote.followme.model.AirlineAircraftDTO;
import aero.followme.data.remote.followme.model.AirlineEventDTO;
import aero.followme.data.remote.followme.model.AirlineHomeBaseDTO;
import aero.followme.data.remote.followme.model.AirportDTO;
import aero.followme.data.remote.followme.model.CrewFunctionDTO;
import aero.followme.data.remote.followme.model.GeneralAircraftDTO;
import aero.followme.data.remote.followme.model.GeneralEventDTO;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTimeZone;

/**
 * The reference tables with one version number each. Rows are kept in the app's DTO classes, read
 * from seed.json with the app's own JSON keys. Airlines stay raw JSON objects: AirlineDTO nests
 * the app's Realm-backed import method classes, which the stand-in only passes through.
 */
final class ReferenceData {

    static final String AIRLINE = "Airline", AIRPORT = "Airport", CREW_FUNCTION = "CrewFunction",
            GENERAL_AIRCRAFT = "GeneralAircraft", AIRLINE_AIRCRAFT = "AirlineAircraft",
            GENERAL_EVENT = "GeneralEvent", AIRLINE_EVENT = "AirlineEvent", AIRLINE_HOME_BASE = "AirlineHomeBase";

    final Map<String, Integer> versions = new LinkedHashMap<>();
    final JsonArray airlines;
    final List<AirportDTO> airports;
    final List<CrewFunctionDTO> crewFunctions;
    final List<GeneralAircraftDTO> generalAircraft;
    final List<AirlineAircraftDTO> airlineAircraft;
    final List<GeneralEventDTO> generalEvents;
    final List<AirlineEventDTO> airlineEvents;
    final List<AirlineHomeBaseDTO> homeBases;
    String androidMinVersion;
    String iosMinVersion;
    int adsIntervalTimeSec;
    int maxUserFriends;

    private ReferenceData(Gson gson, JsonObject seed) {
        JsonObject v = seed.getAsJsonObject("versions");
        for (String table : new String[]{AIRLINE, AIRPORT, CREW_FUNCTION, GENERAL_AIRCRAFT, AIRLINE_AIRCRAFT,
                GENERAL_EVENT, AIRLINE_EVENT, AIRLINE_HOME_BASE}) {
            versions.put(table, v != null && v.has(table) ? v.get(table).getAsInt() : 1);
        }
        airlines = seed.has("airlines") ? seed.getAsJsonArray("airlines") : new JsonArray();
        airports = list(gson, seed, "airports", new TypeToken<List<AirportDTO>>() {});
        crewFunctions = list(gson, seed, "crewFunctions", new TypeToken<List<CrewFunctionDTO>>() {});
        generalAircraft = list(gson, seed, "generalAircraft", new TypeToken<List<GeneralAircraftDTO>>() {});
        airlineAircraft = list(gson, seed, "airlineAircraft", new TypeToken<List<AirlineAircraftDTO>>() {});
        generalEvents = list(gson, seed, "generalEvents", new TypeToken<List<GeneralEventDTO>>() {});
        airlineEvents = list(gson, seed, "airlineEvents", new TypeToken<List<AirlineEventDTO>>() {});
        homeBases = list(gson, seed, "homeBases", new TypeToken<List<AirlineHomeBaseDTO>>() {});
        androidMinVersion = text(seed, "AndroidMinVersion", "1.0.0");
        iosMinVersion = text(seed, "IosMinVersion", "1.0.0");
        adsIntervalTimeSec = seed.has("AdsIntervalTimeSec") ? seed.get("AdsIntervalTimeSec").getAsInt() : 0;
        maxUserFriends = seed.has("MaxUserFriends") ? seed.get("MaxUserFriends").getAsInt() : 200;
    }

    private static <T> List<T> list(Gson gson, JsonObject seed, String key, TypeToken<List<T>> type) {
        JsonElement rows = seed.get(key);
        List<T> result = rows == null ? null : gson.fromJson(rows, type.getType());
        return result == null ? new ArrayList<>() : result;
    }

    private static String text(JsonObject o, String key, String fallback) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : fallback;
    }

    static ReferenceData load(Gson gson, Path seedFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            return new ReferenceData(gson, JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    /**
     * The system property followme.backend.seed, else seed.json on the class path next to this
     * class, else stubs/backend/aero/followme/backend/seed.json found from the working directory
     * or from the class output directory upwards.
     */
    static ReferenceData loadDefault(Gson gson) throws IOException {
        String property = System.getProperty("followme.backend.seed");
        if (property != null) {
            return load(gson, Paths.get(property));
        }
        InputStream in = ReferenceData.class.getResourceAsStream("seed.json");
        if (in != null) {
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new ReferenceData(gson, JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
        List<Path> starts = new ArrayList<>();
        starts.add(Paths.get(System.getProperty("user.dir")).toAbsolutePath());
        try {
            starts.add(Paths.get(ReferenceData.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (URISyntaxException | RuntimeException ignored) {
        }
        for (Path start : starts) {
            for (Path dir = start; dir != null; dir = dir.getParent()) {
                Path candidate = dir.resolve("stubs/backend/aero/followme/backend/seed.json");
                if (Files.isRegularFile(candidate)) {
                    return load(gson, candidate);
                }
            }
        }
        throw new IOException("seed.json of the backend stand-in not found");
    }

    int version(String table) {
        return versions.get(table);
    }

    void bump(String table) {
        versions.put(table, versions.get(table) + 1);
    }

    JsonObject airline(String code) {
        for (JsonElement e : airlines) {
            JsonObject a = e.getAsJsonObject();
            if (a.has("Code") && a.get("Code").getAsString().equalsIgnoreCase(code == null ? "" : code)) {
                return a;
            }
        }
        return null;
    }

    /** A flag of the airline's CalendarImportMethod, false when it has none. */
    boolean calendarFlag(String airlineCode, String flag) {
        JsonObject a = airline(airlineCode);
        JsonElement m = a == null ? null : a.get("CalendarImportMethod");
        return m != null && m.isJsonObject() && m.getAsJsonObject().has(flag) && m.getAsJsonObject().get(flag).getAsBoolean();
    }

    AirportDTO airport(String code) {
        for (AirportDTO a : airports) {
            if (a.getCode().equalsIgnoreCase(code == null ? "" : code.trim())) return a;
        }
        return null;
    }

    /** The airport's zone from its TimezoneName, else its fixed Timezone offset; UTC when unknown. */
    DateTimeZone zone(String airportCode) {
        AirportDTO a = airport(airportCode);
        if (a == null) return DateTimeZone.UTC;
        try {
            return DateTimeZone.forID(a.getTimezoneName());
        } catch (IllegalArgumentException e) {
            return DateTimeZone.forOffsetMillis(Math.round(a.getTimezone() * 3600000f));
        }
    }

    CrewFunctionDTO crewFunction(String code) {
        for (CrewFunctionDTO c : crewFunctions) {
            if (c.getCode().equalsIgnoreCase(code == null ? "" : code)) return c;
        }
        return null;
    }

    GeneralAircraftDTO aircraft(String code) {
        for (GeneralAircraftDTO g : generalAircraft) {
            if (g.getCode().equalsIgnoreCase(code == null ? "" : code)) return g;
        }
        return null;
    }

    GeneralEventDTO generalEvent(String code) {
        for (GeneralEventDTO g : generalEvents) {
            if (g.code.equalsIgnoreCase(code == null ? "" : code)) return g;
        }
        return null;
    }

    AirlineEventDTO airlineEvent(String airlineCode, String eventCode) {
        for (AirlineEventDTO e : airlineEvents) {
            if (e.AirlineCode.equalsIgnoreCase(airlineCode == null ? "" : airlineCode)
                    && e.AirlineEventCode.equalsIgnoreCase(eventCode == null ? "" : eventCode)) return e;
        }
        return null;
    }

    /** Stores a new airline event code mapped to a general event and raises the table version. */
    AirlineEventDTO addAirlineEvent(String airlineCode, String eventCode, String generalEventCode) {
        AirlineEventDTO e = new AirlineEventDTO();
        long max = 0;
        for (AirlineEventDTO x : airlineEvents) max = Math.max(max, x.Id);
        e.Id = max + 1;
        e.AirlineCode = airlineCode;
        e.AirlineEventCode = eventCode;
        e.GeneralEventCode = generalEventCode;
        airlineEvents.add(e);
        bump(AIRLINE_EVENT);
        return e;
    }
}
