package lav.watermeter.thingspeak2;

import d.c.c.e0.a0.o;
import d.c.c.k_2;
import d.c.c.l_2;

import j.t;
import j.x;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import lav.watermeter.thingspeak.ThingspeakService;

import m.b0;
import m.f0;
import m.g0;
import m.k0;
import m.l0.a.h_2;

/**
 * Builds ThingspeakService instances. Every instance shares the one static HTTP client.
 */
public class ThingspeakClient {
    public static final x httpClient;

    static {
        // Timeouts of 5, 10 and 30 seconds and a logging interceptor at BASIC level apply to every
        // request.
        j.l0.a loggingInterceptor = new j.l0.a();
        loggingInterceptor.c = j.l0.a.a_2.BASIC;
        x.b_2 clientBuilder = new x.b_2();
        clientBuilder.y = j.k0.c_2.d("timeout", 5L, TimeUnit.SECONDS);
        clientBuilder.A = j.k0.c_2.d("timeout", 10L, TimeUnit.SECONDS);
        clientBuilder.z = j.k0.c_2.d("timeout", 30L, TimeUnit.SECONDS);
        clientBuilder.e.add(loggingInterceptor);
        httpClient = new x(clientBuilder);
    }

    /**
     * Each call builds a new Gson and Retrofit instance over the shared client.
     */
    public static ThingspeakService createService() {
        String baseUrl = "https://api.thingspeak.com/";

        l_2 gsonBuilder = new l_2();
        gsonBuilder.a = gsonBuilder.a.e();
        // Every Long field in a response goes through DateDeserializer. Long values must therefore
        // be date strings in this pattern, and they arrive as epoch milliseconds.
        gsonBuilder.a(Long.class, new DateDeserializer("yyyy-MM-dd'T'HH:mm:ss'Z'"));
        gsonBuilder.a(Float.class, new FloatDeserializer());

        //собираем Gson из настроек построителя
        int size = gsonBuilder.e.size();
        // The three extra slots are for the date adapters that may be added below.
        int capacity = gsonBuilder.f.size() + size + 3;
        ArrayList factories = new ArrayList<>(capacity);
        factories.addAll(gsonBuilder.e);
        // Reversed so that adapters registered later are consulted first.
        Collections.reverse(factories);
        List hierarchyFactories = gsonBuilder.f;
        ArrayList reversedHierarchyFactories = new ArrayList<>(hierarchyFactories);
        Collections.reverse(reversedHierarchyFactories);
        factories.addAll(reversedHierarchyFactories);
        int dateStyle = gsonBuilder.h;
        int timeStyle = gsonBuilder.i;
        if (dateStyle != 2 && timeStyle != 2) {
            d.c.c.a dateAdapter = new d.c.c.a(Date.class, dateStyle, timeStyle);
            d.c.c.a timestampAdapter = new d.c.c.a(Timestamp.class, dateStyle, timeStyle);
            d.c.c.a sqlDateAdapter = new d.c.c.a(java.sql.Date.class, dateStyle, timeStyle);
            factories.add(o.b(Date.class, dateAdapter));
            factories.add(new o.y(Timestamp.class, timestampAdapter));
            factories.add(new o.y(java.sql.Date.class, sqlDateAdapter));
        }
        k_2 gson = new k_2(gsonBuilder.a, gsonBuilder.c, gsonBuilder.d_5, gsonBuilder.g, gsonBuilder.j,
                gsonBuilder.n, gsonBuilder.l, gsonBuilder.m, gsonBuilder.o_2, gsonBuilder.k, gsonBuilder.b, null,
                gsonBuilder.h, gsonBuilder.i, gsonBuilder.e, gsonBuilder.f, factories);

        //собираем Retrofit
        b0 platform = b0.a;
        ArrayList converterFactories = new ArrayList<>();
        ArrayList adapterFactories = new ArrayList<>();
        k0.b(baseUrl, "baseUrl == null");
        t.a urlBuilder = new t.a();
        urlBuilder.e(null, baseUrl);
        t url = urlBuilder.b();
        k0.b(url, "baseUrl == null");
        List<String> pathSegments = url.f;
        // A base URL without a trailing slash would lose its last segment when relative paths are
        // resolved. The URL above has an empty last segment and passes.
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + url);
        }
        x client = httpClient;
        k0.b(client, "client == null");
        k0.b(client, "factory == null");
        m.m0.a.a converterFactory = new m.m0.a.a(gson);
        k0.b(converterFactory, "factory == null");
        converterFactories.add(converterFactory);
        h_2 adapterFactory = new h_2(null, false);
        k0.b(adapterFactory, "factory == null");
        adapterFactories.add(adapterFactory);
        Executor callbackExecutor = platform.b();
        ArrayList allAdapterFactories = new ArrayList<>(adapterFactories);
        allAdapterFactories.addAll(platform.a(callbackExecutor));
        int converterCount = converterFactories.size() + 1;
        int allConverterCount = platform.d() + converterCount;
        ArrayList allConverterFactories = new ArrayList<>(allConverterCount);
        // Converters are tried in list order, so this one comes before the Gson converter, and the
        // platform defaults come last.
        allConverterFactories.add(new m.a());
        allConverterFactories.addAll(converterFactories);
        allConverterFactories.addAll(platform.c());
        final g0 retrofit = new g0(client, url,
                Collections.unmodifiableList(allConverterFactories),
                Collections.unmodifiableList(allAdapterFactories),
                callbackExecutor, false);

        //создаем реализацию интерфейса сервиса
        final Class<?> cls = ThingspeakService.class;
        // Proxy can only implement interfaces, and interfaces that extend other interfaces are
        // rejected here.
        if (!cls.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        } else if (cls.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        } else {
            if (retrofit.f) {
                b0 platform2 = b0.a;
                for (Method method : cls.getDeclaredMethods()) {
                    if (!platform2.f(method) && !Modifier.isStatic(method.getModifiers())) {
                        retrofit.b(method);
                    }
                }
            }
            return (ThingspeakService) Proxy.newProxyInstance(ThingspeakService.class.getClassLoader(), new Class[]{cls}, new f0(retrofit, cls));
        }
    }
}
