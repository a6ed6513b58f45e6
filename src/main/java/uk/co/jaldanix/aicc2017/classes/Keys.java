/*
 * JSON field names used when building request bodies and parsing server data; each constant's
 * value equals its name, so a field is written as Keys.email rather than a literal.
 */
package uk.co.jaldanix.aicc2017.classes;

public interface Keys {

    String attendee_id = "attendee_id";
    String companies = "companies";
    String sections = "sections";
    String serial = "serial";
    String sessions = "sessions";
    String speakers = "speakers";
    String session_id = "session_id";
    String token = "token";
    String udid = "udid";
    String user = "user";
    String os_code = "os_code";
    String device = "device";
    String website_url = "website_url";
    String notifications = "notifications";

    String twitter_url = "twitter_url";
    String linked_in_url = "linked_in_url";
    String image_url = "image_url";

    String comments_url = "comments_url";
    String datetime = "datetime";
    String start_datetime  = "start_datetime";
    String end_datetime  = "end_datetime";

    String is_members_only = "is_members_only";

    String person = "person";
    String time = "time";
    String room = "room";

    /**
     * Name of the array that ChatManager and CommentsManager read comments from.
     */
    String comments = "comments";

    String supporter_id = "supporter_id";


    String text = "text";

    String name = "name";

    String description = "description";

    String location = "location";

    String session = "session";

    String title = "title";

    /**
     * email and name also serve as the SharedPreferences keys under which UserManager stores the
     * user.
     */
    String email = "email";

    String chairman = "chairman";

    String image_filename = "image_filename";

    String role = "role";

    String speaker = "speaker";

    String created = "created";

    String hash = "hash";

    String id = "id";

    String message = "message";

    String company = "company";



}
