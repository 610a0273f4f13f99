package notifications;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's push notification client (its push server can't be had here): init
 * keeps the topics it was given, so the registered topics can be read back.
 */
public class PushNotifications {

    private static List<String> topics = new ArrayList<>();

    public static void init(String packageName, int icon, List<String> topics) {
        PushNotifications.topics = new ArrayList<>(topics);
    }

    public static List<String> getTopics() {
        return topics;
    }
}
