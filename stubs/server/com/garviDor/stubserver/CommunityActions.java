/*
 * Stand-in for the community ("nsb") server's actions: accounts by phone and SMS code (the code is
 * written to System.out, as an SMS would go to the phone) or by Sina account, user info, posts in two columns,
 * replies, likes, the notice centre, pictures and posts by PUT (srput), and nearby places on the
 * common port. Seeded from stubs/server/data/community/; what requests write is kept for the JVM.
 */
package com.garviDor.stubserver;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

public class CommunityActions {

    static class User {
        String id, tel, oauth, name = "", icon = "", desc = "", kind = "3", gender = "0";
    }

    static class Post {
        int id, lat, lon;
        String user, time, body, location = "", pictures = "";
    }

    static class Reply {
        int id, post, to;
        String user, body, time;
    }

    static class Like {
        int id, post;
        String user;
    }

    /** A like or reply that concerns {@code owner}; kind is "like", "message" or "reply". */
    static class Notice {
        int id;
        String owner, kind;
        boolean read;
        Like like;
        Reply reply;
    }

    private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    private static final Map<String, User> users = new LinkedHashMap<String, User>();
    private static final List<Post> posts = new ArrayList<Post>();
    private static final List<Reply> replies = new ArrayList<Reply>();
    private static final List<Like> likes = new ArrayList<Like>();
    private static final List<Notice> notices = new ArrayList<Notice>();
    private static final List<String[]> places = new ArrayList<String[]>();
    private static int lastId = 1000;
    private static File dir, uploads;

    /** The last code sent to {@code tel}, as the phone would show it. */
    public static String sentCode(String tel) {
        return codes.get(tel);
    }

