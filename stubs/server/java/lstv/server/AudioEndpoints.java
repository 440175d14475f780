/*
 * Each endpoint takes audio.json through s.json and answers with data(...), which is Req.ok with a
 * data member added. pick takes only the keys that an entry has, and find matches the id and, when
 * a type is given, the type as well. The fiction list is cut into pages of FICTION_PAGE books, and
 * the p it returns is p+1 after a page that is not empty and p itself after an empty page.
 */
package lstv.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Endpoints of audio: FM, the music service and the album players. Content: audio.json
 * (stations with their schedules, the radio home's program groups, the radio and joke albums,
 * the audio fiction) and the audio/ files that its URLs name.
 */
final class AudioEndpoints {

	/** Books of the audio fiction list per page. */
	static final int FICTION_PAGE = 4;

	private AudioEndpoints() {
	}

	static void register(LsServer s) {
		// the radio home: the live stations and the program groups with their albums
		s.api("get_radio_index", r -> {
			JsonObject audio = s.json("audio.json").getAsJsonObject();
			JsonArray live = new JsonArray();
			for (JsonElement e : audio.getAsJsonArray("stations")) {
				live.add(pick(e.getAsJsonObject(), "id", "name", "live_url"));
			}
			JsonArray groups = new JsonArray();
			for (JsonElement e : audio.getAsJsonArray("groups")) {
				JsonArray list = new JsonArray();
				for (JsonElement id : e.getAsJsonObject().getAsJsonArray("albums")) {
					list.add(pick(find(audio.getAsJsonArray("albums"), id.getAsString(), null), "id", "name", "img"));
				}
				JsonObject g = new JsonObject();
				g.addProperty("name", e.getAsJsonObject().get("name").getAsString());
				g.add("list", list);
				groups.add(g);
			}
			JsonObject data = new JsonObject();
			data.add("fm_live", live);
			data.add("fm_list", groups);
			return data(data);
		});
		// the stations
		s.api("fm_list", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : s.json("audio.json").getAsJsonObject().getAsJsonArray("stations")) {
				out.add(pick(e.getAsJsonObject(), "id", "name", "fm", "status_str", "img", "live_url"));
			}
			return data(out);
		});
		// a station's schedule: name and start in seconds after midnight
		s.api("fm_program_list", r -> {
			JsonObject st = find(s.json("audio.json").getAsJsonObject().getAsJsonArray("stations"), r.arg("fm_id"), null);
			return st == null ? Req.fail("没有该电台") : data(st.get("programs"));
		});
		// the albums of a kind: type 1 music radio, 2 jokes
		s.api("music_radio_program_list", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : s.json("audio.json").getAsJsonObject().getAsJsonArray("albums")) {
				if (e.getAsJsonObject().get("type").getAsString().equals(r.arg("type"))) {
					out.add(pick(e.getAsJsonObject(), "id", "name", "img", "fm"));
				}
			}
			return data(out);
		});
		// an album of that kind with its tracks
		s.api("music_radio_detail", r -> {
			JsonObject a = find(s.json("audio.json").getAsJsonObject().getAsJsonArray("albums"), r.arg("id"), r.arg("type"));
			if (a == null) {
				return Req.fail("没有该专辑");
			}
			JsonObject d = pick(a, "id", "name", "info", "img", "music_list");
			d.addProperty("collect", FavDownEndpoints.collected(s, r, r.arg("type"), r.arg("id")));
			return data(d);
		});
		// the audio fiction, a page by p; p in the reply is the page to ask for next
		s.api("audio_fiction_list", r -> {
			JsonArray all = new JsonArray();
			for (JsonElement e : s.json("audio.json").getAsJsonObject().getAsJsonArray("fiction")) {
				all.add(pick(e.getAsJsonObject(), "id", "title", "img", "labe", "info", "clas"));
			}
			JsonArray page = r.page(all, FICTION_PAGE);
			JsonObject data = new JsonObject();
			data.add("list", page);
			data.addProperty("p", String.valueOf(page.size() == 0 ? r.p() : r.p() + 1));
			return data(data);
		});
		// a book as played
		s.api("audio_fiction_play_detail", r -> {
			JsonObject b = find(s.json("audio.json").getAsJsonObject().getAsJsonArray("fiction"), r.arg("id"), null);
			if (b == null) {
				return Req.fail("没有该小说");
			}
			JsonObject d = pick(b, "id", "img", "info", "music_list");
			d.add("name", b.get("title"));
			d.addProperty("collect", FavDownEndpoints.collected(s, r, "3", r.arg("id")));
			return data(d);
		});
		// a book with its chapter list
		s.api("audio_fiction_detail", r -> {
			JsonObject b = find(s.json("audio.json").getAsJsonObject().getAsJsonArray("fiction"), r.arg("id"), null);
			if (b == null) {
				return Req.fail("没有该小说");
			}
			JsonObject d = pick(b, "title", "info", "img");
			JsonArray chapters = new JsonArray();
			for (JsonElement t : b.getAsJsonArray("music_list")) {
				chapters.add(pick(t.getAsJsonObject(), "id", "name", "time"));
			}
			d.addProperty("cap_count", String.valueOf(chapters.size()));
			d.add("audio_list", chapters);
			return data(d);
		});
	}

	/** The entry of the list with that id (and type, when given), or null. */
	static JsonObject find(JsonArray list, String id, String type) {
		for (JsonElement e : list) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("id").getAsString().equals(id) && (type == null || o.get("type").getAsString().equals(type))) {
				return o;
			}
		}
		return null;
	}

	/** A copy of the named fields of o. */
	static JsonObject pick(JsonObject o, String... keys) {
		JsonObject out = new JsonObject();
		for (String k : keys) {
			if (o.has(k)) {
				out.add(k, o.get(k));
			}
		}
		return out;
	}

	static JsonObject data(JsonElement data) {
		JsonObject o = Req.ok("");
		o.add("data", data);
		return o;
	}
}
