/*
 * The stub server's actions for papers, the article reader, comments, favourites and search.
 * Articles are the <Article> blocks of the XML files under data/ (the issues' *_ipad.xml first);
 * comments start from data/comments.xml, and articles whose comment count is -1 in a
 * comment_number_list.xml take no comments. What a device posts, likes and collects is kept per
 * device id for the life of the server.
 */
package com.garviDor.stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PaperActions {

    private static final Pattern ARTICLE = Pattern.compile("<Article>(.*?)</Article>", Pattern.DOTALL);
    private static final Pattern NODE = Pattern.compile("<CommentNode>(.*?)</CommentNode>", Pattern.DOTALL);
    private static final Pattern CLOSED = Pattern.compile("<ArticleID>([^<]+)</ArticleID><CommentNumber>-1<");

    /** The last comment posted (szput), for tests to see what the app sent. */
    public static StubServer.Request lastComment;

    private static final class Comment {
        int id, hits;
        String articleId, udid, nick, time, body;
        final Set<String> likedBy = new HashSet<String>();
    }

    private final File dataDir;
    /** Article id to its inner XML and to the file it came from, in file order. */
    private final Map<String, String> articles = new LinkedHashMap<String, String>();
    private final Map<String, String> fileOf = new HashMap<String, String>();
    private final Set<String> closed = new HashSet<String>();
    private final List<Comment> comments = new ArrayList<Comment>();
    /** Device id to its favourites, each {favourite id, article id}, oldest first. */
    private final Map<String, List<String[]>> favourites = new HashMap<String, List<String[]>>();
    private int lastCommentId, lastFavouriteId;

    private PaperActions(File dataDir) throws IOException {
        this.dataDir = dataDir;
        List<File> files = new ArrayList<File>();
        collect(dataDir, files);
        files.sort(Comparator.comparing((File f) -> !f.getName().endsWith("_ipad.xml")).thenComparing(File::getPath));
        for (File f : files) {
            String xml = StubServer.text(f);
            for (Matcher m = ARTICLE.matcher(xml); m.find(); ) {
                String id = tag(m.group(1), "ArticleID");
                if (id != null && !articles.containsKey(id)) {
                    articles.put(id, m.group(1));
                    fileOf.put(id, f.getPath());
                }
            }
            if (f.getName().equals("comment_number_list.xml")) {
                for (Matcher m = CLOSED.matcher(xml); m.find(); ) {
                    closed.add(m.group(1));
                }
            }
        }
        for (Matcher m = NODE.matcher(StubServer.text(new File(dataDir, "comments.xml"))); m.find(); ) {
            Comment c = new Comment();
            c.id = Integer.parseInt(tag(m.group(1), "CommentID"));
            c.hits = Integer.parseInt(tag(m.group(1), "Hits"));
            c.articleId = tag(m.group(1), "ArticleID");
            c.nick = tag(m.group(1), "NickName");
            c.time = tag(m.group(1), "Time");
            c.body = tag(m.group(1), "Body");
            comments.add(c);
            lastCommentId = Math.max(lastCommentId, c.id);
        }
    }

    static void register(StubServer server) throws IOException {
        PaperActions a = new PaperActions(server.dataDir);
        server.on("szput", a::put);
        server.on("szGetCommList", r -> a.comments(r, c -> c.articleId.equals(r.param("id")), "Hits".equals(r.param("orderBy"))));
        server.on("szGetMyCommList", r -> a.comments(r, c -> r.udid.equals(c.udid), false));
        server.on("szGetLatestCommList", r -> a.comments(r, c -> true, false));
        server.on("szGetCommNumber", r -> "<CountList><Count><ArticleID>" + esc(r.param("id")) + "</ArticleID><CommentNumber>"
                + a.count(r.param("id")) + "</CommentNumber></Count></CountList>");
        server.on("szAddMyHit", a::like);
        server.on("szaddmyfavorites", a::addFavourite);
        server.on("szdelmyfavorites", r -> a.favourites(r.udid).removeIf(f -> f[1].equals(r.param("id"))) ? "true" : null);
        server.on("szgetmyfavorites", a::listFavourites);
        server.on("szGetNewsPaperArticleContent", r -> a.articles.containsKey(r.param("articleID"))
                ? "<ArticleList>" + a.article(r.param("articleID"), "") + "</ArticleList>" : null);
        server.on("szGetRelatedLiveNewsList", a::related);
        server.on("szGetWeChatShareLiveNewsHtmlContent", a::sharePage);
        server.on("szSearchFullContent", a::search);
        // Related articles are parsed without their DetailHtml, so the reader asks for them here.
        server.on("szLiveNewsArticle", r -> a.body(r.param("id")));
    }

    private String put(StubServer.Request r) {
        String articleId = r.headers.get("x-fb-id");
        String body = new String(r.body, StandardCharsets.UTF_8).trim();
        if (!"PUT".equals(r.method) || !"UploadText".equals(r.headers.get("x-fb-mode")) || articleId == null
                || body.isEmpty() || closed.contains(articleId)) {
            return null;
        }
        String place = r.headers.get("x-fb-description");
        Comment c = new Comment();
        c.id = ++lastCommentId;
        c.articleId = articleId;
        c.udid = r.udid;
        c.nick = (place == null ? "" : new String(Base64.getDecoder().decode(place), StandardCharsets.UTF_8)) + "网友";
        c.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        c.body = body;
        comments.add(c);
        lastComment = r;
        return "true";
    }

    /** Comments that match, newest first (or most liked first), after the one whose id is lessThan. */
    private String comments(StubServer.Request r, Predicate<Comment> which, boolean byHits) {
        List<Comment> list = new ArrayList<Comment>();
        for (Comment c : comments) {
            if (which.test(c)) {
                list.add(c);
            }
        }
        Comparator<Comment> newest = Comparator.comparingInt(c -> -c.id);
        list.sort(byHits ? Comparator.<Comment>comparingInt(c -> -c.hits).thenComparing(newest) : newest);
        StringBuilder out = new StringBuilder("<CommentList>");
        for (Comment c : page(list, r.param("lessThan"), r.param("number"), c -> String.valueOf(c.id))) {
            out.append("<CommentNode><CommentID>").append(c.id).append("</CommentID><NickName>").append(esc(c.nick))
                    .append("</NickName><Time>").append(c.time).append("</Time><Body>").append(esc(c.body))
                    .append("</Body><Hits>").append(c.hits).append("</Hits>").append(inner(c.articleId)).append("</CommentNode>");
        }
        return out.append("</CommentList>").toString();
    }

    private static <T> List<T> page(List<T> list, String after, String number, java.util.function.Function<T, String> id) {
        int from = 0;
        if (after != null && !after.equals("0")) {
            from = list.size();
            for (int i = 0; i < list.size(); i++) {
                if (id.apply(list.get(i)).equals(after)) {
                    from = i + 1;
                }
            }
        }
        int n = number == null ? 10 : Integer.parseInt(number);
        return list.subList(from, Math.min(list.size(), from + n));
    }

    private String count(String articleId) {
        if (closed.contains(articleId)) {
            return "-1";
        }
        int n = 0;
        for (Comment c : comments) {
            n += c.articleId.equals(articleId) ? 1 : 0;
        }
        return String.valueOf(n);
    }

    private String like(StubServer.Request r) {
        for (Comment c : comments) {
            if (String.valueOf(c.id).equals(r.param("id")) && c.likedBy.add(r.udid)) {
                c.hits++;
                return "true";
            }
        }
        return null;
    }

    private List<String[]> favourites(String udid) {
        return favourites.computeIfAbsent(udid, k -> new ArrayList<String[]>());
    }

    private String addFavourite(StubServer.Request r) {
        String id = r.param("id");
        if (id == null || id.isEmpty()) {
            return null;
        }
        List<String[]> mine = favourites(r.udid);
        mine.removeIf(f -> f[1].equals(id));
        mine.add(new String[] { String.valueOf(++lastFavouriteId), id });
        return "true";
    }

    private String listFavourites(StubServer.Request r) {
        List<String[]> newest = new ArrayList<String[]>(favourites(r.udid));
        java.util.Collections.reverse(newest);
        int lessThan = Integer.parseInt(r.param("lessThan"));
        newest.removeIf(f -> lessThan > 0 && Integer.parseInt(f[0]) >= lessThan);
        StringBuilder out = new StringBuilder("<ArticleList>");
        for (String[] f : page(newest, null, r.param("number"), f -> f[0])) {
            out.append(article(f[1], "<FavoritesID>" + f[0] + "</FavoritesID>"));
        }
        return out.append("</ArticleList>").toString();
    }

    private String related(StubServer.Request r) {
        StringBuilder out = new StringBuilder("<ArticleList>");
        String file = fileOf.get(r.param("id"));
        for (String id : articles.keySet()) {
            if (file != null && file.equals(fileOf.get(id)) && !id.equals(r.param("id"))) {
                out.append("<Article>").append(articles.get(id)).append("</Article>");
            }
        }
        return out.append("</ArticleList>").toString();
    }

    private String sharePage(StubServer.Request r) throws IOException {
        String body = body(r.param("id"));
        return body == null ? null : body.replace("<body>", "<body><h1>" + tag(articles.get(r.param("id")), "Title") + "</h1>");
    }

    /** Articles whose title, abstract or body holds the Base64-coded key, in pages of number (page from 1). */
    private String search(StubServer.Request r) throws IOException {
        String key = new String(Base64.getDecoder().decode(r.param("key").replace(' ', '+')), StandardCharsets.UTF_8);
        List<String> found = new ArrayList<String>();
        for (String id : articles.keySet()) {
            String body = body(id);
            if (!key.isEmpty() && (articles.get(id).contains(key) || (body != null && body.contains(key)))) {
                found.add(id);
            }
        }
        int n = Integer.parseInt(r.param("number"));
        int from = Math.min(found.size(), (Integer.parseInt(r.param("page")) - 1) * n);
        StringBuilder out = new StringBuilder("<ArticleList>");
        for (String id : found.subList(from, Math.min(found.size(), from + n))) {
            out.append(article(id, ""));
        }
        return out.append("</ArticleList>").toString();
    }

    /** The HTML of an article's DetailHtml file, or null. */
    private String body(String id) throws IOException {
        String path = articles.containsKey(id) ? tag(articles.get(id), "DetailHtml") : null;
        File f = path == null ? null : new File(dataDir, path);
        return f == null ? null : StubServer.text(f);
    }

    /** An article as the paper lists carry it, with its current comment count and the extra elements given. */
    private String article(String id, String extra) {
        return "<Article>" + extra + inner(id) + "<CommentNumber>" + count(id) + "</CommentNumber></Article>";
    }

    /** The article's elements, without those that only a page may hold (the paper handlers fail on them). */
    private String inner(String id) {
        String xml = articles.get(id);
        return xml == null ? "<ArticleID>" + esc(id) + "</ArticleID>"
                : xml.replaceAll("<(Date|ID|CommentNumber)>[^<]*</\\1>", "");
    }

    private static void collect(File dir, List<File> out) {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory()) {
                collect(f, out);
            } else if (f.getName().endsWith(".xml")) {
                out.add(f);
            }
        }
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
