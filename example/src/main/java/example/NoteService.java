/*
 * Keeps one note per owner in the shared GuestBook map and answers each HTTP verb with a
 * plain-text result. GET returns the whole map as JSON. POST and PUT store text under the owner
 * captured from the URL and overwrite any earlier note; they differ only in whether the text comes
 * from a form field or a body field. DELETE drops the owner's note.
 */
package example;

import cn.garnotec.framework.annotations.BodyParam;
import cn.garnotec.framework.annotations.DELETE;
import cn.garnotec.framework.annotations.FormParam;
import cn.garnotec.framework.annotations.GET;
import cn.garnotec.framework.annotations.POST;
import cn.garnotec.framework.annotations.PUT;
import cn.garnotec.framework.annotations.PathParam;
import cn.garnotec.framework.result.ApiResult;
import cn.garnotec.framework.result.TextResult;
import cn.garnotec.framework.utils.Serialization;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * jedi-service rule ^/notes/(\w+)$: one note per owner ($1) in the guest book; GET lists them all.
 */
public class NoteService {

	@Autowired
	private GuestBook book;

	@GET
	public ApiResult list() {
		return new TextResult(Serialization.serializeToJson(book.getNotes()));
	}

	@POST
	public ApiResult write(@PathParam("$1") String owner, @FormParam("text") String text) {
		book.getNotes().put(owner, text);
		return new TextResult("saved " + owner);
	}

	@PUT
	public ApiResult replace(@PathParam("$1") String owner, @BodyParam("text") String text) {
		book.getNotes().put(owner, text);
		return new TextResult("replaced " + owner);
	}

	@DELETE
	public ApiResult remove(@PathParam("$1") String owner) {
		// Removing an owner that has no note leaves the map unchanged, and the reply still says it
		// was removed.
		book.getNotes().remove(owner);
		return new TextResult("removed " + owner);
	}
}
