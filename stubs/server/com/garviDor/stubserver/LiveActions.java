/*
 * The stub server's live-news, push, ad, calendar and location actions, answering from
 * stubs/server/data: livenews/<category>.xml (newest first), <category>_headline.xml and
 * topic_<id>.xml; push/messages.xml; ads/<ad number>.xml; location/districts.txt.
 */
package com.garviDor.stubserver;

import com.ibm.icu.util.ChineseCalendar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class LiveActions {

    private static final Pattern ARTICLE = Pattern.compile("<Article>.*?</Article>", Pattern.DOTALL);
    private static final Pattern PUSH = Pattern.compile("<PushMessage>.*?</PushMessage>", Pattern.DOTALL);
    private static final String[] DIGITS = "一二三四五六七八九十".split("");

    static void register(StubServer server) {
        File data = server.dataDir;
        server.on("szFeaturedLiveNews", r -> list(page(articles(data, "livenews/" + r.param("category") + ".xml"), r)));
        server.on("szFeaturedHeadLineLiveNews", r -> list(articles(data, "livenews/" + r.param("category") + "_headline.xml")));
        server.on("szSpecialTopicNewsList", r -> read(data, "livenews/topic_" + r.param("topic") + ".xml"));
        server.on("szFeaturedPushedNews", r -> {
            Map<Integer, String> pushed = new LinkedHashMap<Integer, String>();
            for (String a : all(data)) {
                if ("1".equals(field(a, "IsPushed"))) {
                    pushed.put(id(a), a);
                }
            }
            List<String> items = new ArrayList<String>(pushed.values());
            items.sort((a, b) -> id(b) - id(a));
            return list(page(items, r));
        });
        server.on("szLiveNewsArticle", r -> {
            for (String a : all(data)) {
                if (field(a, "ArticleID").equals(r.param("id"))) {
                    return "<html><head><meta charset=\"utf-8\"><title>" + field(a, "Title") + "</title></head><body><h2>"
                            + field(a, "Title") + "</h2><p>" + field(a, "Source") + " " + field(a, "Date") + "</p>"
                            + field(a, "Abstract").replace("&lt;", "<").replace("&gt;", ">") + "</body></html>";
                }
            }
            return null;
        });
        server.on("szGetAndroidPushMessage", r -> {
            StringBuilder out = new StringBuilder("<PushMessageList>");
            Matcher m = PUSH.matcher(read(data, "push/messages.xml"));
            while (m.find()) {
                if (Integer.parseInt(field(m.group(), "ID")) > Integer.parseInt(r.param("moreThan"))) {
                    out.append(m.group());
                }
            }
            return out.append("</PushMessageList>").toString();
        });
        server.on("getAdInfo", r -> {
            String ad = read(data, "ads/" + r.param("id") + ".xml");
            return ad != null ? ad : "<AdInfo></AdInfo>";
        });
        server.on("getLocationInfo", r -> {
            double lat = Double.parseDouble(r.param("latitude")) / 1e4, lon = Double.parseDouble(r.param("longitude")) / 1e4;
            String[] best = null;
            double bestDistance = 1;
            for (String line : read(data, "location/districts.txt").split("\n")) {
                String[] f = line.trim().split(" ");
                if (!line.startsWith("#") && f.length == 4) {
                    double d = Math.hypot(Double.parseDouble(f[2]) - lat, Double.parseDouble(f[3]) - lon);
                    if (d < bestDistance) {
                        best = f;
                        bestDistance = d;
                    }
                }
            }
            return best == null ? "<Location></Location>" : "<Location><City>" + best[0] + "</City><District>" + best[1]
                    + "</District><DetailLocation>江苏省" + best[0] + best[1] + "</DetailLocation></Location>";
        });
        // The app asks for today's page, calendar/<yyyyMMdd>.xml; the server runs for one test run,
        // so yesterday to tomorrow cover it. The lunar date is worked out with ICU's Chinese calendar.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        for (int i = 0; i < 3; i++, day.add(Calendar.DATE, 1)) {
            ChineseCalendar lunar = new ChineseCalendar(day.getTime());
            String xml = "<Calendar><LunarMonth>" + lunarMonth(lunar) + "</LunarMonth><LunarDay>"
                    + lunarDay(lunar.get(ChineseCalendar.DAY_OF_MONTH)) + "</LunarDay><Picture>pic.png</Picture></Calendar>";
            server.on("calendar/" + new SimpleDateFormat("yyyyMMdd").format(day.getTime()) + ".xml", r -> xml);
        }
    }

    private static String lunarMonth(ChineseCalendar lunar) {
        int m = lunar.get(ChineseCalendar.MONTH) + 1;
        String name = m == 1 ? "正" : m == 11 ? "冬" : m == 12 ? "腊" : m == 10 ? "十" : DIGITS[m - 1];
        return (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + name + "月";
    }

    private static String lunarDay(int d) {
        if (d == 10 || d == 20 || d == 30) {
            return (d == 10 ? "初" : DIGITS[d / 10 - 1]) + "十";
        }
        return new String[] {"初", "十", "廿", "三"}[d / 10] + DIGITS[d % 10 - 1];
    }

    private static String read(File data, String path) throws IOException {
        return StubServer.text(new File(data, path));
    }

    private static List<String> articles(File data, String path) throws IOException {
        List<String> items = new ArrayList<String>();
        String xml = read(data, path);
        if (xml != null) {
            Matcher m = ARTICLE.matcher(xml);
            while (m.find()) {
                items.add(m.group());
            }
        }
        return items;
    }

    private static List<String> all(File data) throws IOException {
        List<String> items = new ArrayList<String>();
        for (String name : new File(data, "livenews").list()) {
            items.addAll(articles(data, "livenews/" + name));
        }
        return items;
    }

    /** The items below lessThan (all for 0), at most number of them. */
    private static List<String> page(List<String> items, StubServer.Request r) {
        int lessThan = Integer.parseInt(r.param("lessThan")), number = Integer.parseInt(r.param("number"));
        List<String> out = new ArrayList<String>();
        for (String a : items) {
            if ((lessThan == 0 || id(a) < lessThan) && out.size() < number) {
                out.add(a);
            }
        }
        return out;
    }

    private static String list(List<String> items) {
        return "<ArticleList>" + String.join("\n", items) + "</ArticleList>";
    }

    private static String field(String xml, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    private static int id(String article) {
        return Integer.parseInt(field(article, "ArticleID"));
    }
}
