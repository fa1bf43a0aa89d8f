// Stands in for AMap's place search, geocoding, reverse geocoding and live weather service (the AMap location and search stand-ins in stubs/sdk ask it), which can't be reached here.
package standin.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Places and the live weather of cities, kept in the Store (entities AMapPlace and AMapWeather),
 * seeded with a few places around the seed company's position (人民广场, Shanghai: the position
 * the tests set as app.location) and a few places and the weather of 上海, 杭州 and 北京. A city
 * is named by its name, with or without 市, or its city code.
 */
public class PlacesApi implements Api {

    public static final String PLACE = "AMapPlace";
    public static final String WEATHER = "AMapWeather";

    /** {title, address, district, lat, lng} by city {name, province, city code}. */
    private static final Object[][] SEED = {
            {"上海市", "上海市", "021", new String[][]{
                    {"人民广场", "人民大道120号", "黄浦区", "31.2304", "121.4737"},
                    {"上海大剧院", "人民大道300号", "黄浦区", "31.2310", "121.4725"},
                    {"上海城市规划展示馆", "人民大道100号", "黄浦区", "31.2314", "121.4748"},
                    {"人民公园", "南京西路231号", "黄浦区", "31.2317", "121.4730"},
                    {"上海博物馆", "人民大道201号", "黄浦区", "31.2292", "121.4750"},
                    {"南京东路步行街", "南京东路", "黄浦区", "31.2370", "121.4830"},
                    {"外滩", "中山东一路", "黄浦区", "31.2400", "121.4900"}}},
            {"杭州市", "浙江省", "0571", new String[][]{
                    {"西湖", "龙井路1号", "西湖区", "30.2590", "120.1480"},
                    {"杭州东站", "天城路1号", "上城区", "30.2910", "120.2130"}}},
            {"北京市", "北京市", "010", new String[][]{
                    {"天安门广场", "东长安街", "东城区", "39.9055", "116.3976"},
                    {"王府井", "王府井大街", "东城区", "39.9150", "116.4110"}}}};
    /** {city, weather, temperature, wind direction, wind power, humidity}. */
    private static final String[][] WEATHER_SEED = {
            {"上海市", "多云", "18", "东南", "3", "65"},
            {"杭州市", "小雨", "15", "东", "2", "80"},
            {"北京市", "晴", "8", "西北", "4", "30"}};

    @Override
    public void register(StandInServer s) {
        Store store = s.store();
        store.defineEntity(PLACE, null, "placeId", "title");
        store.defineEntity(WEATHER, null, "weatherId", "city");
        for (Object[] city : SEED) {
            for (String[] p : (String[][]) city[3]) {
                store.insert(PLACE, Req.map("title", p[0], "address", p[1], "province", city[1], "city", city[0],
                        "citycode", city[2], "adname", p[2], "lat", Double.parseDouble(p[3]), "lng", Double.parseDouble(p[4])));
            }
        }
        for (String[] w : WEATHER_SEED) {
            for (Object[] city : SEED) {
                if (city[0].equals(w[0])) {
                    store.insert(WEATHER, Req.map("city", w[0], "province", city[1], "citycode", city[2], "weather", w[1],
                            "temperature", w[2], "winddirection", w[3], "windpower", w[4], "humidity", w[5], "reporttime", Store.now()));
                }
            }
        }
        s.handle("amap/place", this::place);
        s.handle("amap/geo", this::geo);
        s.handle("amap/regeo", this::regeo);
        s.handle("amap/weather", this::weather);
    }

    // amap/place {keywords, city, lat, lng, radius, page (from 1), size} -> {count, pois [place + distance]}:
    // with lat/lng the places within radius metres, nearest first; else those of the city whose title
    // holds the keywords. An unknown city or no match: count 0 and no pois.
    private void place(Req r) {
        String keywords = r.param("keywords", "");
        String city = r.param("city", "");
        List<Map<String, Object>> found = new ArrayList<>();
        boolean bound = r.param("lat") != null && r.param("lng") != null;
        for (Map<String, Object> p : r.store().rows(PLACE)) {
            if (!city.isEmpty() && !inCity(p, city) || !String.valueOf(p.get("title")).contains(keywords)) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>(p);
            if (bound) {
                double d = distance(Double.parseDouble(r.param("lat")), Double.parseDouble(r.param("lng")),
                        (Double) p.get("lat"), (Double) p.get("lng"));
                if (d > r.intParam("radius", 3000)) {
                    continue;
                }
                m.put("distance", (int) Math.round(d));
            }
            found.add(m);
        }
        if (bound) {
            found.sort(Comparator.comparingInt(m -> (Integer) m.get("distance")));
        }
        int size = Math.max(1, r.intParam("size", 20));
        int from = (Math.max(1, r.intParam("page", 1)) - 1) * size;
        r.json(Req.map("count", found.size(), "pois", found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))));
    }

    // amap/geo {address, city} -> the first place (of the city, when one is named) whose title or
    // street address the address holds; nothing when none does.
    private void geo(Req r) {
        String address = r.param("address", ""), city = r.param("city", "");
        for (Map<String, Object> p : r.store().rows(PLACE)) {
            if ((city.isEmpty() || inCity(p, city))
                    && (address.contains(String.valueOf(p.get("title"))) || address.contains(String.valueOf(p.get("address"))))) {
                r.json(p);
                return;
            }
        }
    }

    // amap/regeo {lat, lng} -> the nearest place's {province, city, citycode, adname, address} and, within
    // 200 metres, its title as aoiname; nothing when no place is kept.
    private void regeo(Req r) {
        double lat = Double.parseDouble(r.param("lat", "0")), lng = Double.parseDouble(r.param("lng", "0"));
        Map<String, Object> best = null;
        double bestD = Double.MAX_VALUE;
        for (Map<String, Object> p : r.store().rows(PLACE)) {
            double d = distance(lat, lng, (Double) p.get("lat"), (Double) p.get("lng"));
            if (d < bestD) {
                best = p;
                bestD = d;
            }
        }
        if (best != null) {
            r.json(Req.map("province", best.get("province"), "city", best.get("city"), "citycode", best.get("citycode"),
                    "adname", best.get("adname"), "address", best.get("address"), "aoiname", bestD <= 200 ? best.get("title") : ""));
        }
    }

    // amap/weather {city} -> {lives [the city's live weather]}; an unknown city: lives [].
    private void weather(Req r) {
        List<Map<String, Object>> lives = new ArrayList<>();
        for (Map<String, Object> w : r.store().rows(WEATHER)) {
            if (inCity(w, r.param("city", ""))) {
                lives.add(w);
            }
        }
        r.json(Req.map("lives", lives));
    }

    /** The city named by name ("上海" or "上海市") or city code. */
    private static boolean inCity(Map<String, Object> p, String city) {
        String name = String.valueOf(p.get("city"));
        return city.equals(name) || (city + "市").equals(name) || city.equals(p.get("citycode"));
    }

    /** Metres between two positions (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
