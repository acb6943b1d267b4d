package example;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The Spring bean that NoteService writes and NotesComponent shows: a note per owner.
 */
public class GuestBook {

	private final Map<String, String> notes = new ConcurrentSkipListMap<String, String>();

	public Map<String, String> getNotes() {
		return notes;
	}
}