    static void register(StubServer server) {
        try {
            load(server);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.on("srGetUserVerificationCode", r -> {
            String tel = r.param("customerTel");
            if (tel == null || !tel.matches("\\d{11}")) {
                return result(null, "99");
            }
            String code = String.format("%06d", new Random().nextInt(1000000));
            codes.put(tel, code);
            System.out.println("SMS to " + tel + ": verification code " + code);
            return result(null, "0");
        });
        server.on("srUserLogin", r -> {
            String tel = r.param("customerTel");
            String code = codes.get(tel);
            if (code == null) {
                return result(null, "2");
            }
            if (!code.equals(r.param("code"))) {
                return result(null, "3");
            }
            codes.remove(tel);
            User u = user(x -> tel.equals(x.tel));
            u.tel = tel;
            return result(u.id, "0");
        });
        server.on("srOAuthUploadUserInfo", r -> {
            String oauth = r.param("oauthBy") + ":" + b64(r.param("oauthID"));
            if (oauth.endsWith(":")) {
                return result(null, "99");
            }
            User u = user(x -> oauth.equals(x.oauth));
            if (u.oauth == null) {
                u.oauth = oauth;
                u.name = b64(r.param("oauthName"));
                u.desc = b64(r.param("description"));
                u.gender = r.param("gender");
            }
            return result(u.id, "0");
        });
        server.on("srGetUserInfo", r -> {
            User u = users.get(r.param("userID"));
            if (u == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder("<userInfo>");
            el(sb, "userID", u.id);
            el(sb, "userName", u.name);
            el(sb, "userIcon", u.icon);
            el(sb, "description", u.desc);
            el(sb, "gender", u.gender);
            el(sb, "likeCount", count(likes, l -> l.user.equals(u.id)));
            el(sb, "postCount", count(posts, p -> p.user.equals(u.id)));
            el(sb, "replyCount", count(replies, x -> x.user.equals(u.id)));
            return sb.append("</userInfo>").toString();
        });
        server.on("srUpdateUserInfo", r -> {
            User u = users.get(r.param("userID"));
            String name = b64(r.param("userName"));
            if (u == null) {
                return result(null, "99");
            }
            for (User other : users.values()) {
                if (other != u && name.equals(other.name)) {
                    return result(null, "4");
                }
            }
            u.name = name;
            u.desc = b64(r.param("description"));
            u.gender = r.param("gender");
            return result(u.id, "0");
        });
        server.on("srUpdateUserIcon", r -> {
            User u = users.get(r.param("userID"));
            File icon = new File(uploads, new File(b64(r.param("icon"))).getName());
            if (u == null || !icon.isFile()) {
                return null;
            }
            u.icon = "community/upload/" + icon.getName();
            return "1";
        });
        server.on("srGetAlertMessages", r -> StubServer.text(new File(dir, "alerts.xml")));
        server.on("srGetMessageListWithDirection", r -> {
            int number = Integer.parseInt(r.param("number"));
            int left = bound(r.param("lessThanLeft")), right = bound(r.param("lessThanRight"));
            List<Post> page = new ArrayList<Post>();
            page.addAll(first(posts, number, p -> p.id % 2 == 1 && p.id < left));
            page.addAll(first(posts, number, p -> p.id % 2 == 0 && p.id < right));
            return messages(page, null);
        });
        server.on("srGetMessageDetailInfo", r -> {
            Post p = post(r.param("messageID"));
            return p == null ? null : messages(List.of(p), null);
        });
        server.on("srGetSomeonePostList", r -> {
            int below = bound(r.param("lessThan"));
            String user = r.param("userID");
            return messages(first(posts, Integer.parseInt(r.param("number")),
                    p -> p.user.equals(user) && p.id < below), null);
        });
        server.on("srDelMyMessage", r -> {
            Post p = post(r.param("messageID"));
            return bool(p != null && p.user.equals(r.param("userID")) && posts.remove(p));
        });
        server.on("srAddMyLikedMessage", r -> {
            Post p = post(r.param("messageID"));
            String user = r.param("userID");
            if (p == null || !users.containsKey(user)) {
                return "0";
            }
            if (first(likes, 1, l -> l.post == p.id && l.user.equals(user)).isEmpty()) {
                Like l = new Like();
                l.id = ++lastId;
                l.post = p.id;
                l.user = user;
                likes.add(0, l);
                notice(p.user, user, "like", l, null);
            }
            return "1";
        });
        server.on("srDelMyLikedMessage", r -> {
            String user = r.param("userID");
            return bool(likes.removeIf(l -> String.valueOf(l.post).equals(r.param("messageID"))
                    && l.user.equals(user)));
        });
        server.on("srGetMyLikedMessageList", r -> {
            int below = bound(r.param("lessThan"));
            StringBuilder sb = new StringBuilder("<messages>");
            for (Like l : first(likes, Integer.parseInt(r.param("number")),
                    l -> l.user.equals(r.param("userID")) && l.id < below && post(l.post) != null)) {
                message(sb, post(l.post), "<likeID>" + l.id + "</likeID>");
            }
            return sb.append("</messages>").toString();
        });
        server.on("srGetMessageReplyList", r -> replies(first(replies, Integer.parseInt(r.param("number")),
                x -> String.valueOf(x.post).equals(r.param("messageID")) && x.id < bound(r.param("lessThan")))));
        server.on("srGetMyReplyList", r -> replies(first(replies, Integer.parseInt(r.param("number")),
                x -> x.user.equals(r.param("userID")) && x.id < bound(r.param("lessThan")))));
        server.on("srDelMyReply", r -> bool(replies.removeIf(x -> String.valueOf(x.id).equals(r.param("replyID"))
                && x.user.equals(r.param("userID")))));
        server.on("srGetAllMyNoticeNum", r -> {
            String user = r.param("userID");
            StringBuilder sb = new StringBuilder("<notify>");
            el(sb, "myMessageLikedNum", unread(user, "like"));
            el(sb, "myMessageReplyedNum", unread(user, "message"));
            el(sb, "myReplyReplyedNum", unread(user, "reply"));
            return sb.append("</notify>").toString();
        });
        server.on("srGetMyNoticeCenterLikedMessageList", r -> likeNotices(r, false));
        server.on("srGetMyNoticeCenterReadedLikedMessageList", r -> likeNotices(r, true));
        server.on("srGetMyNotifyCenterAssociatedReplyList", r -> replyNotices(r, false));
        server.on("srGetMyNotifyCenterAssociatedReadedReplyList", r -> replyNotices(r, true));
        server.on("srput", CommunityActions::put);
        server.on("getNearbyPOIList", r -> {
            double lat = Integer.parseInt(r.param("latitude")) / 1E6, lon = Integer.parseInt(r.param("longitude")) / 1E6;
            StringBuilder sb = new StringBuilder("<POIs>");
            for (String[] place : places) {
                double dLat = Integer.parseInt(place[1]) / 1E6 - lat;
                double dLon = (Integer.parseInt(place[2]) / 1E6 - lon) * Math.cos(Math.toRadians(lat));
                if (Math.hypot(dLat, dLon) * 111000 < 5000) {
                    sb.append("<POI><Type>1</Type>");
                    el(sb, "Latitude", place[1]);
                    el(sb, "Longitude", place[2]);
                    el(sb, "Position", place[0]);
                    sb.append("</POI>");
                }
            }
            return sb.append("</POIs>").toString();
        });
        server.on("submitUserGeneratedPOI", r -> {
            places.add(new String[] {b64(r.param("content")), r.param("latitude"), r.param("longitude")});
            return "1";
        });
    }

    /** Seeds the state from the data files and clears pictures left by an earlier run. */
    private static void load(StubServer server) throws Exception {
        dir = new File(server.dataDir, "community");
        uploads = new File(dir, "upload");
        for (File old : uploads.listFiles((d, name) -> name.endsWith(".jpg"))) {
            old.delete();
        }
        for (Map<String, String> m : read("users.xml", "userInfo")) {
            User u = new User();
            u.id = m.get("userID");
            u.tel = m.get("customerTel");
            u.name = m.get("userName");
            u.icon = m.get("userIcon");
            u.desc = m.get("description");
            u.kind = m.get("userKind");
            u.gender = m.get("gender");
            users.put(u.id, u);
        }
        for (Map<String, String> m : read("messages.xml", "message")) {
            Post p = new Post();
            p.id = Integer.parseInt(m.get("messageID"));
            p.user = m.get("userID");
            p.time = m.get("time");
            p.body = m.get("body");
            p.location = m.getOrDefault("location", "");
            p.lat = Integer.parseInt(m.getOrDefault("lat", "0"));
            p.lon = Integer.parseInt(m.getOrDefault("lon", "0"));
            p.pictures = m.getOrDefault("smallPictures", "");
            posts.add(0, p);
        }
        for (Map<String, String> m : read("replies.xml", "message")) {
            Reply r = new Reply();
            r.id = Integer.parseInt(m.get("replyID"));
            r.post = Integer.parseInt(m.get("messageID"));
            r.to = Integer.parseInt(m.get("replyToID"));
            r.user = m.get("userID");
            r.body = m.get("body");
            r.time = m.get("time");
            replies.add(0, r);
        }
        for (Map<String, String> m : read("likes.xml", "like")) {
            Like l = new Like();
            l.id = ++lastId;
            l.post = Integer.parseInt(m.get("messageID"));
            l.user = m.get("userID");
            likes.add(0, l);
        }
        for (Map<String, String> m : read("poi.xml", "POI")) {
            places.add(new String[] {m.get("Position"), m.get("Latitude"), m.get("Longitude")});
        }
    }

    /** srput: X-FB-Mode UploadPicture, UploadText (a post) or UploadReply, by the user in X-FB-User. */
    private static String put(StubServer.Request r) throws Exception {
        String[] who = new String(Base64.getDecoder().decode(r.headers.getOrDefault("x-fb-user", "")),
                StandardCharsets.UTF_8).split(":", 2);
        User u = users.get(who[0]);
        String mode = r.headers.get("x-fb-mode");
        if (!"PUT".equals(r.method) || u == null || who.length < 2 || !who[1].equals(r.udid)) {
            return null;
        }
        String description = new String(Base64.getDecoder().decode(r.headers.getOrDefault("x-fb-description", "")),
                StandardCharsets.UTF_8);
        String text = new String(r.body, StandardCharsets.UTF_8);
        if ("UploadPicture".equals(mode)) {
            String name = new File(r.headers.get("x-fb-uploadpicture.meta.filename")).getName();
            Files.write(new File(uploads, name).toPath(), r.body);
        } else if ("UploadText".equals(mode)) {
            Post p = new Post();
            String names = r.headers.get("x-fb-uploadpicture.meta.filename");
            if (names != null) {
                for (String name : names.split("%%")) {
                    if (!new File(uploads, name).isFile()) {
                        return null;
                    }
                    p.pictures += (p.pictures.isEmpty() ? "" : "%%") + "community/upload/" + name;
                }
            }
            Matcher at = Pattern.compile("Lat: (-?\\d+); Lon: (-?\\d+)").matcher(r.param("info"));
            if (at.find()) {
                p.lat = Integer.parseInt(at.group(1));
                p.lon = Integer.parseInt(at.group(2));
            }
            p.id = ++lastId;
            p.user = u.id;
            p.time = now();
            p.body = text;
            p.location = description;
            posts.add(0, p);
        } else if ("UploadReply".equals(mode)) {
            Matcher ids = Pattern.compile("a_id=(\\d+)%%r_id=(\\d+)").matcher(description);
            Post p = ids.matches() ? post(ids.group(1)) : null;
            if (p == null) {
                return null;
            }
            Reply x = new Reply();
            x.id = ++lastId;
            x.post = p.id;
            x.to = Integer.parseInt(ids.group(2));
            x.user = u.id;
            x.body = text;
            x.time = now();
            replies.add(0, x);
            notice(p.user, u.id, "message", null, x);
            for (Reply to : first(replies, 1, y -> y.id == x.to && !y.user.equals(p.user))) {
                notice(to.user, u.id, "reply", null, x);
            }
        } else {
            return null;
        }
        return "1";
    }

    private static void notice(String owner, String by, String kind, Like like, Reply reply) {
        if (!owner.equals(by)) {
            Notice n = new Notice();
            n.id = ++lastId;
            n.owner = owner;
            n.kind = kind;
            n.like = like;
            n.reply = reply;
            notices.add(0, n);
        }
    }

    private static String likeNotices(StubServer.Request r, boolean read) {
        StringBuilder sb = new StringBuilder("<messages>");
        for (Notice n : notices(r, read, n -> n.like != null)) {
            User by = users.get(n.like.user);
            message(sb, post(n.like.post), "<likedUserID>" + by.id + "</likedUserID><likedUserKind>" + by.kind
                    + "</likedUserKind>" + text("likedUserName", by.name) + text("likedUserIcon", by.icon)
                    + "<noticeID>" + n.id + "</noticeID>");
        }
        return sb.append("</messages>").toString();
    }

    private static String replyNotices(StubServer.Request r, boolean read) {
        StringBuilder sb = new StringBuilder("<replies>");
        for (Notice n : notices(r, read, n -> n.reply != null)) {
            reply(sb, n.reply, "<noticeID>" + n.id + "</noticeID>");
        }
        return sb.append("</replies>").toString();
    }

    /** The user's unread notices (then marked read), or a page of the read ones. */
    private static List<Notice> notices(StubServer.Request r, boolean read, Predicate<Notice> kind) {
        String user = r.param("userID");
        int number = read ? Integer.parseInt(r.param("number")) : Integer.MAX_VALUE;
        int below = read ? bound(r.param("lessThan")) : Integer.MAX_VALUE;
        List<Notice> list = first(notices, number, n -> n.owner.equals(user) && n.read == read && n.id < below
                && kind.test(n) && standing(n));
        for (Notice n : list) {
            n.read = true;
        }
        return list;
    }

    private static int unread(String user, String kind) {
        return count(notices, n -> n.owner.equals(user) && !n.read && n.kind.equals(kind) && standing(n));
    }

    /** Whether the like or reply of a notice, and its post, are still there. */
    private static boolean standing(Notice n) {
        return n.like != null ? likes.contains(n.like) && post(n.like.post) != null
                : replies.contains(n.reply) && post(n.reply.post) != null;
    }

    private static String messages(List<Post> list, String extra) {
        StringBuilder sb = new StringBuilder("<messages>");
        for (Post p : list) {
            message(sb, p, extra);
        }
        return sb.append("</messages>").toString();
    }

    private static void message(StringBuilder sb, Post p, String extra) {
        User u = users.get(p.user);
        sb.append("<message>");
        el(sb, "messageID", p.id);
        el(sb, "position", p.id % 2 == 1 ? "left" : "right");
        el(sb, "userID", u.id);
        el(sb, "userKind", u.kind);
        el(sb, "userName", u.name);
        el(sb, "userIcon", u.icon);
        el(sb, "time", p.time);
        el(sb, "body", p.body);
        el(sb, "abstract", p.body.length() > 60 ? p.body.substring(0, 60) + "…" : p.body);
        if (!p.pictures.isEmpty()) {
            String icon = p.pictures.split("%%")[0];
            el(sb, "icon", icon);
            try {
                java.awt.image.BufferedImage image = ImageIO.read(new File(dir.getParentFile(), icon));
                el(sb, "iconSize", image.getWidth() + "," + image.getHeight());
            } catch (Exception e) {
                el(sb, "iconSize", "");
            }
            el(sb, "smallPictures", p.pictures);
            el(sb, "largePictures", p.pictures);
        }
        el(sb, "likeCount", count(likes, l -> l.post == p.id));
        el(sb, "replyCount", count(replies, x -> x.post == p.id));
        el(sb, "location", p.location);
        el(sb, "lat", p.lat);
        el(sb, "lon", p.lon);
        sb.append(extra == null ? "" : extra).append("</message>");
    }

    private static String replies(List<Reply> list) {
        StringBuilder sb = new StringBuilder("<replies>");
        for (Reply x : list) {
            reply(sb, x, "");
        }
        return sb.append("</replies>").toString();
    }

    private static void reply(StringBuilder sb, Reply x, String extra) {
        User u = users.get(x.user);
        sb.append("<message>");
        el(sb, "messageID", x.post);
        el(sb, "replyID", x.id);
        el(sb, "replyToID", x.to);
        el(sb, "userID", u.id);
        el(sb, "userName", u.name);
        el(sb, "userIcon", u.icon);
        el(sb, "body", x.body);
        el(sb, "time", x.time);
        sb.append(extra).append("</message>");
    }

    private static Post post(Object id) {
        for (Post p : posts) {
            if (String.valueOf(p.id).equals(String.valueOf(id))) {
                return p;
            }
        }
        return null;
    }

    private static <T> List<T> first(List<T> list, int number, Predicate<T> keep) {
        List<T> out = new ArrayList<T>();
        for (T t : list) {
            if (out.size() < number && keep.test(t)) {
                out.add(t);
            }
        }
        return out;
    }

    private static <T> int count(List<T> list, Predicate<T> keep) {
        return first(list, Integer.MAX_VALUE, keep).size();
    }

    /** The user that {@code match} finds, or a new one. */
    private static User user(Predicate<User> match) {
        for (User u : users.values()) {
            if (match.test(u)) {
                return u;
            }
        }
        User u = new User();
        u.id = String.valueOf(++lastId);
        users.put(u.id, u);
        return u;
    }

    /** A paging bound: "0" or none means from the newest. */
    private static int bound(String lessThan) {
        return lessThan == null || lessThan.isEmpty() || lessThan.equals("0") ? Integer.MAX_VALUE
                : Integer.parseInt(lessThan);
    }

    private static String result(String userId, String errorCode) {
        return "<result>" + (userId == null ? "" : "<userID>" + userId + "</userID>")
                + "<errorCode>" + errorCode + "</errorCode></result>";
    }

    private static String bool(boolean done) {
        return done ? "1" : "0";
    }

    /** A Base64 query value; a '+' in it arrives as a space once the query is decoded. */
    private static String b64(String value) {
        return new String(Base64.getDecoder().decode(value.replace(' ', '+')), StandardCharsets.UTF_8);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static void el(StringBuilder sb, String name, Object value) {
        sb.append(text(name, String.valueOf(value)));
    }

    private static String text(String name, String value) {
        return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                + "</" + name + ">";
    }

    /** The elements {@code tag} of data file community/{@code file}, each as its children's texts. */
    private static List<Map<String, String>> read(String file, String tag) throws Exception {
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dir, file))
                .getElementsByTagName(tag);
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < nodes.getLength(); i++) {
            Map<String, String> fields = new HashMap<String, String>();
            for (Node c = nodes.item(i).getFirstChild(); c != null; c = c.getNextSibling()) {
                if (c instanceof Element) {
                    fields.put(c.getNodeName(), c.getTextContent());
                }
            }
            list.add(fields);
        }
        return list;
    }
}
