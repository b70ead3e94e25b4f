/*
 * Event type holding only a name; equals falls back to ResultBeanItem's.
 */
package esac.archive.pla.common.model.transferobjects;

/** Type of an event. */
public class EventTypeTO extends AbstractTO {

	private static final long serialVersionUID = 1L;

	public String getName() { return get(pla().EVENT_TYPE.NAME); }
}
