package example;

import cn.garnotec.framework.annotations.Template;
import cn.garnotec.framework.result.ApiResult;
import cn.garnotec.framework.result.HtmlResult;
import cn.garnotec.framework.utils.Serialization;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Renders a .notes part, a FreeMarker template of the guest book.
 */
public class NotesComponent {

	@Autowired
	private GuestBook book;

	public ApiResult doRender(@Template String part) {
		return new HtmlResult(Serialization.serialize(book, part));
	}
}
