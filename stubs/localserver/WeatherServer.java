/*
 * Replacement for the OpenWeatherMap One Call 2.5 service: a local HTTP server (the JDK's
 * com.sun.net.httpserver) on 127.0.0.1 answering /data/2.5/onecall?lat=&lon=&exclude=minutely
 * &units=metric&appid= with the JSON fields the app reads, computed from the asked place and the
 * current time: sun rise and set from latitude, longitude and date; temperatures (Celsius) from
 * latitude, season and local solar hour; conditions and icons varying with place and time, night
 * icons between sunset and sunrise; the zone of the nearest zone city in the system's tzdata. A
 * request without a valid lat and lon, or to another path, gets 400. Started by the tests and the
 * start command, never by the app; System property "weather.host" = url() points the app at it.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Locale;

public final class WeatherServer {

    private static final long DAY = 86400L;
    /** OpenWeatherMap condition ids, their descriptions and icon codes (without d/n). */
    private static final int[] IDS = {800, 801, 802, 804, 500, 521, 211, 741};
    private static final String[] TEXTS = {"clear sky", "few clouds", "scattered clouds",
            "overcast clouds", "light rain", "shower rain", "thunderstorm", "fog"};
    private static final String[] ICONS = {"01", "02", "03", "04", "10", "09", "11", "50"};

    private final HttpServer server;

    private WeatherServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on a free port of 127.0.0.1. */
    public static WeatherServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", WeatherServer::handle);
        server.start();
        return new WeatherServer(server);
    }

    /** The base URL, e.g. http://127.0.0.1:40123, for the "weather.host" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int code = 400;
        String body = "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}";
        String query = "&" + exchange.getRequestURI().getQuery();
        try {
            double lat = Double.parseDouble(query.split("&lat=")[1].split("&")[0]);
            double lon = Double.parseDouble(query.split("&lon=")[1].split("&")[0]);
            if (exchange.getRequestURI().getPath().equals("/data/2.5/onecall") && Math.abs(lat) <= 90 && Math.abs(lon) <= 180) {
                body = oneCall(lat, lon, System.currentTimeMillis() / 1000);
                code = 200;
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            // stays 400
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The One Call answer for a place at a time (Unix seconds). */
    static String oneCall(double lat, double lon, long now) {
        String zone = zone(lat, lon);
        int offset = ZoneId.of(zone).getRules().getOffset(Instant.ofEpochSecond(now)).getTotalSeconds();
        long[] sun = sun(lat, lon, now);
        StringBuilder json = new StringBuilder("{\"lat\":").append(fmt(lat)).append(",\"lon\":").append(fmt(lon))
                .append(",\"timezone\":\"").append(zone).append("\",\"timezone_offset\":").append(offset)
                .append(",\"current\":{\"dt\":").append(now).append(",\"sunrise\":").append(sun[0])
                .append(",\"sunset\":").append(sun[1]).append(",\"temp\":").append(fmt(temp(lat, lon, now)))
                .append(",\"weather\":").append(weather(lat, lon, now, now / 3600)).append("},\"hourly\":[");
        for (int i = 0; i < 48; i++) {
            long dt = now / 3600 * 3600 + i * 3600L;
            json.append(i == 0 ? "" : ",").append("{\"dt\":").append(dt).append(",\"temp\":")
                    .append(fmt(temp(lat, lon, dt))).append(",\"weather\":").append(weather(lat, lon, dt, dt / 3600)).append('}');
        }
        json.append("],\"daily\":[");
        for (int i = 0; i < 8; i++) {
            long dt = Math.floorDiv(now + offset, DAY) * DAY + DAY / 2 - offset + i * DAY;
            json.append(i == 0 ? "" : ",").append("{\"dt\":").append(dt).append(",\"temp\":{\"min\":")
                    .append(fmt(mean(lat, lon, dt) - 4)).append(",\"max\":").append(fmt(mean(lat, lon, dt) + 4))
                    .append("},\"humidity\":").append(40 + (int) (mix(lat, lon, dt / DAY * 7 + 3) * 55))
                    .append(",\"weather\":").append(weather(lat, lon, dt, dt / DAY * 24)).append('}');
        }
        return json.append("]}").toString();
    }

    /** The zone of the nearest zone city in tzdata's zone.tab (within 15 degrees), else Etc/GMT+-n by longitude. */
    static String zone(double lat, double lon) {
        String best = null;
        double bestAngle = 15;
        try {
            for (String line : Files.readAllLines(Path.of("/usr/share/zoneinfo/zone.tab"))) {
                String[] f = line.split("\t");
                if (line.startsWith("#") || f.length < 3 || !ZoneId.getAvailableZoneIds().contains(f[2])) {
                    continue;
                }
                int cut = Math.max(f[1].lastIndexOf('+'), f[1].lastIndexOf('-'));
                double zLat = Math.toRadians(degrees(f[1].substring(0, cut), 2));
                double zLon = Math.toRadians(degrees(f[1].substring(cut), 3));
                double angle = Math.toDegrees(Math.acos(Math.min(1, Math.sin(zLat) * Math.sin(Math.toRadians(lat))
                        + Math.cos(zLat) * Math.cos(Math.toRadians(lat)) * Math.cos(zLon - Math.toRadians(lon)))));
                if (angle < bestAngle) {
                    bestAngle = angle;
                    best = f[2];
                }
            }
        } catch (IOException e) {
            // no tzdata on this machine: the zone by longitude
        }
        int hours = (int) Math.round(lon / 15);
        return best != null ? best : hours == 0 ? "Etc/GMT" : "Etc/GMT" + (hours > 0 ? "-" : "+") + Math.abs(hours);
    }

    /** tzdata's +DDMM[SS] (latitude) or +DDDMM[SS] (longitude) in degrees. */
    private static double degrees(String s, int digits) {
        String d = s.substring(1);
        double v = Integer.parseInt(d.substring(0, digits)) + Integer.parseInt(d.substring(digits, digits + 2)) / 60.0
                + (d.length() > digits + 2 ? Integer.parseInt(d.substring(digits + 2)) / 3600.0 : 0);
        return s.charAt(0) == '-' ? -v : v;
    }

    /** Sunrise and sunset (Unix seconds) of the UTC day holding t; polar night gives both at noon, polar day noon -+12 h. */
    static long[] sun(double lat, double lon, long t) {
        long day = Math.floorDiv(t, DAY);
        int n = LocalDate.ofEpochDay(day).getDayOfYear();
        double decl = Math.toRadians(23.44) * Math.sin(2 * Math.PI * (284 + n) / 365.0);
        double b = 2 * Math.PI * (n - 81) / 364.0;
        double eot = 9.87 * Math.sin(2 * b) - 7.53 * Math.cos(b) - 1.5 * Math.sin(b);
        double noon = day * DAY + (12 - lon / 15) * 3600 - eot * 60;
        double phi = Math.toRadians(lat);
        double cos = (Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * Math.sin(decl)) / (Math.cos(phi) * Math.cos(decl));
        double half = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos)))) / 15 * 3600;
        return new long[]{Math.round(noon - half), Math.round(noon + half)};
    }

    /** Daily mean: warm near the equator, cold near the poles, summer in the hemisphere's own months. */
    private static double mean(double lat, double lon, long t) {
        int n = LocalDate.ofEpochDay(Math.floorDiv(t, DAY)).getDayOfYear();
        double season = Math.cos(2 * Math.PI * (n - 200) / 365.0) * Math.signum(lat);
        return 28 - 0.006 * lat * lat + 0.2 * Math.abs(lat) * season + (mix(lat, lon, t / DAY) - 0.5) * 4;
    }

    /** The daily mean plus a swing of 4 degrees peaking at 15:00 local solar time. */
    private static double temp(double lat, double lon, long t) {
        double solarHour = ((t % DAY) / 3600.0 + lon / 15 + 48) % 24;
        return mean(lat, lon, t) + 4 * Math.cos(2 * Math.PI * (solarHour - 15) / 24);
    }

    /** A condition lasting 6 h at a place; snow for rain or storm below 1 degree; a night icon between sunset and sunrise. */
    private static String weather(double lat, double lon, long t, long hourIndex) {
        int k = (int) (mix(lat, lon, hourIndex / 6) * IDS.length);
        boolean snow = IDS[k] / 100 <= 5 && temp(lat, lon, t) < 1;
        long[] sun = sun(lat, lon, t);
        boolean day = false;
        for (long shift = -DAY; shift <= DAY; shift += DAY) {
            day |= t >= sun[0] + shift && t < sun[1] + shift;
        }
        return "[{\"id\":" + (snow ? 600 : IDS[k]) + ",\"description\":\"" + (snow ? "snow" : TEXTS[k])
                + "\",\"icon\":\"" + (snow ? "13" : ICONS[k]) + (day ? "d" : "n") + "\"}]";
    }

    /** A number in [0, 1) fixed by place and a time slot. */
    private static double mix(double lat, double lon, long slot) {
        long h = (Math.round(lat * 100) * 100003L + Math.round(lon * 100)) * 0x9E3779B97F4A7C15L + slot * 0xC2B2AE3D27D4EB4FL;
        h ^= h >>> 29;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 32;
        return (h >>> 11) / (double) (1L << 53);
    }

    private static String fmt(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }
}
