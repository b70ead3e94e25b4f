/*
 * A MapTO that also reads a COMPONENT_MAP row's component and method.
 */
package esac.archive.pla.common.model.transferobjects;

/** A map of one separated component. */
public class ComponentMapTO extends MapTO {

	private static final long serialVersionUID = 1L;

	public String getComponent() { return get(pla().COMPONENT_MAP.COMPONENT); }
	public String getMethod() { return get(pla().COMPONENT_MAP.METHOD); }
}
