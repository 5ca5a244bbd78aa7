/*
 * Stand-in for the app's outside servers: the firmware server (version list "band_info" and the
 * firmware files it names), the user-manual site (the manual page and its PDF) and the store's
 * details page (the app's published version), and the weather service of the altitude screen (the
 * place nearest to a position, and the current conditions there, from the places it knows). One
 * HttpServer on 127.0.0.1 at a free port serves contents it builds itself; a run points the app's
 * settings at base().
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LocalServers implements AutoCloseable {
    public static final String VERSION_LIST = "/OTA/MWB_300/band_info";
    public static final String MANUAL_PAGE = "/MWB_300/user_manual.html";
    public static final String MANUAL_PDF = "/MWB_300/user_manual.pdf";
    public static final String STORE_PAGE = "/store/apps/details";
    public static final String LOCATION_SEARCH = "/locations/v1/cities/geoposition/search.json";
    public static final String CONDITIONS = "/currentconditions/v1/";

    /** A place the weather service knows: its key, name, area, position, and what it reports now. */
    public static final class Place {
        public final String key, name, area;
        public final double latitude, longitude;
        /** Sea-level pressure (hPa) and temperature (°C). */
        public float pressure, temperature;

        Place(String key, String name, String area, double latitude, double longitude, float pressure, float temperature) {
            this.key = key;
            this.name = name;
            this.area = area;
            this.latitude = latitude;
            this.longitude = longitude;
            this.pressure = pressure;
            this.temperature = temperature;
        }
    }

    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Paths asked for, in order. */
    public final List<String> requests = java.util.Collections.synchronizedList(new ArrayList<>());
    /** The places the weather service knows. */
    public final List<Place> places = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The firmware file offered by the version list. */
    public byte[] firmware;

    private static LocalServers shared;

    /** One server for the whole run, set back to its first contents. */
    public static synchronized LocalServers shared() throws IOException {
        if (shared == null) {
            shared = new LocalServers();
        }
        shared.reset();
        return shared;
    }

    public LocalServers() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            synchronized (requests) {
                requests.add(path);
            }
            byte[] body = path.equals(LOCATION_SEARCH) || path.startsWith(CONDITIONS)
                    ? weather(path, exchange.getRequestURI().getQuery()) : files.get(path);
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        reset();
    }

    /** The list offers the version the stand-in band already has; the store the app's own version. */
    public void reset() {
        synchronized (requests) {
            requests.clear();
        }
        firmwareVersion("BI1101", 5000);
        put(MANUAL_PAGE, "<html><body><h1>MWB-300 user manual</h1><a href=\"" + base() + MANUAL_PDF
                + "\">Download the manual (PDF)</a></body></html>");
        files.put(MANUAL_PDF, ("%PDF-1.4\n% MWB-300 user manual\n%%EOF\n").getBytes(StandardCharsets.US_ASCII));
        storeVersion("1.0");
        places.clear();
        places.add(new Place("1101", "Jung-gu", "Seoul", 37.56, 126.99, 1021.0f, 18.5f));
        places.add(new Place("1102", "Haeundae-gu", "Busan", 35.16, 129.16, 1008.5f, 22.0f));
        places.add(new Place("1103", "Denver", "Colorado", 39.74, -104.99, 1015.2f, 9.5f));
    }

    /** The place nearest to "q=LAT,LON", or the current conditions of "/KEY.json"; null for an unknown key. */
    private byte[] weather(String path, String query) {
        Place found = null;
        if (path.equals(LOCATION_SEARCH)) {
            String[] at = query.replaceAll(".*\\bq=([^&]*).*", "$1").split(",");
            double lat = Double.parseDouble(at[0]), lon = Double.parseDouble(at[1]);
            double best = Double.MAX_VALUE;
            for (Place place : places) {
                double dx = (place.longitude - lon) * Math.cos(Math.toRadians(lat)), dy = place.latitude - lat;
                if (dx * dx + dy * dy < best) {
                    best = dx * dx + dy * dy;
                    found = place;
                }
            }
            return found == null ? null : ("{\"Key\":\"" + found.key + "\",\"LocalizedName\":\"" + found.name
                    + "\",\"AdministrativeArea\":{\"LocalizedName\":\"" + found.area + "\"},\"GeoPosition\":{\"Latitude\":"
                    + found.latitude + ",\"Longitude\":" + found.longitude + "}}").getBytes(StandardCharsets.UTF_8);
        }
        for (Place place : places) {
            if (path.equals(CONDITIONS + place.key + ".json")) {
                found = place;
            }
        }
        return found == null ? null : ("[{\"Temperature\":{\"Metric\":{\"Value\":" + found.temperature + ",\"Unit\":\"C\"}},"
                + "\"Pressure\":{\"Metric\":{\"Value\":" + found.pressure + ",\"Unit\":\"mb\"}},\"MobileLink\":\""
                + url("/weather/" + found.key) + "\"}]").getBytes(StandardCharsets.UTF_8);
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String url(String path) {
        return base() + path;
    }

    /** The version list offers firmware VERSION, a file of SIZE bytes, for both firmware types. */
    public void firmwareVersion(String version, int size) {
        firmwareVersion(version, size, false);
    }

    /** The same, and whether the list says the app itself must be updated first. */
    public void firmwareVersion(String version, int size, boolean appForced) {
        firmware = new byte[size];
        for (int i = 0; i < size; i++) {
            firmware[i] = (byte) (i * 7 + 3);
        }
        String file = "/OTA/MWB_300/" + version + ".bin";
        files.put(file, firmware);
        put(VERSION_LIST, "[{\"firmware_version\":\"" + version + "\",\"firmware_forced_update\":false,"
                + "\"app_forced_update\":" + appForced + ",\"firmware_a_type_url\":\"" + url(file) + "\",\"firmware_b_type_url\":\""
                + url(file) + "\",\"firmware_size\":" + size + ",\"firmware_desc\":{\"android\":{\"ko\":\"" + version
                + "\",\"en\":\"Firmware " + version + "\"}}}]");
    }

    /** The store page shows VERSION as the app's current version, in the markup the app reads. */
    public void storeVersion(String version) {
        put(STORE_PAGE, "<html><body><div class=\"hAyfc\"><div class=\"BgcNfc\">Current Version</div><span class=\"htlgb\">"
                + "<div class=\"IQ1z0d\"><span class=\"htlgb\">" + version + "</span></div></span><div class=\"W4P4ne\">Offered by</div>"
                + "<span class=\"htlgb\">Store</span></div></body></html>");
    }

    private void put(String path, String text) {
        files.put(path, text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
