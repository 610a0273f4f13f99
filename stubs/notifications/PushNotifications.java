package notifications;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's push notification client (its push server can't be had here): init
 * keeps what it was given, so the registered topics can be read back.
 */
public class PushNotifications {

    private static String packageName;
    private static int icon;
    private static List<String> topics = new ArrayList<>();

    public static void init(String packageName, int icon, List<String> topics) {
        PushNotifications.packageName = packageName;
        PushNotifications.icon = icon;
        PushNotifications.topics = new ArrayList<>(topics);
    }

    public static String getPackageName() {
        return packageName;
    }

    public static int getIcon() {
        return icon;
    }

    public static List<String> getTopics() {
        return topics;
    }
}
