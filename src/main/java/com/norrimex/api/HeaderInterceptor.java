/*
 * Rewrites each outgoing OkHttp request to carry fixed Domain and Device headers plus optional
 * Authorization, Batch and Role headers, then passes it down the chain.
 */
package com.norrimex.api;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HeaderInterceptor implements Interceptor {
    private final Long batch;
    private final String role;
    private final String authToken;

    public HeaderInterceptor(@Nullable String authToken, @Nullable Long batch, @Nullable String role) {
        this.authToken = authToken;
        this.batch = batch;
        this.role = role;
    }

    @NotNull
    @Override
    public final Response intercept(@NotNull Chain chain) throws IOException {
        Intrinsics.checkParameterIsNotNull(chain, "chain");
        // Request.Builder.header replaces any header of the same name already on the request
        // instead of adding a second one.
        Request.Builder builder = chain.request().newBuilder()
                .header("Domain","system.school.example");
        builder.header("Device","android");

        String token = authToken;

        boolean isEmpty;
        // A null, empty or whitespace-only token sends no Authorization header; any other token is
        // sent as given, untrimmed.
        if (token!= null && !StringsKt.isBlank(token)) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }

        if (!isEmpty) {
            builder.header("Authorization", authToken);
        }
        if (batch!=null){
            // The Long is sent as decimal text, so 42 becomes "42".
            builder.header("Batch", String.valueOf(batch));
        }
        // Only null skips Role; an empty string is still sent, unlike a blank token.
        if (role!=null){
            builder.header("Role", role);
        }

        Response response = chain.proceed(builder.build());
        Intrinsics.checkExpressionValueIsNotNull(response, "chain.proceed(request)");
        return response;
    }

    private HeaderInterceptor() {
        this(null, null, null);
    }

}
