/*
 * The stub server's votes, movies and cinemas, and points mall. Answers are the files of data/vote,
 * data/movie and data/points with what earlier requests changed: vote counts and each device's
 * choice; show times dated from today; sign-on by SMS code (the SMS is this server's log line);
 * coins per phone, earned by the tasks of points/tasks.xml (each shown as done once the phone's user has
 * done it) and spent on gifts and lottery draws.
 */
package com.garviDor.stubserver;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class ServiceActions {

    private static final int MAX_DEVICES = 3;
    /** The TaskIds of points/tasks.xml. */
    private static final String SIGN_ON = "1", SHARE = "2", ADS = "3";

    static class Gift {
        final int exchangeId;
        final String trophyId;
        boolean used;

        Gift(int exchangeId, String trophyId) {
            this.exchangeId = exchangeId;
            this.trophyId = trophyId;
        }
    }

    static class Account {
        int coins;
        final List<Gift> gifts = new ArrayList<Gift>();
        final Map<String, Integer> draws = new HashMap<String, Integer>();
        final Set<String> devices = new HashSet<String>();
        final Set<String> done = new HashSet<String>();
    }

    private static File data;
    private static final Random random = new Random();
    private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    private static final Map<String, Integer> voteHits = new HashMap<String, Integer>();
    private static final Map<String, Map<String, String>> voted = new HashMap<String, Map<String, String>>();
    private static final Map<String, Account> accounts = new HashMap<String, Account>();
    private static final Map<String, String> signedOn = new HashMap<String, String>();
    private static final Map<String, String> lastPhone = new HashMap<String, String>();
    private static final Map<String, Integer> taken = new HashMap<String, Integer>();
    private static int exchangeIds = 1000;

    /** The verification code last texted to this phone (what its owner would read in the SMS). */
    public static String sentCode(String tel) {
        return codes.get(tel);
    }

    static void register(StubServer server) {
        data = server.dataDir;
        server.on("szGetVoteList", r -> {
            Document d = doc("vote/votes.xml");
            boolean past = "1".equals(r.param("type"));
            Map<String, String> mine = voted.getOrDefault(r.udid, new HashMap<String, String>());
            List<Element> votes = new ArrayList<Element>();
            for (Element v : all(d.getDocumentElement(), "Vote")) {
                if (ended(v) == past) votes.add(v); else remove(v);
            }
            for (Element v : page(votes, r, "VoteID")) {
                int total = 0;
                for (Element item : all(v, "VoteItem")) {
                    int count = Integer.parseInt(text(item, "VoteItemNum")) + voteHits.getOrDefault(text(item, "VoteItemId"), 0);
                    set(item, "VoteItemNum", count);
                    total += count;
                }
                set(v, "VoteNum", total);
                String choice = mine.get(text(v, "VoteID"));
                set(v, "IsVoted", choice == null ? 0 : 1);
                if (choice != null) set(v, "VotedItemId", choice);
            }
            return xml(d);
        });
        server.on("szAddMyVoteHit", r -> {
            for (Element v : all(doc("vote/votes.xml").getDocumentElement(), "Vote")) {
                for (Element item : all(v, "VoteItem")) {
                    if (!text(item, "VoteItemId").equals(r.param("id"))) continue;
                    Map<String, String> mine = voted.computeIfAbsent(r.udid, k -> new HashMap<String, String>());
                    if (ended(v) || mine.containsKey(text(v, "VoteID"))) return "false";
                    mine.put(text(v, "VoteID"), r.param("id"));
                    voteHits.merge(r.param("id"), 1, Integer::sum);
                    return "true";
                }
            }
            return "false";
        });

        server.on("szFeaturedHeadLineMovies", r -> movies(null, r.param("date"), true));
        server.on("szGetAllShowingMovieList", r -> movies(null, r.param("date"), false));
        server.on("szGetMovieListInfoByCinemaDate", r -> movies(r.param("id"), r.param("date"), false));
        server.on("szGetMovieDetailInfo", r -> {
            for (Element m : all(doc("movie/movies.xml").getDocumentElement(), "Movie")) {
                if (!text(m, "MovieID").equals(r.param("id"))) continue;
                set(m, "HasScheduleFlg", shows(null, r.param("id"), null).isEmpty() ? 0 : 1);
                return xml(m.getOwnerDocument().renameNode(m, null, "MovieInfo"));
            }
            return null;
        });
        server.on("szGetAllCinemaList", r -> {
            Document d = doc("movie/cinemas.xml");
            for (Element c : all(d.getDocumentElement(), "Cinema")) {
                Set<String> movies = new HashSet<String>();
                List<Element> today = shows(text(c, "CinemaID"), null, day(0, "yyyyMMdd"));
                for (Element s : today) movies.add(text(s, "MovieID"));
                set(c, "MovieNum", movies.size());
                set(c, "ShowNum", today.size());
            }
            return xml(d);
        });
        server.on("szGetMovieScheduleInfoByCinemaMovie", r -> {
            List<Element> list = shows(r.param("cinemaId"), r.param("movieId"), null);
            Document d = list.isEmpty() ? doc("movie/schedules.xml") : list.get(0).getOwnerDocument();
            for (Element s : all(d.getDocumentElement(), "MovieSchedule")) {
                if (!list.contains(s)) {
                    remove(s);
                    continue;
                }
                set(s, "ShowTime", day(Integer.parseInt(text(s, "Day")), "yyyy-MM-dd ") + text(s, "ShowTime") + ":00");
                keep(s, "ShowTime", "Type", "Price", "Language", "Hall", "Length");
            }
            return xml(d);
        });

        server.on("szGetSignOnVerificationCode", r -> {
            String tel = r.param("customerTel");
            if (tel == null || !tel.matches("\\d{11}")) return result(99);
            codes.put(tel, String.format("%06d", random.nextInt(1000000)));
            System.out.println("SMS to " + tel + ": verification code " + codes.get(tel));
            return result(0);
        });
        server.on("szBonusUserLoginCheck", r -> {
            String tel = r.param("customerTel"), last = lastPhone.get(r.udid);
            if (full(accounts.get(tel), r.udid)) return check(2, "可用设备数超限额");
            if (last != null && !last.equals(tel)) return check(3, "本机上次登录的号码是" + last + "，确定换用新号码登录吗？");
            return check(1, "");
        });
        server.on("szUserSignOn", r -> {
            String tel = r.param("customerTel");
            if (!codes.containsKey(tel)) return result(2);
            if (!codes.get(tel).equals(r.param("code"))) return result(3);
            Account a = accounts.get(tel);
            if (full(a, r.udid)) return result(1);
            codes.remove(tel);
            if (a == null) {
                accounts.put(tel, a = new Account());
                credit(a, SIGN_ON);
            }
            String old = signedOn.put(r.udid, tel);
            if (old != null) accounts.get(old).devices.remove(r.udid);
            a.devices.add(r.udid);
            lastPhone.put(r.udid, tel);
            return result(0);
        });
        server.on("szUserSignOut", r -> {
            String tel = signedOn.remove(r.udid);
            if (tel == null) return "false";
            accounts.get(tel).devices.remove(r.udid);
            return "true";
        });
        server.on("szGetMyBonus", r -> {
            Account a = account(r);
            return "<MyBonus><userTel>" + (a == null ? "" : signedOn.get(r.udid)) + "</userTel><bonusCoins>"
                    + (a == null ? 0 : a.coins) + "</bonusCoins></MyBonus>";
        });
        server.on("szShareNotification", r -> earn(r, SHARE));
        server.on("szClickAdsNotification", r -> earn(r, ADS));
        server.on("szGetBonusTaskList", r -> {
            Document d = doc("points/tasks.xml");
            Account a = account(r);
            for (Element t : all(d.getDocumentElement(), "BonusTask")) {
                set(t, "IsFinished", a != null && a.done.contains(text(t, "TaskId")) ? 1 : 0);
            }
            return xml(d);
        });

        server.on("szGetBonusTrophyList", r -> trophies("points/gifts.xml", r));
        server.on("szGetBonusChouJiangTrophyList", r -> trophies("points/lottery.xml", r));
        server.on("szGetBonusTrophyDetail", r -> {
            Element t = trophy("points/gifts.xml", r.param("id"));
            if (t == null) t = trophy("points/lottery.xml", r.param("id"));
            if (t == null) return null;
            stock(t);
            remove(first(t, "DrawsPerWin"));
            return xml(t.getOwnerDocument().renameNode(t, null, "BonusTrophyDetail"));
        });
        server.on("szExchangeTrophy", r -> {
            Account a = account(r);
            Element t = trophy("points/gifts.xml", r.param("id"));
            String refusal = a == null ? "4" : t == null ? "15" : refusal(t, a);
            if (refusal != null) return result(refusal);
            a.coins -= Integer.parseInt(text(t, "TrophyCoin"));
            hand(t, a);
            return result(0);
        });
        server.on("szChouJiang", r -> {
            Account a = account(r);
            Element t = trophy("points/lottery.xml", r.param("id"));
            String refusal = a == null ? "4" : t == null ? "99" : refusal(t, a);
            if (refusal != null) return result(refusal);
            a.coins -= Integer.parseInt(text(t, "TrophyCoin"));
            if (a.draws.merge(r.param("id"), 1, Integer::sum) % Integer.parseInt(text(t, "DrawsPerWin")) != 0) return result(31);
            hand(t, a);
            return result(0);
        });
        server.on("szGetMyExchangeBonusTrophyList", r -> {
            Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = (Element) d.appendChild(d.createElement("BonusTrophyList"));
            Account a = account(r);
            List<Element> list = new ArrayList<Element>();
            for (int i = a == null ? -1 : a.gifts.size() - 1; i >= 0; i--) {
                Gift g = a.gifts.get(i);
                if (g.used != "2".equals(r.param("type"))) continue;
                Element t = trophy("points/gifts.xml", g.trophyId);
                t = (Element) root.appendChild(d.importNode(t != null ? t : trophy("points/lottery.xml", g.trophyId), true));
                keep(t, "TrophyId", "TrophyName", "TrophyPicIcon", "TrophyPicSmall", "TrophyCoin");
                set(t, "TrophyExchangeId", g.exchangeId);
                list.add(t);
            }
            page(list, r, "TrophyExchangeId");
            return xml(d);
        });
        server.on("szUseTrophy", r -> {
            Account a = account(r);
            if (a == null) return result(4);
            for (Gift g : a.gifts) {
                if (g.used || !String.valueOf(g.exchangeId).equals(r.param("id"))) continue;
                Element t = trophy("points/gifts.xml", g.trophyId);
                if (t == null) t = trophy("points/lottery.xml", g.trophyId);
                if (now().compareTo(text(t, "TrophyUseEndTime")) > 0) return result(21);
                g.used = true;
                return result(0);
            }
            return result(22);
        });
    }

    // ---- movies

    private static String movies(String cinema, String date, boolean headline) throws Exception {
        Document d = doc("movie/movies.xml");
        for (Element m : all(d.getDocumentElement(), "Movie")) {
            List<Element> list = shows(cinema, text(m, "MovieID"), date);
            if (list.isEmpty() || headline && text(m, "MovieHeadlinePictures") == null) {
                remove(m);
                continue;
            }
            Set<String> cinemas = new HashSet<String>();
            for (Element s : list) cinemas.add(text(s, "CinemaID"));
            keep(m, "MovieID", "MovieName", "MovieCategory", "MovieDuration", "MovieReleaseTime",
                    "MovieHeadlinePictures", "MoviePosterPictures");
            set(m, "CinemaNum", cinemas.size());
            set(m, "ShowNum", list.size());
        }
        return xml(d);
    }

    /** The shows of schedules.xml that match; null matches any. Dates are yyyyMMdd. */
    private static List<Element> shows(String cinema, String movie, String date) throws Exception {
        List<Element> list = new ArrayList<Element>();
        for (Element s : all(doc("movie/schedules.xml").getDocumentElement(), "MovieSchedule")) {
            if ((cinema == null || cinema.equals(text(s, "CinemaID"))) && (movie == null || movie.equals(text(s, "MovieID")))
                    && (date == null || date.equals(day(Integer.parseInt(text(s, "Day")), "yyyyMMdd")))) {
                list.add(s);
            }
        }
        return list;
    }

    // ---- points

    private static Account account(StubServer.Request r) {
        String tel = signedOn.get(r.udid);
        return tel == null ? null : accounts.get(tel);
    }

    private static boolean full(Account a, String udid) {
        return a != null && !a.devices.contains(udid) && a.devices.size() >= MAX_DEVICES;
    }

    private static String earn(StubServer.Request r, String task) throws Exception {
        Account a = account(r);
        if (a == null) return "false";
        credit(a, task);
        return "true";
    }

    /** Adds the coins of the task to the account and marks it done. */
    private static void credit(Account a, String id) throws Exception {
        for (Element t : all(doc("points/tasks.xml").getDocumentElement(), "BonusTask")) {
            if (text(t, "TaskId").equals(id)) a.coins += Integer.parseInt(text(t, "Coins"));
        }
        a.done.add(id);
    }

    private static String trophies(String file, StubServer.Request r) throws Exception {
        Document d = doc(file);
        for (Element t : page(all(d.getDocumentElement(), "BonusTrophy"), r, "TrophyId")) {
            stock(t);
            keep(t, "TrophyId", "TrophyName", "TrophyPicIcon", "TrophyPicSmall", "TrophyCoin", "TrophyAmountRemain",
                    "TrophyExchangeNum");
        }
        return xml(d);
    }

    private static Element trophy(String file, String id) throws Exception {
        for (Element t : all(doc(file).getDocumentElement(), "BonusTrophy")) {
            if (text(t, "TrophyId").equals(id)) return t;
        }
        return null;
    }

    /** Sets what is left in all (TrophyAmountRemain) and today (TrophyExchangeNum); returns the smaller. */
    private static int stock(Element t) {
        String id = text(t, "TrophyId");
        int all = Integer.parseInt(text(t, "TrophyAmountTotal")) - taken.getOrDefault(id, 0);
        int today = Integer.parseInt(text(t, "TrophyAmountPerDayLimit")) - taken.getOrDefault(id + day(0, "@yyyyMMdd"), 0);
        set(t, "TrophyAmountRemain", all);
        set(t, "TrophyExchangeNum", today);
        return Math.min(all, today);
    }

    /** The result code that refuses account a the trophy t now, or null. */
    private static String refusal(Element t, Account a) {
        if (now().compareTo(text(t, "TrophyExchangeStartTime")) < 0) return "11";
        if (now().compareTo(text(t, "TrophyExchangeEndTime")) > 0) return "13";
        if (stock(t) <= 0) return "12";
        return a.coins < Integer.parseInt(text(t, "TrophyCoin")) ? "14" : null;
    }

    private static void hand(Element t, Account a) {
        String id = text(t, "TrophyId");
        taken.merge(id, 1, Integer::sum);
        taken.merge(id + day(0, "@yyyyMMdd"), 1, Integer::sum);
        a.gifts.add(new Gift(++exchangeIds, id));
    }

    private static String result(Object code) {
        return "<Result><ErrorCode>" + code + "</ErrorCode></Result>";
    }

    private static String check(int status, String info) {
        return "<LoginCheck><CheckStatus>" + status + "</CheckStatus><ErrorInfo>" + info + "</ErrorInfo></LoginCheck>";
    }

    // ---- dates, paging and XML

    private static String now() {
        return day(0, "yyyy-MM-dd HH:mm:ss");
    }

    private static String day(int offset, String format) {
        return new SimpleDateFormat(format).format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    private static boolean ended(Element vote) {
        return text(vote, "EndTime").compareTo(now()) <= 0;
    }

    /** Keeps the records whose id is below lessThan (when above 0), at most number of them; drops the rest. */
    private static List<Element> page(List<Element> list, StubServer.Request r, String idTag) {
        int lessThan = r.param("lessThan") == null ? 0 : Integer.parseInt(r.param("lessThan"));
        int number = r.param("number") == null ? Integer.MAX_VALUE : Integer.parseInt(r.param("number"));
        List<Element> kept = new ArrayList<Element>();
        for (Element e : list) {
            if ((lessThan <= 0 || Integer.parseInt(text(e, idTag)) < lessThan) && kept.size() < number) kept.add(e);
            else remove(e);
        }
        return kept;
    }

    private static Document doc(String path) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(data, path));
    }

    private static List<Element> all(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        List<Element> list = new ArrayList<Element>();
        for (int i = 0; i < nodes.getLength(); i++) list.add((Element) nodes.item(i));
        return list;
    }

    private static Element first(Element parent, String tag) {
        List<Element> list = all(parent, tag);
        return list.isEmpty() ? null : list.get(0);
    }

    private static String text(Element parent, String tag) {
        Element e = first(parent, tag);
        return e == null ? null : e.getTextContent();
    }

    private static void set(Element parent, String tag, Object value) {
        Element e = first(parent, tag);
        if (e == null) e = (Element) parent.appendChild(parent.getOwnerDocument().createElement(tag));
        e.setTextContent(String.valueOf(value));
    }

    private static void keep(Element parent, String... tags) {
        for (Node n = parent.getFirstChild(), next; n != null; n = next) {
            next = n.getNextSibling();
            if (n instanceof Element && !Arrays.asList(tags).contains(n.getNodeName())) parent.removeChild(n);
        }
    }

    private static void remove(Node n) {
        if (n != null) n.getParentNode().removeChild(n);
    }

    private static String xml(Node node) throws Exception {
        StringWriter out = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(node), new StreamResult(out));
        return out.toString();
    }
}
