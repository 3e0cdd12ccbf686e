/*
 * Looks up live flight statuses for a list of plan items on a background job and hands the results
 * to a callback. Each item's flight number, departure airport and departure time are first copied
 * into plain request objects on the calling thread. The job then queries ApiClient once per
 * request in sequence, maps each good response with FlightStatusMapper, and drops the ones that
 * fail.
 */
package aero.followme.d.sync;

import aero.followme.controller.FlightStatusMapper;
import aero.followme.data.local.model.FlightStatus;
import aero.followme.data.local.model.PlanData;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.data.remote.followme.model.response.FlightStatusResponse;
import aero.followme.utilities.AsyncJob;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.joda.time.DateTime;

import retrofit2.Response;

public class FlightStatusFetcher {

    private static class FlightRequest {
        String flightNo;
        String departureAirportCode;
        DateTime departureDateTime;
    }

    public static void fetchFlightStatuses(List<PlanData> flightEvents, AsyncJob.ResultConsumer<List<FlightStatus>> callback) {

        // The copy into FlightRequest runs before the job starts, so the background job works only
        // on these plain values and never reads the PlanData items.
        final List<FlightRequest> flightRequests = flightEvents.stream().map(new Function<PlanData, FlightRequest>() {
            @Override
            public FlightRequest apply(PlanData planData) {
                FlightRequest flightRequest = new FlightRequest();
                flightRequest.flightNo = planData.getFlightNo();
                flightRequest.departureAirportCode = planData.getDeparture();
                flightRequest.departureDateTime = planData.getDepartureDateTime();
                return flightRequest;
            }
        }).collect(Collectors.toList());

        AsyncJob.Builder<List<FlightStatus>> flightDataBuilder = new AsyncJob.Builder<>();
        flightDataBuilder.setJob(() -> {
            // Each request is a blocking call made one after another on the job's thread. Empty
            // Optionals are filtered out, so three flights with the second failing yield a
            // two-item list in the original order.
            return flightRequests.stream().map((f) -> fetchFlightStatus(f)).flatMap(o -> o.isPresent()
                    ? Stream.of(o.get())
                    : Stream.empty()
            ).collect(Collectors.toList());
        });
        flightDataBuilder.setCallback(callback);
        final AsyncJob<List<FlightStatus>> flightDataJob = flightDataBuilder.build();
        flightDataJob.start();
    }

    /**
     * Returns empty for a null response, a non-success HTTP status, a null body, or a body that
     * reports an error; any of these drops just this flight.
     */
    private static Optional<FlightStatus> fetchFlightStatus(FlightRequest request) {

        final ApiClient apiClient = new ApiClient();
        Response<FlightStatusResponse> response = apiClient.getFlightStatus(request.flightNo, request.departureDateTime, request.departureAirportCode);

        if (response == null || !response.isSuccessful()) {
            return Optional.empty();
        }

        FlightStatusResponse flightStatusResponse = response.body();

        if (flightStatusResponse == null || flightStatusResponse.hasError()) {
            return Optional.empty();
        }

        return Optional.of(new FlightStatusMapper().convert(flightStatusResponse.Value));
    }
}
