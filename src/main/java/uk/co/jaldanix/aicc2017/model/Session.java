/*
 * Models a scheduled session parsed from JSON, with its location, chairman, speakers and ordered
 * sections held as nested model objects. The start and end times drive the schedule queries:
 * getTimeString and toString format them, isOnDate compares the start with a day, and isOnAtTime
 * and isUpNextAtTime test a moment against the session window. Fields whose key is absent stay
 * null, so the time methods need start_datetime to have been present.
 */
package uk.co.jaldanix.aicc2017.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.jaldanix.aicc2017.classes.Util;

public class Session {
	private int id;
	private Location location;
	private Person chairman;
	/**
	 * Boxed so that a missing flag stays null; isMembersOnly treats null as false.
	 */
	private Boolean isMembersOnly;
	private Date endDatetime;
	private Date startDatetime;
	private String description;
	private String title;
	private List<Section> sections;
	private String commentsURL;
	private List<Person> speakers;
	private Comment comment;
	private List<Comment> comments;

	public Session(JSONObject obj) throws JSONException {


		if (obj.has("id")) {
			this.id = obj.getInt("id");

		}
		if (obj.has("location")) {
			this.location = new Location(obj.getJSONObject("location"));

		}if (obj.has("chairman")) {
			this.chairman = new Person(obj.getJSONObject("chairman"));


		}if (obj.has("is_members_only")) {
			this.isMembersOnly = obj.getBoolean("is_members_only");



		}if (obj.has("end_datetime")) {
			this.endDatetime = Util.convertStringToDate(obj.getString("end_datetime"));



		}if (obj.has("start_datetime")) {
			this.startDatetime = Util.convertStringToDate(obj.getString("start_datetime"));



		}if (obj.has("description")) {
			this.description = obj.getString("description");



		}if (obj.has("title")) {
			this.title = obj.getString("title");


		}if (obj.has("sections")) {
			JSONArray sectionsArr = obj.getJSONArray("sections");
			this.sections = new ArrayList<>();
			for (int i = 0; i < sectionsArr.length(); i++) {
				sections.add(new Section(sectionsArr.getJSONObject(i)));
			}

		}if (obj.has("comments_url")) {
			this.commentsURL = obj.getString("comments_url");


		}if (obj.has("speakers")) {
			JSONArray speakerArr = obj.getJSONArray("speakers");
			this.speakers = new ArrayList<>();
			for (int i = 0; i < speakerArr.length(); i++) {
				this.speakers.add(new Person(speakerArr.getJSONObject(i)));
			}

		}
	}

	@Override
	public String toString() {
		return String.format(Locale.UK, "%s at %s", this.getTitle(), this.getTimeString());
	}

	public Date getStartDatetime() {
		return startDatetime;
	}

	public String getCommentsURL() {
		return commentsURL;
	}

	public String getDescription() {
		return description;
	}

	public int getId() {
		return id;
	}

	public boolean isOnDate(Date date) {
		return Util.isDateOnDate(this.startDatetime, date);
	}
	public boolean isMembersOnly(){
		return isMembersOnly != null && isMembersOnly;
	}


	public String getTitle() {
		return title;
	}

	public Location getLocation() {
		return location;
	}

	/**
	 * A session whose start equals its end is shown as a single time, otherwise as "start-end". A
	 * null startDatetime makes equals throw.
	 */
	public String getTimeString() {
		if (this.startDatetime.equals(this.endDatetime)) {
			return Util.convertDateToTimeString(this.startDatetime);
		} else {
			return String.format("%s-%s", Util.convertDateToTimeString(this.startDatetime),
					Util.convertDateToTimeString(this.endDatetime));
		}
	}

	public Person getChairman() {
		return chairman;
	}

	public List<Person> getSpeakers() {
		return speakers;
	}

	public List<Section> getSections() {
		return sections;
	}

	/**
	 * A session with equal start and end is treated as lasting 30 minutes. The window includes its
	 * start and excludes its end: for a 10:00 start with no distinct end, 10:00 and 10:29 count as
	 * on, but 10:30 does not.
	 */
	public boolean isOnAtTime(Date time) {
		Date effectiveEndDate = this.startDatetime.equals(this.endDatetime) ?
				new Date(this.startDatetime.getTime() + (1000 * 60 * 30)) : this.endDatetime;
		return !time.before(this.startDatetime) && (time.before(effectiveEndDate));
	}

	/**
	 * True only when the start lies strictly after time and strictly before one hour later. At
	 * 9:00, a 9:30 start qualifies, but starts at 9:00 and 10:00 do not.
	 */
	public boolean isUpNextAtTime(Date time) {
		Date oneHourLater = new Date(time.getTime() + (1000 * 60 * 60));
		return time.before(this.startDatetime) && this.startDatetime.before(oneHourLater);
	}


}
