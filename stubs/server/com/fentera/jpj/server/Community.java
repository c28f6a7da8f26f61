/*
 * Part of the backend stand-in (see BackendServer): the community feed. Posts (text, picture URLs or a
 * video with its cover, up to three topics) by their authors, comments and replies to them, likes of
 * posts and comments (a second like takes the first back), reports, follows of topics and of users.
 * The feed's tabs, the report types and the topics (in categories) come from the seed file
 * community.json beside this class. Lists are newest first, or hottest first (most likes and
 * comments); a deleted post is gone from all of them. Each user gets messages, newest first: a like
 * (1) or a comment (2) on the user's post, a new follower (3), the review of a post published (4,
 * the stand-in passes every post at once) and the official notices of the seed (5).
 */
package com.fentera.jpj.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Community {
    private final BackendServer server;
    private final JsonObject seed;
    /** Topic guid -> topic of the seed (guid, title, content, sort) with its category (parentGuid). */
    private final Map<String, JsonObject> topics = new LinkedHashMap<>();
    private final Map<String, Post> posts = new LinkedHashMap<>();
    /** Comments on posts and replies to comments (a reply names the comment it is under). */
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    /** Reports as sent (content, targetGuid, typeNames, type 1 post / 0 user), with the reporter (userGuid). */
    public final List<JsonObject> reports = new ArrayList<>();
    /** User guid -> guids of the topics the user follows. */
    private final Map<String, Set<String>> followedTopics = new LinkedHashMap<>();
    /** User guid -> guids of the users the user follows. */
    private final Map<String, Set<String>> followedUsers = new LinkedHashMap<>();
    /** Messages as sent (type, userGuid the receiver, fromGuid, content, createTime), oldest first. */
    private final List<JsonObject> messages = new ArrayList<>();
    private int order;

    private static final class Post {
        String guid, author, content, video, cover, time;
        List<String> images = new ArrayList<>(), topics = new ArrayList<>();
        final Set<String> likes = new HashSet<>();
        int order, views;
    }

    private static final class Comment {
        String guid, post, author, content, time;
        /** The comment a reply is under, and the user it answers (null: the comment's author). */
        String parent, replyTo;
        final Set<String> likes = new HashSet<>();
    }

    Community(BackendServer server) {
        this.server = server;
        seed = Catalogue.seed("community.json");
        for (JsonElement category : seed.getAsJsonArray("topics")) {
            for (JsonElement topic : category.getAsJsonObject().getAsJsonArray("topics")) {
                JsonObject t = topic.getAsJsonObject();
                t.addProperty("parentGuid", Accounts.str(category.getAsJsonObject(), "guid"));
                topics.put(Accounts.str(t, "guid"), t);
            }
        }
    }

    void register() {
        on("dynamic/getDynamicHeads", r -> seed.get("heads"));
        // the feed's tabs: 0 recommended (hottest), 1 newest, 2 videos
        on("dynamic/getDynamicList", r -> {
            int type = Integer.parseInt(r.required("contentType"));
            return list(r, p -> type != 2 || p.video != null, type == 0);
        });
        on("dynamic/getMyDynamicList", r -> list(r, p -> p.author.equals(guid(r.user())), false));
        on("dynamic/getFollowedDynamicList", r -> {
            Set<String> followed = followedUsers.getOrDefault(guid(r.user()), Set.of());
            return list(r, p -> followed.contains(p.author), false);
        });
        on("dynamic/getUserDynamicList", r -> {
            String user = r.required("userGuid");
            return list(r, p -> p.author.equals(user), true);
        });
        on("dynamic/queryDynamicList", r -> {
            String topic = r.required("topicGuid");
            return list(r, p -> p.topics.contains(topic), "1".equals(r.param("type")));
        });
        // the posts of a topic, or of a user (a user's home asks with the user's guid)
        on("dynamic/getTopicDetailPage", r -> {
            String guid = r.required("guid");
            return list(r, p -> p.topics.contains(guid) || p.author.equals(guid), false);
        });
        on("dynamic/searchDynamicList", r -> {
            String keyword = r.required("keyword");
            return list(r, p -> p.content.contains(keyword) || p.topics.stream().anyMatch(t -> title(t).contains(keyword)), false);
        });
        on("dynamic/getDynamicDetail", r -> view(post(r.required("guid")), guid(r.userOrGuest())));
        on("dynamic/publishPost", this::publish);
        on("dynamic/deleteDynamic", r -> {
            Post post = post(r.required("guid"));
            if (!post.author.equals(guid(r.user()))) throw new BackendServer.ApiError(0, "只能删除自己的帖子");
            posts.remove(post.guid);
            comments.values().removeIf(c -> c.post.equals(post.guid));
            return null;
        });
        on("dynamic/likeDynamic", r -> {
            Post post = post(r.bodyObject().get("dynamicGuid").getAsString());
            boolean liked = toggle(post.likes, guid(r.user()));
            if (liked) message(1, post.author, guid(r.user()), "赞了你的帖子：" + post.content);
            return liked;
        });
        // a picture of a post was looked at
        on("dynamic/reportDynamic", r -> post(r.required("guid")).views++);
        on("dynamic/getCommentList", r -> {
            String post = post(r.required("guid")).guid;
            String me = guid(r.userOrGuest());
            JsonArray list = new JsonArray();
            List<Comment> top = comments.values().stream().filter(c -> c.post.equals(post) && c.parent == null).collect(Collectors.toList());
            Collections.reverse(top);
            top.forEach(c -> list.add(commentView(c, me)));
            return BackendServer.page(list, r);
        });
        on("dynamic/sendComment", r -> {
            JsonObject body = r.bodyObject();
            Post post = post(Accounts.str(body, "dynamicGuid"));
            Object comment = comment(post.guid, null, null, r, body);
            message(2, post.author, guid(r.user()), "评论了你的帖子：" + Accounts.str(body, "content"));
            return comment;
        });
        on("dynamic/replyComment", r -> {
            JsonObject body = r.bodyObject();
            Comment parent = comment(Accounts.str(body, "commentGuid"));
            return comment(parent.post, parent.guid, Accounts.str(body, "replyUserGuid"), r, body);
        });
        on("dynamic/getCommentReplies", r -> {
            String parent = comment(r.required("commentGuid")).guid;
            String me = guid(r.userOrGuest());
            JsonArray list = new JsonArray();
            comments.values().stream().filter(c -> parent.equals(c.parent)).forEach(c -> list.add(replyView(c, me)));
            return BackendServer.page(list, r);
        });
        on("dynamic/likeComment", r -> toggle(comment(Accounts.str(r.bodyObject(), "commentGuid")).likes, guid(r.user())));
        on("dynamic/toggleCommentLike", r -> toggle(comment(Accounts.str(r.bodyObject(), "commentGuid")).likes, guid(r.user())));
        on("dynamic/getReportTypes", r -> seed.get("reportTypes"));
        on("dynamic/report", r -> {
            JsonObject report = r.bodyObject().deepCopy();
            if (Accounts.str(report, "typeNames") == null) throw new BackendServer.ApiError(0, "请选择举报内容！");
            report.addProperty("userGuid", guid(r.user()));
            reports.add(report);
            return null;
        });
        on("dynamic/getTopicList", r -> {
            String parent = r.param("parentGuid"), keyword = r.param("keyword"), me = guid(r.userOrGuest());
            List<JsonObject> list = new ArrayList<>();
            if (parent == null) {
                for (JsonElement c : seed.getAsJsonArray("topics")) {
                    JsonObject category = c.getAsJsonObject().deepCopy();
                    category.remove("topics");
                    list.add(category);
                }
            } else {
                topics.values().stream().filter(t -> parent.equals(Accounts.str(t, "parentGuid"))).forEach(t -> list.add(topicView(t, me)));
            }
            if (keyword != null) list.removeIf(t -> !Accounts.str(t, "title").contains(keyword));
            return list;
        });
        on("dynamic/getTopicDetail", r -> {
            JsonObject topic = topicView(topic(r.required("guid")), guid(r.userOrGuest()));
            topic.addProperty("name", Accounts.str(topic, "title"));
            return topic;
        });
        on("dynamic/followTopic", this::follow);
        on("dynamic/followContent", this::follow);
        on("dynamic/follow", this::follow);
        on("dynamic/unfollowTopic", r -> of(followedTopics, guid(r.user())).remove(r.required("guid")));
        on("dynamic/unfollowContent", r -> of(followedTopics, guid(r.user())).remove(r.required("guid")));
        on("dynamic/unfollow", r -> of(followedUsers, guid(r.user())).remove(r.required("guid")));
        on("dynamic/cancelFollow", r -> of(followedUsers, guid(r.user())).remove(r.required("guid")));
        // followed users (as many as asked for), followed topics, and topics to follow
        on("dynamic/getFollowTopics", r -> {
            int count = Integer.parseInt(r.params.getOrDefault("type", "3"));
            String me = guid(r.userOrGuest());
            Set<String> mine = of(followedTopics, me);
            JsonObject result = new JsonObject();
            JsonArray users = new JsonArray(), liked = new JsonArray(), others = new JsonArray();
            of(followedUsers, me).stream().limit(count).forEach(u -> users.add(userView(u, "guid")));
            mine.forEach(t -> liked.add(topicView(topic(t), me)));
            topics.values().stream().filter(t -> !mine.contains(Accounts.str(t, "guid"))).limit(count).forEach(t -> others.add(topicView(t, me)));
            result.add("userImage", users);
            result.add("userLikeTopic", liked);
            result.add("topic", others);
            return result;
        });
        on("dynamic/getUserHome", r -> {
            String user = r.required("guid"), me = guid(r.userOrGuest());
            JsonObject account = account(user), home = userView(user, "guid");
            home.add("nick", account.get("nick"));
            home.addProperty("userLikeCount", String.valueOf(followedUsers.getOrDefault(user, Set.of()).size()));
            home.addProperty("likeUserCount", String.valueOf(fansOf(user).size()));
            home.addProperty("userArticleCount", String.valueOf(posts.values().stream().filter(p -> p.author.equals(user)).count()));
            home.addProperty("likeNum", String.valueOf(posts.values().stream().filter(p -> p.author.equals(user)).mapToInt(p -> p.likes.size()).sum()));
            // 1 followed, 0 not, 2 the caller's own home
            home.addProperty("isLike", user.equals(me) ? 2 : of(followedUsers, me).contains(user) ? 1 : 0);
            return home;
        });
        on("dynamic/getFollowList", r -> users(followedUsers.getOrDefault(r.required("userGuid"), Set.of()), r));
        on("dynamic/getFansList", r -> users(fansOf(r.required("userGuid")), r));
        on("message/getMessageList", r -> {
            int type = Integer.parseInt(r.required("type"));
            String me = guid(r.user());
            JsonArray list = new JsonArray();
            if (type == 5) seed.getAsJsonArray("notices").forEach(list::add);
            synchronized (messages) {
                for (int i = messages.size() - 1; i >= 0; i--) {
                    JsonObject m = messages.get(i);
                    if (m.get("type").getAsInt() == type && me.equals(Accounts.str(m, "userGuid"))) list.add(m);
                }
            }
            return BackendServer.page(list, r);
        });
    }

    /** A route whose work is done under this part's lock (answers come on the server's threads). */
    private void on(String path, BackendServer.Endpoint endpoint) {
        server.route(path, r -> {
            synchronized (this) {
                return endpoint.handle(r);
            }
        });
    }

    private Object publish(BackendServer.Request r) {
        JsonObject body = r.bodyObject();
        Post post = new Post();
        post.author = guid(r.user());
        post.content = Accounts.str(body, "content") == null ? "" : Accounts.str(body, "content");
        post.video = Accounts.str(body, "video");
        String images = Accounts.str(body, "images");
        if (post.video != null) {
            // a video post sends its cover where a picture post sends its pictures
            post.cover = Accounts.str(body, "cover") != null ? Accounts.str(body, "cover") : images;
        } else if (images != null) {
            post.images = List.of(images.split(","));
        }
        if (post.content.trim().isEmpty() && post.images.isEmpty() && post.video == null) {
            throw new BackendServer.ApiError(0, "请填写发布内容！");
        }
        String topicGuids = Accounts.str(body, "topicGuids");
        if (topicGuids != null) {
            for (String t : topicGuids.split(",")) post.topics.add(topic(t).get("guid").getAsString());
        }
        if (post.topics.size() > 3) throw new BackendServer.ApiError(0, "最多选择三个话题");
        post.guid = Genealogies.newGuid();
        post.time = Genealogies.now();
        post.order = order++;
        posts.put(post.guid, post);
        message(4, post.author, null, "你的帖子已通过审核：" + post.content);
        return post.guid;
    }

    private Object comment(String post, String parent, String replyTo, BackendServer.Request r, JsonObject body) {
        String content = Accounts.str(body, "content");
        if (content == null || content.trim().isEmpty()) throw new BackendServer.ApiError(0, parent == null ? "请输入评论内容！" : "请输入回复内容！");
        Comment comment = new Comment();
        comment.guid = Genealogies.newGuid();
        comment.post = post;
        comment.parent = parent;
        comment.replyTo = replyTo;
        comment.author = guid(r.user());
        comment.content = content;
        comment.time = Genealogies.now();
        comments.put(comment.guid, comment);
        return comment.guid;
    }

    /** Follows a topic (type 1) or a user (type 0). */
    private Object follow(BackendServer.Request r) {
        JsonObject body = r.bodyObject();
        String me = guid(r.user()), target = Accounts.str(body, "targetGuid");
        if (body.has("type") && body.get("type").getAsInt() == 1) {
            of(followedTopics, me).add(topic(target).get("guid").getAsString());
        } else {
            if (me.equals(target)) throw new BackendServer.ApiError(0, "不能关注自己");
            if (of(followedUsers, me).add(guid(account(target)))) message(3, target, me, "关注了你");
        }
        return null;
    }

    /** Whether the user published a post on this day (yyyy-MM-dd). */
    boolean postedOn(String user, String day) {
        return posts.values().stream().anyMatch(p -> p.author.equals(user) && p.time.startsWith(day));
    }

        /** A message to a user: from another user (named with avatar), or from the stand-in (fromGuid null). */
    private void message(int type, String to, String from, String content) {
        if (to.equals(from)) return;
        JsonObject message = from == null ? new JsonObject() : userView(from, "fromGuid");
        message.addProperty("type", type);
        message.addProperty("userGuid", to);
        message.addProperty("content", content);
        message.addProperty("createTime", Genealogies.now());
        synchronized (messages) {
            messages.add(message);
        }
    }

    /** A like given, or taken back when the user had given it; answers whether it is given now. */
    private static boolean toggle(Set<String> likes, String user) {
        return !likes.remove(user) && likes.add(user);
    }

    /** What the user follows (nothing for a guest). */
    private static Set<String> of(Map<String, Set<String>> follows, String user) {
        return user == null ? new LinkedHashSet<>() : follows.computeIfAbsent(user, k -> new LinkedHashSet<>());
    }

    /** One page of the posts that pass, newest first or hottest first, as the caller sees them. */
    private Object list(BackendServer.Request r, Predicate<Post> filter, boolean hottest) {
        String me = guid(r.userOrGuest());
        Comparator<Post> newest = Comparator.comparingInt(p -> -p.order);
        Comparator<Post> order = hottest ? Comparator.<Post>comparingInt(p -> -(p.likes.size() + commentCount(p))).thenComparing(newest) : newest;
        JsonArray list = new JsonArray();
        posts.values().stream().filter(filter).sorted(order).forEach(p -> list.add(view(p, me)));
        return BackendServer.page(list, r);
    }

    private int commentCount(Post post) {
        return (int) comments.values().stream().filter(c -> c.post.equals(post.guid)).count();
    }

    /** A post as the feed's rows and the detail show it (DynamicBean). */
    private JsonObject view(Post post, String me) {
        JsonObject view = new JsonObject();
        view.addProperty("guid", post.guid);
        view.addProperty("title", post.content);
        JsonArray images = new JsonArray();
        post.images.forEach(images::add);
        view.add("image", images);
        view.add("thumb", images.deepCopy());
        JsonArray topicList = new JsonArray();
        for (String t : post.topics) {
            JsonObject topic = new JsonObject();
            topic.addProperty("guid", t);
            topic.addProperty("title", title(t));
            topicList.add(topic);
        }
        view.add("topic", topicList);
        view.addProperty("isVideo", post.video != null);
        if (post.video != null) {
            JsonObject video = new JsonObject();
            video.addProperty("video", post.video);
            video.addProperty("image", post.cover);
            video.addProperty("playNum", post.views);
            view.add("video", video);
        }
        view.addProperty("isZan", post.likes.contains(me) ? 1 : 0);
        view.addProperty("likeNum", String.valueOf(post.likes.size()));
        view.addProperty("commentCount", String.valueOf(commentCount(post)));
        view.add("user", userView(post.author, "userGuid"));
        view.addProperty("state", 1);
        view.addProperty("createTime", post.time);
        return view;
    }

    /** A comment on a post with its first replies (GetCommentBean). */
    private JsonObject commentView(Comment comment, String me) {
        JsonObject view = new JsonObject();
        view.addProperty("guid", comment.guid);
        view.add("user", userView(comment.author, "userGuid"));
        view.addProperty("comment", comment.content);
        view.addProperty("date", comment.time);
        view.addProperty("isZan", comment.likes.contains(me) ? 1 : 0);
        view.addProperty("likeNum", comment.likes.size());
        JsonArray replies = new JsonArray();
        comments.values().stream().filter(c -> comment.guid.equals(c.parent)).forEach(c -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("name", Accounts.displayName(account(c.author)));
            reply.addProperty("content", c.content);
            replies.add(reply);
        });
        view.addProperty("replyCount", replies.size());
        view.add("reply", replies);
        return view;
    }

    /** A reply under a comment (CommentDetailBean). */
    private JsonObject replyView(Comment reply, String me) {
        JsonObject view = new JsonObject();
        view.addProperty("guid", reply.guid);
        view.addProperty("content", reply.content);
        view.addProperty("date", reply.time);
        view.addProperty("likeNum", reply.likes.size());
        view.addProperty("isZan", reply.likes.contains(me) ? 1 : 0);
        view.add("replyUser", userView(reply.author, "guid"));
        if (reply.replyTo != null) view.add("beReplyUser", userView(reply.replyTo, "guid"));
        return view;
    }

    /** A topic as the topic lists show it (RightBean, FollowTopicBean.TopicBean, TopicDetailBean). */
    private JsonObject topicView(JsonObject topic, String me) {
        JsonObject view = topic.deepCopy();
        String guid = Accounts.str(topic, "guid");
        view.addProperty("count", String.valueOf(posts.values().stream().filter(p -> p.topics.contains(guid)).count()));
        view.addProperty("isLike", of(followedTopics, me).contains(guid) ? 1 : 0);
        view.addProperty("level", 2);
        return view;
    }

    /** A user's name, avatar and sex, with the guid under the key the bean reads it by. */
    private JsonObject userView(String guid, String guidKey) {
        JsonObject account = account(guid), view = new JsonObject();
        view.addProperty(guidKey, guid);
        view.addProperty("name", Accounts.displayName(account));
        view.add("image", account.get("image"));
        if (account.has("sex") && !account.get("sex").isJsonNull()) view.add("sex", account.get("sex"));
        return view;
    }

    /** One page of users as the follow and fan lists show them (UserListBean). */
    private Object users(Set<String> guids, BackendServer.Request r) {
        JsonArray list = new JsonArray();
        for (String guid : guids) {
            JsonObject user = userView(guid, "guid");
            user.add("nick", account(guid).get("nick"));
            list.add(user);
        }
        return BackendServer.page(list, r);
    }

    private Set<String> fansOf(String user) {
        Set<String> fans = new LinkedHashSet<>();
        followedUsers.forEach((fan, followed) -> {
            if (followed.contains(user)) fans.add(fan);
        });
        return fans;
    }

    private Post post(String guid) {
        return found(posts, guid, "帖子不存在或已删除");
    }

    private Comment comment(String guid) {
        return found(comments, guid, "评论不存在");
    }

    private JsonObject topic(String guid) {
        return found(topics, guid, "话题不存在");
    }

    /** What the map holds under the guid; the message answered when it holds nothing. */
    private static <T> T found(Map<String, T> map, String guid, String missing) {
        T value = guid == null ? null : map.get(guid);
        if (value == null) throw new BackendServer.ApiError(0, missing);
        return value;
    }

    private String title(String topic) {
        return Accounts.str(topics.get(topic), "title");
    }

    private JsonObject account(String guid) {
        JsonObject account = server.accounts.byGuid(guid);
        if (account == null) throw new BackendServer.ApiError(0, "用户不存在");
        return account;
    }

    private static String guid(JsonObject user) {
        return user == null ? null : Accounts.str(user, "guid");
    }
}
