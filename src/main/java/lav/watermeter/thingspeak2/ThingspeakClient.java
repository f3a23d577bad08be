/*
 * Builds the Retrofit implementation of ThingspeakService for the ThingSpeak HTTP API. The
 * OkHttpClient is built once in the static initializer, with a 5 s connect, 10 s write and 30 s
 * read timeout and basic request logging, and every service shares it. Each createService call
 * builds a new Gson and Retrofit, converts JSON with the two custom deserializers and returns
 * RxJava 2 types.
 */
package lav.watermeter.thingspeak2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import lav.watermeter.thingspeak.ThingspeakService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ThingspeakClient {
    public static final OkHttpClient httpClient;

    static {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(5L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(10L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
        clientBuilder.addInterceptor(loggingInterceptor);
        httpClient = clientBuilder.build();
    }

    public static ThingspeakService createService() {
        // The system property, when set, overrides the default base URL.
        String baseUrl = System.getProperty("thingspeak.base.url", "https://api.thingspeak.com/");

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Only fields marked with @Expose are read from or written to JSON.
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        // Every Long field is parsed as a UTC timestamp string into epoch milliseconds, which is
        // the unit createdAt is used in elsewhere.
        gsonBuilder.registerTypeAdapter(Long.class, new DateDeserializer("yyyy-MM-dd'T'HH:mm:ss'Z'"));
        // Float fields go through FloatDeserializer, so a comma decimal separator is accepted and
        // bad values become 0.
        gsonBuilder.registerTypeAdapter(Float.class, new FloatDeserializer());

        //собираем Gson из настроек построителя
        Gson gson = gsonBuilder.create();

        //собираем Retrofit
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        //создаем реализацию интерфейса сервиса
        return retrofit.create(ThingspeakService.class);
    }
}
