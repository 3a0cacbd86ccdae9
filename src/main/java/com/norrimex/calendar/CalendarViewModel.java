/*
 * Holds calendar and event data for a screen as LiveData and fills each from its own network load.
 * Each load method reads a session token, asks the CalendarService built in the constructor for
 * the given saal and mahina, and enqueues the call. The callback then writes the body into the
 * matching LiveData field, which observers watch. The two loads share only the service and the
 * token lookup, so they may run in either order or together.
 */
package com.norrimex.calendar;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.norrimex.api.ApiClient;
import com.norrimex.api.services.CalendarService;
import com.norrimex.helpers.NetworkHelper;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CalendarViewModel extends ViewModel {
    @NotNull
    public final MutableLiveData<com.norrimex.api.responses.CalendarResponse.Calendar> calendarData = new MutableLiveData();
    @NotNull
    public final MutableLiveData<com.norrimex.api.responses.CalendarResponse.Events> eventsData = new MutableLiveData();
    private CalendarService calendarService;

    /**
     * Static accessor the anonymous callbacks use to reach the field through
     * CalendarViewModel.this.
     */
    public static final MutableLiveData getCalendarData(CalendarViewModel viewModel) {
        return viewModel.calendarData;
    }

    public static final MutableLiveData getEventsData(CalendarViewModel viewModel) {
        return viewModel.eventsData;
    }

    public final void loadCalendar(@NotNull String saal, @NotNull String mahina) {
        Intrinsics.checkParameterIsNotNull(saal, "saal");
        Intrinsics.checkParameterIsNotNull(mahina, "mahina");
        NetworkHelper networkHelper = NetworkHelper.instance;
        String domain = "system.school.example";
        // The token is looked up by the fixed domain on every call and trimmed of surrounding
        // whitespace before being passed as the service's third argument.
        String sessionToken = StringsKt.trim((CharSequence)NetworkHelper.getSessionToken(domain)).toString();
        CalendarService service = this.calendarService;
        // The constructor is the only place that assigns the service, so this throws
        // NullPointerException only if createService returned null.
        if (service == null) {
            Intrinsics.throwNpe();
        }

        // Retrofit runs enqueue callbacks on the Android main thread by default, which setValue
        // requires.
        service.fetchCalendar(saal, mahina, sessionToken).enqueue((Callback)(new Callback<com.norrimex.api.responses.CalendarResponse.Calendar>() {
            @Override
            public void onResponse(@NotNull Call<com.norrimex.api.responses.CalendarResponse.Calendar> call, @NotNull Response<com.norrimex.api.responses.CalendarResponse.Calendar> response) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");
                // A 2xx answer may still carry a null body, which then reaches observers as null.
                if (response.isSuccessful()) {
                    CalendarViewModel.getCalendarData(CalendarViewModel.this).setValue((com.norrimex.api.responses.CalendarResponse.Calendar)response.body());
                } else {
                    // A non-2xx answer only prints; calendarData keeps its previous value.
                    String message = "Failed. . . ";
                    System.out.println(message);
                    message = "Failed. . . " + response;
                    System.out.println(message);
                }
            }

            @Override
            public void onFailure(@NotNull Call<com.norrimex.api.responses.CalendarResponse.Calendar> call, @NotNull Throwable t) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(t, "t");
                String message = "There is a failure...";
                System.out.println(message);
                // Observers get null, as for an answer without a body, so they learn the load failed.
                CalendarViewModel.getCalendarData(CalendarViewModel.this).setValue(null);
            }
        }));
    }

    public final void loadEvents(@NotNull String saal, @NotNull String mahina) {
        Intrinsics.checkParameterIsNotNull(saal, "saal");
        Intrinsics.checkParameterIsNotNull(mahina, "mahina");
        NetworkHelper networkHelper = NetworkHelper.instance;
        String domain = "system.school.example";
        String sessionToken = StringsKt.trim((CharSequence)NetworkHelper.getSessionToken(domain)).toString();
        CalendarService service = this.calendarService;
        if (service == null) {
            Intrinsics.throwNpe();
        }

        service.fetchEvents(saal, mahina, sessionToken).enqueue((Callback)(new Callback<com.norrimex.api.responses.CalendarResponse.Events>() {
            @Override
            public void onResponse(@NotNull Call<com.norrimex.api.responses.CalendarResponse.Events> call, @NotNull Response<com.norrimex.api.responses.CalendarResponse.Events> response) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");
                if (response.isSuccessful()) {
                    CalendarViewModel.getEventsData(CalendarViewModel.this).setValue((com.norrimex.api.responses.CalendarResponse.Events)response.body());
                } else {
                    // Unlike a transport failure, an error status leaves eventsData untouched.
                    String message = "Failure" + response.errorBody();
                    System.out.println(message);
                }
            }

            @Override
            public void onFailure(@NotNull Call<com.norrimex.api.responses.CalendarResponse.Events> call, @NotNull Throwable t) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(t, "t");
                String message = "Failure";
                // A transport failure prints and gives observers null; t is not logged.
                System.out.println(message);
                CalendarViewModel.getEventsData(CalendarViewModel.this).setValue(null);
            }
        }));
    }

    /**
     * The auth token goes only to ApiClient.createService; the session token is added on each call
     * instead.
     */
    private CalendarViewModel(@NotNull String authToken) {
        super();
        ApiClient apiClient = ApiClient.instance;
        this.calendarService = ((CalendarService)ApiClient.createService(CalendarService.class, authToken));
    }

    /**
     * The byte argument is not read; the call chain ends in the private constructor with an empty
     * auth token.
     */
    public CalendarViewModel(byte marker) {
        this("");
    }

    /**
     * A public no-argument constructor is what the default ViewModelProvider factory can
     * instantiate.
     */
    public CalendarViewModel() {
        this((byte) 0);
    }
}
